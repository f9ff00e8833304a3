/*
 * Reads a licence entry from the ProductName and LicenseKey JSON fields. The tests read
 * ProductName to list the licensed products in order, for example Demo then Inventory.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A licence (GET /Licenses).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseDetail implements Serializable {

    @JsonProperty("ProductName")
    private String productName;
    @JsonProperty("LicenseKey")
    private String licenseKey;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }
}
