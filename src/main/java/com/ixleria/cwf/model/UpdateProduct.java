/*
 * Carries the editable connection details of a product for an update request, written to JSON
 * through annotated getters. The password is encrypted with quickEncryptV2 as soon as it is set
 * and passed through quickDecryptV2 when read, so the field holds only the encrypted form.
 * toString leaves the password out.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.common.rest.EncryptionHelper;

public class UpdateProduct  {

    private String connectionUser;

    private String location;

    private String shortName;

    /**
     * Written only by setConnectionPassword, so it holds the quickEncryptV2 result; it stays null
     * until that setter runs.
     */
    private String connectionPassword;
    private String instanceName;

    @JsonProperty("ConnectionPassword")
    public String getConnectionPassword() {
        return EncryptionHelper.quickDecryptV2(connectionPassword);
    }
    
    @JsonProperty("ConnectionUser")
    public String getConnectionUser() {
        return connectionUser;
    }
    
    @JsonProperty("Location")
    public String getLocation() {
        return location;
    }

    @JsonProperty("ShortName")
    public String getShortName() {
        return shortName;
    }
    
    @JsonProperty("InstanceName")
	public String getInstanceName() {
		return instanceName;
	}

    public void setConnectionPassword(String connectionPassword) {
        this.connectionPassword = EncryptionHelper.quickEncryptV2(connectionPassword);
    }

    public void setConnectionUser(String connectionUser) {
        this.connectionUser = connectionUser;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	@Override
	public String toString() {
		return "UpdateProduct [connectionUser=" + connectionUser
				+ ", location=" + location + ", shortName=" + shortName
				+ ", instanceName=" + instanceName + "]";
	}

}
