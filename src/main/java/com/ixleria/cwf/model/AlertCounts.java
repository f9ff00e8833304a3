/*
 * Jackson reads the counts from the Critical, Warning and Informational JSON fields and skips any
 * other field in the answer.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Alert counts per severity: critical 3, warning 2, informational 1.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertCounts implements Serializable {

    /**
     * These are primitive ints, so a count that is absent from the answer reads as 0 rather than
     * null.
     */
    @JsonProperty("Critical")
    private int critical;
    @JsonProperty("Warning")
    private int warning;
    @JsonProperty("Informational")
    private int informational;

    public int getCritical() {
        return critical;
    }

    public void setCritical(int critical) {
        this.critical = critical;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public int getInformational() {
        return informational;
    }

    public void setInformational(int informational) {
        this.informational = informational;
    }
}
