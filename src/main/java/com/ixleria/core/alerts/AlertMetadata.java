/*
 * Pairs an alert id with its description, read from the JSON names Id and Description. Unknown
 * fields are ignored, an absent Id stays 0, and a missing description stays null.
 */
package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Description of an alert (POST /AlertsMetadata).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertMetadata implements Serializable {

    @JsonProperty("Id")
    private int id;
    @JsonProperty("Description")
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
