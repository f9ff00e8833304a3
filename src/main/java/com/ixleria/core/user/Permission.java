/*
 * JSON-mapped permission of a user, covering role, product, instance and owning user id, with
 * fixed defaults from the constructor. JSON names differ from the Java names and are set by
 * @JsonProperty on getters or setters; for example, setName reads "RoleName". The "excludeUserID"
 * filter id lets a serializer drop UserID, as AuthenticatedUser does when it builds signed claims.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonFilter("excludeUserID")
@JsonPropertyOrder({ "Id", "RoleID", "RoleName", "ProductID", "ProductName" })
public class Permission implements Serializable {
	
	
	private int id;
	private String role;
	private int roleid;
	private int productid;

	private String productName;
	private String instanceName;
	private int userid;

	// A new Permission is a DashboardGuest (role id 2) for product 1, IxleriaDashboard, on
	// "firstinstance", with id and userid 0.
	public Permission() {
		role = "DashboardGuest";
		roleid = 2;
		
		productid = 1;
		productName = "IxleriaDashboard";
		id = 0;
		instanceName = "firstinstance";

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
		return "Permission [id=" + id + ", role=" + role + ", roleid=" + roleid + ", productid=" + productid
				+ ", productName=" + productName + ", instanceName=" + instanceName + ", userid=" + userid + "]";
	}

	public void setUserid(int userId) {
		this.userid = userId;
	}

	// Serialized as "UserID" unless the writer's "excludeUserID" filter removes it.
	@JsonProperty("UserID")
	public int getUserid() {
		return userid;
	}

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

	@JsonProperty("ProductName")
	public String getProductName() {
		return productName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	@JsonProperty("InstanceName")
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	// instanceName must be non-null here. For example, "east" yields "IxleriaDashboard(east)", while
	// "firstinstance" in any case yields the bare name.
	public String getProduct() {
		if (instanceName.equalsIgnoreCase("firstinstance"))
			return productName;
		else
			return productName + "(" + instanceName + ")";
	}

	// Returns the bare product name whatever the instance, unlike getProduct.
	public String productNameWithoutInstance() {
		return productName;
	}

}
