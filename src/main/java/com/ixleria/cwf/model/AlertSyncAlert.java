/*
 * Maps id, severity and metric to the Id, Severity and Metric JSON fields. Extra fields are
 * ignored when an answer is read.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An alert posted to a product when alerts are synchronised.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertSyncAlert {

    @JsonProperty("Id")
    private int id;
    /**
     * A bare int with no range check. AlertCounts names 3 critical, 2 warning and 1 informational,
     * and any other number passes through unchanged.
     */
    @JsonProperty("Severity")
    private int severity;
    @JsonProperty("Metric")
    private String metric;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }
}
