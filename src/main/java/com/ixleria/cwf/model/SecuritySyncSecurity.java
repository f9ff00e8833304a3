/*
 * Pairs a user id with a role id as the UserId and RoleId JSON fields, the same shape
 * CreateApplicationUser sends.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user role posted to a product when security is synchronised.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecuritySyncSecurity {

    @JsonProperty("UserId")
    private int userId;
    /**
     * User reads role ids as 2 guest, 3 user and the dashboard role id as administrator. An unset
     * id is sent as 0, which that mapping turns into no role at all.
     */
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
