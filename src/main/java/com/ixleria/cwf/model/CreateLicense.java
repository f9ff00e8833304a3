/*
 * Wraps one licence key, written to and read from JSON as LicenseKey. The key passes through as an
 * opaque string, with no parsing or checks.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A licence posted to a product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateLicense {

    @JsonProperty("LicenseKey")
    private String licenseKey;

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }
}
