package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body item of POST /AlertsMetadata: the id of an alert.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertID {

    @JsonProperty("Id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
