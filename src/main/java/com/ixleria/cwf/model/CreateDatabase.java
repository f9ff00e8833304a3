/*
 * Maps a database's Name and InstanceId to JSON for the synchronisation post. Unknown fields are
 * ignored when an answer is read.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A database posted to a product when databases are synchronised.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateDatabase {

    @JsonProperty("Name")
    private String name;
    /**
     * A primitive int, so a database built without setting it is sent with InstanceId 0 rather
     * than leaving the field out.
     */
    @JsonProperty("InstanceId")
    private int instanceId;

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
