/*
 * Holds one name and value pair as the Name and Value JSON fields. Both are strings, so a value
 * such as a tab order is carried as text and is parsed, if at all, by whoever reads it.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named setting, such as a tab order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Setting {

    @JsonProperty("Name")
    private String name;
    @JsonProperty("Value")
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
