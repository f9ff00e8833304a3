/*
 * Alert record bound by Jackson to the PascalCase JSON names of the Core Services. Fields that are
 * not mapped here are skipped on reading. It implements Serializable, so it can go through plain
 * Java serialization.
 */
package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An alert raised by a product on an instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert implements Serializable {

    /**
     * The numeric fields are ints, so a field missing from the JSON reads as 0 rather than null.
     */
    @JsonProperty("Id")
    private int id;
    @JsonProperty("ProductId")
    private int productId;
    @JsonProperty("InstanceId")
    private int instanceId;
    @JsonProperty("Category")
    private String category;
    /**
     * Severity is a bare int, and no range is checked here.
     */
    @JsonProperty("Severity")
    private int severity;
    @JsonProperty("Metric")
    private String metric;
    /**
     * Holds whatever text the server sent, and stays null when the field is absent.
     */
    @JsonProperty("Description")
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
