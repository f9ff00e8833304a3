/*
 * Id and name of a tag, read from the JSON names Id and Name. Other fields are skipped, and a
 * missing Id leaves 0; it is Serializable.
 */
package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A tag alerts may be filtered by (GET /GlobalTags).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagFilter implements Serializable {

    @JsonProperty("Id")
    private int id;
    @JsonProperty("Name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
