/*
 * Wraps the name of a new tag as the JSON field Name. No other field is sent, and unknown fields
 * are ignored on read.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A tag to create.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateTag {

    @JsonProperty("Name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
