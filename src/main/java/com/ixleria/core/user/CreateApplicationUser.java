package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of POST /Applications/{id}/Users: the user and the role to give on that application.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateApplicationUser {

    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("RoleId")
    private int roleId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
