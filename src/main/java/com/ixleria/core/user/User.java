package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.cwf.model.Role;
import com.ixleria.server.web.WebConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Core Services user and its permissions. The service token is held for calls made on the
 * user's behalf but never written to JSON, so it stays out of the signed claims.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    @JsonProperty("Id")
    private int id;
    @JsonProperty("Account")
    private String account;
    @JsonProperty("Email")
    private String email;
    @JsonProperty("Permissions")
    private List<Permission> permissions = new ArrayList<Permission>();
    @JsonIgnore
    private String serviceToken;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    @JsonIgnore
    public boolean isCoreAdmin() {
        return hasRole(Role.IXLERIA_CWF_ADMIN);
    }

    @JsonIgnore
    public boolean isCoreGuest() {
        return hasRole(Role.IXLERIA_CWF_GUEST);
    }

    /**
     * productName is the decorated name, as Product.getName() and Permission.getProduct() give it.
     */
    public boolean isProductAdmin(String productName, String instanceName) {
        return hasRole(new Role(RoleType.COREADMIN, productName, instanceName));
    }

    public boolean isProductGuest(String productName, String instanceName) {
        return hasRole(new Role(RoleType.GUEST, productName, instanceName));
    }

    public boolean isProductUser(String productName, String instanceName) {
        return hasRole(new Role(RoleType.USER, productName, instanceName));
    }

    /**
     * The given role is the receiver of Role.equals, so a permission's null product only fails
     * the match. A null permissions list holds no role.
     */
    private boolean hasRole(Role role) {
        if (permissions == null) {
            return false;
        }
        for (Permission permission : permissions) {
            if (role.equals(new Role(roleType(permission.getRoleid()), permission.getProduct(), permission.getInstanceName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Role ids: 1 administrator, 2 guest, 3 user; any other id gives null, which matches no role.
     */
    private static RoleType roleType(int roleId) {
        switch (roleId) {
            case WebConstants.DASHBOARD_ROLE_ID:
                return RoleType.COREADMIN;
            case 2:
                return RoleType.GUEST;
            case 3:
                return RoleType.USER;
            default:
                return null;
        }
    }
}
