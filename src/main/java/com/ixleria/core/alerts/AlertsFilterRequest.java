/*
 * Request body of alert filters, written by Jackson under the names Product, Category, Severity,
 * Metric and Tag.
 */
package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Alert filters; each value is a list joined with WebConstants.FILTER_VALUES_SEP, or empty for no filter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertsFilterRequest {

    @JsonProperty("Product")
    private String product;
    @JsonProperty("Category")
    private String category;
    /**
     * Severity is a String here, unlike Alert's int, because it carries several severities joined
     * by FILTER_VALUES_SEP.
     */
    @JsonProperty("Severity")
    private String severity;
    @JsonProperty("Metric")
    private String metric;
    /**
     * The class sets no inclusion rule, so the mapper decides how unset fields are written;
     * RestClient's mapper writes them as JSON null.
     */
    @JsonProperty("Tag")
    private String tag;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
