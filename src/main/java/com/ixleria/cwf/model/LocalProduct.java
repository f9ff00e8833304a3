/*
 * Describes a product found on a host by the Name, Version and InstanceName JSON fields. Unknown
 * fields are skipped on read.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A product installed on a host but maybe not registered (GET /Products/Local, POST /Products/Remote).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalProduct implements Serializable {

    @JsonProperty("Name")
    private String name;
    @JsonProperty("Version")
    private String version;
    /**
     * All three values are unchecked strings. A product whose answer has no InstanceName keeps
     * this field null, so callers comparing instances must allow for null.
     */
    @JsonProperty("InstanceName")
    private String instanceName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
}
