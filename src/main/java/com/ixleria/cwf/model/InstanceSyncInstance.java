/*
 * Maps an instance's Id and Name to JSON for the synchronisation post. Extra fields are ignored on
 * read, and an Id that was never set is sent as 0.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An instance posted to a product when instances are synchronised.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceSyncInstance {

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
