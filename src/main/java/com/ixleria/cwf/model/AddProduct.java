/*
 * Jackson maps each private field to and from the capitalised JSON name in its @JsonProperty, so
 * the wire names stay fixed even if the Java names change. A field missing from an answer stays
 * null, and answer fields this class does not declare are skipped instead of failing the read. The
 * values are plain strings with no checks, so whatever is set is sent exactly as given.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body and answer of POST /Products/Register.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddProduct {

    @JsonProperty("Name")
    private String name;
    @JsonProperty("Version")
    private String version;
    /**
     * The name together with this instance name is the pair that InstanceAlreadyExistsException
     * reports as already used by another product.
     */
    @JsonProperty("InstanceName")
    private String instanceName;
    @JsonProperty("ShortName")
    private String shortName;
    @JsonProperty("Location")
    private String location;
    /**
     * The JSON names are RestURL and WebURL, not restUrl and webUrl. The annotation, not the Java
     * field name, decides what the server sees.
     */
    @JsonProperty("RestURL")
    private String restUrl;
    @JsonProperty("WebURL")
    private String webUrl;
    @JsonProperty("ConnectionUser")
    private String connectionUser;
    @JsonProperty("ConnectionPassword")
    private String connectionPassword;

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRestUrl() {
        return restUrl;
    }

    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getConnectionUser() {
        return connectionUser;
    }

    public void setConnectionUser(String connectionUser) {
        this.connectionUser = connectionUser;
    }

    public String getConnectionPassword() {
        return connectionPassword;
    }

    public void setConnectionPassword(String connectionPassword) {
        this.connectionPassword = connectionPassword;
    }
}
