/*
 * Reads the single Total count from JSON and ignores other fields. An answer without Total gives
 * 0, the default value of the int field.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Number of instances a product monitors (GET InstanceCounts).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SQLInstanceCounts implements Serializable {

    @JsonProperty("Total")
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
