/*
 * Identifies a role by its type together with a product name and instance name, and also carries
 * the role name and ids that the server sends as JSON. Equality and hashing use only roleType,
 * productName and instanceName, so roleName, roleId and productId never affect matching. Two
 * shared constants give the core admin and guest roles on the first IxleriaDashboard instance.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.core.user.RoleType;

import java.io.Serializable;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Role implements Serializable {

    private String roleName;
    private int roleId;
    private String productName;
    private String instanceName;
    /**
     * Built with a null roleName and zero ids; they still equal any role with the same type,
     * product and instance.
     */
    public static Role IXLERIA_CWF_ADMIN = new Role(RoleType.COREADMIN, "IxleriaDashboard", "firstinstance");
    public static Role IXLERIA_CWF_GUEST = new Role(RoleType.GUEST, "IxleriaDashboard","firstinstance");
    private RoleType roleType;
    private int productId;
    
    
    public Role(RoleType roleType,String productName, String instanceName) {
        super();
        this.productName = productName;
        this.instanceName = instanceName;
        this.roleType = roleType;
    }
    /**
     * Roles match on roleType, product name and instance name; a null name matches only null.
     * roleType is compared by identity. A null argument throws.
     */
    public boolean equals(Role role) {
        if ((getRoleType() == role.getRoleType()) && Objects.equals(getProductName(), role.getProductName()) && Objects.equals(getInstanceName(), role.getInstanceName()))
            return true;
        else
            return false;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or a non-Role gives false before the typed overload runs, so only direct calls to
        // that overload with null throw.
        return obj instanceof Role && equals((Role) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal roles share a hash.
        return Objects.hash(roleType, productName, instanceName);
    }
    
    public RoleType getRoleType() {
        return roleType;
    }
    
    public String getProductName() {
        return productName;
    }
    
    public void setProductName(String productName) {
        this.productName = productName;
    }
    
    public String getInstanceName() {
        return instanceName;
    }
    
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
    
    /**
     * The output keys RoleName, RoleID and ProductID come from these getter annotations, and the
     * matching setters read the same keys.
     */
    @JsonProperty("RoleName")
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @JsonProperty("RoleID")
    public int getRoleId() {
        return roleId;
    }
    
    @JsonProperty("ProductID")
    public int getProductId() {
		return productId;
	}
	
    public void setProductId(int productId) {
		this.productId = productId;
	}

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /**
     * roleType, productName and instanceName stay null.
     */
    public Role(String role, int roleId) {
        this.roleName = role;
        this.roleId = roleId;
    }

    /**
     * Leaves every field unset for Jackson to fill through the setters; roleType has no setter and
     * stays null.
     */
    public Role() {
        super();
    }
	@Override
	public String toString() {
		return "Role [roleName=" + roleName + ", roleId=" + roleId
				+ ", productName=" + productName + ", instanceName="
				+ instanceName + ", roleType=" + roleType + ", productId="
				+ productId + "]";
	}
    
}
