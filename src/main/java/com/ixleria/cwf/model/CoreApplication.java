/*
 * Maps the Id and Name JSON fields of one application entry. Undeclared fields are dropped on
 * read, and a missing Id reads as 0 because the field is a primitive int.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A product registered on the Core Services (GET /Applications).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoreApplication implements Serializable {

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
