/*
 * Links a user, an application and a role by their ids, read from the JSON names UserId,
 * ApplicationId and RoleId; unknown fields are skipped.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Answer of POST /Applications/{id}/Users.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationUser implements Serializable {

    /**
     * All three are ints, so an id missing from the answer reads as 0 and cannot be told apart
     * from an id of 0.
     */
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("ApplicationId")
    private int applicationId;
    @JsonProperty("RoleId")
    private int roleId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
