/*
 * Reads a database entry from JSON: its Id, its Name and the InstanceId of the instance that holds
 * it. Unknown fields are skipped.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A database of an instance, as tags see it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagDatabase implements Serializable {

    @JsonProperty("Id")
    private int id;
    @JsonProperty("Name")
    private String name;
    /**
     * Links the database to its instance by id. Ints default to 0, so a missing InstanceId cannot
     * be told apart from an instance numbered 0.
     */
    @JsonProperty("InstanceId")
    private int instanceId;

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

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }
}
