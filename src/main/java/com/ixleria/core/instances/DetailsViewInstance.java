/*
 * Id and name of an instance, read from the JSON names Id and Name. Other fields are skipped, an
 * absent Id reads as 0, and an absent Name reads as null.
 */
package com.ixleria.core.instances;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An instance the current user may see (GET /GetInstancesAllowedForCurrentUser).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailsViewInstance implements Serializable {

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
