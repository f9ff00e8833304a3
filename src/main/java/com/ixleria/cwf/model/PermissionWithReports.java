/*
 * Carries one user's role on one product instance as a JSON object whose keys are renamed by
 * Jackson annotations. It is filled in one of three ways: with fixed dashboard-guest defaults, by
 * copying a core Permission, or by Jackson through the setters. Unknown JSON keys are ignored.
 * Serializing it needs a filter provider that defines excludeUserID, since the class names that
 * filter. getProduct adds the instance name in brackets unless the instance is firstinstance.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.ixleria.core.user.Permission;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonFilter("excludeUserID")
@JsonPropertyOrder({"Id","RoleID", "RoleName","ProductID", "ProductName"})
public class PermissionWithReports implements Serializable{

    private int id;
    private String role;
    private int roleid;
    private int productid;
    private String productName;
    private String instanceName;
    private int userid;

    // Defaults are role DashboardGuest with id 2 on product IxleriaDashboard with id 1, instance
    // firstinstance; userid stays 0.
    public PermissionWithReports() {
        this.role = "DashboardGuest";
        this.roleid = 2;
        this.productName = "IxleriaDashboard";
        this.productid = 1;
        this.id = 0;
        this.instanceName = "firstinstance";
    }

    // Copies the fields one to one, so a null permission throws NullPointerException.
    public PermissionWithReports(Permission permission) {
        this.id = permission.getId();
        this.role = permission.getRole();
        this.roleid = permission.getRoleid();
        this.productName = permission.getProductName();
        this.productid = permission.getProductid();
        this.instanceName = permission.getInstanceName();
        this.userid = permission.getUserid();
    }

    @JsonProperty("RoleName")
    public String getRole() {
        return role;
    }
    
    @JsonProperty("Id")
    public int getId() {
        return id;
    }

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "AddReportPermission [id=" + id + ", role=" + role + ", roleid="
				+ roleid + ", productid=" + productid + ", productName="
				+ productName + ", instanceName=" + instanceName + ", userid="
				+ userid + "]";
	}

	
	public void setUserid(int userId) {
        this.userid = userId;
    }
    @JsonProperty("UserID")
    public int getUserid() {
        return this.userid;
    }

    // Shares the RoleName key with getRole, so the role name is read and written under one key.
    @JsonProperty("RoleName")
    public void setName(String role) {
        this.role = role;
    }

    public int getProductid() {
        return productid;
    }

    @JsonProperty("ProductID")
    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getRoleid() {
        return roleid;
    }

    @JsonProperty("RoleID")
    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    @JsonProperty("ProductName")
    public void setProduct(String product) {
        this.productName = product;
    }
    
    public String getInstanceName() {
        return instanceName;
    }

    @JsonProperty("InstanceName")
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	// The check ignores case, so "FirstInstance" also gives the bare name; otherwise productName
	// "Reports" with instanceName "inst2" gives "Reports(inst2)". A null instanceName throws.
	public String getProduct() {
		if(instanceName.equalsIgnoreCase("firstinstance")){
			return productName;
		}
		return productName+"("+instanceName+")";
	}
	
	public String productNameWithoutInstance(){
		return productName;
	}
}
