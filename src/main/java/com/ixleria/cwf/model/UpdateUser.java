/*
 * Wraps the user's complete permission list. Each PermissionWithReports is written through its own
 * JSON mapping.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of POST /Users/{id}/Permissions: the user's new permissions, report permissions included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUser {

    /**
     * Left unset, this is null. The tests send an UpdateUser in that state to updateUser when they
     * check status handling.
     */
    @JsonProperty("Permissions")
    private List<PermissionWithReports> permissions;

    public List<PermissionWithReports> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionWithReports> permissions) {
        this.permissions = permissions;
    }
}
