/*
 * Describes a product installed on a core instance, mapped to and from JSON keys given by Jackson
 * annotations, with extra state for the UI such as selection and user access. Display names add
 * the instance in brackets unless the instance is firstinstance, while equals and hashCode use the
 * raw name and instanceName fields. Status is kept as an int and turned into an
 * InstanceStatusIdentifier on demand, and getRegDate formats the registration date for the current
 * ZK session. userHasAccessToProduct decides access from the roles of a core User.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.common.rest.DataContractDateDeserializer;
import com.ixleria.common.rest.DataContractUtcDateSerializer;
import com.ixleria.core.instances.InstanceStatusIdentifier;
import com.ixleria.core.user.User;
import com.ixleria.core.util.ChangeDateFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Cloneable, Serializable {
	private static final long serialVersionUID = 4811158219107573480L;
    @JsonProperty("Name")
    private String name;
    private String rootContext;
    private String packageURI;
    private String description;
    private String defaultPage;
    /**
     * Public and also reachable through isUserHasAccess and setUserHasAccess;
     * userHasAccessToProduct does not set it.
     */
    public boolean userHasAccess = false;
    @JsonProperty("ConnectionPassword")
    private String connectionPassword;
    @JsonProperty("ShortName")
    private String shortName;
    @JsonProperty("RestURL")
    private String restUrl;
    /**
     * Filled only by getRegDate, so toString prints null here until that method has run.
     */
    @JsonIgnore
    private String regDate;
    /**
     * The raw status code; getStatusEnum and setStatusEnum both convert through this field.
     */
    @JsonProperty("InstanceStatus")
    private int Status;
    @JsonProperty("IsTaggable")
    private boolean isTaggable;
    /**
     * No method here assigns it, because setStatusEnum stores only the int, so toString shows null
     * for it.
     */
    @JsonIgnore
    private InstanceStatusIdentifier statusEnum;
    @JsonProperty("NumberOfServers")
    private int numberOfServers;
    @JsonProperty("InstanceName")
    private String instanceName;
    @JsonProperty("Version")
    private String version;
    /**
     * Read and written in the data-contract date form by the named deserializer and UTC
     * serializer; the same annotations also sit on the getter and setter.
     */
    @JsonProperty("RegistrationDateTime")
    @JsonDeserialize(using = DataContractDateDeserializer.class)
    @JsonSerialize(using = DataContractUtcDateSerializer.class)
    private Date registeredDate;
    @JsonProperty("Location")
    private String location;
    @JsonProperty("ConnectionUser")
    private String connectingUser;
    private int productId;
    @JsonProperty("IsLoadable")
    private boolean isLoadable;
    @JsonProperty("IsRedirectable")
    private boolean isredirectable;
    @JsonProperty("IsWarEnabled")
    private boolean isWarEnabled;
    @JsonProperty("WarFilePath")
    private String warFilePath;
    private boolean selected;
    @JsonIgnore
    private String productlink;
    
    public String getRestUrl() {
        return restUrl;
    }

    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }
    
    public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
    
    public String getConnectingUser() {
        return this.connectingUser;
    }

    public String getConnectionPassword() {
        return connectionPassword;
    }

    /**
     * DefaultPage and Description are named on the getters, so setDefaultPage and setDescription
     * fill them when JSON is read.
     */
    @JsonProperty("DefaultPage")
    public String getDefaultPage() {
        return this.defaultPage;
    }

    @JsonProperty("Description")
    public String getDescription() {
        return this.description;
    }
    
    public boolean getIsredirectable() {
        return this.isredirectable;
    }
    
    public void setIsredirectable(boolean isredirectable) {
        this.isredirectable = isredirectable;
    }
    
    public boolean isWarEnabled() {
        return this.isWarEnabled;
    }
    
    public void setWarEnabled(boolean isWarEnabled) {
        this.isWarEnabled = isWarEnabled;
    }

    public String getWarFilePath() {
    	return this.warFilePath;
    }
    
    public void setWarFilePath(String warFilePath) {
        this.warFilePath = warFilePath;
    }
    
    public boolean getIsLoadable() {
        return this.isLoadable;
    }

    public String getLocation() {
        return this.location;
    }

    /**
     * The instance match ignores case, so a product "Sales" on instance "FirstInstance" gives
     * "Sales", while on "inst2" it gives "Sales(inst2)". A null instanceName throws
     * NullPointerException.
     */
    public String getName() {
    	if(instanceName.equalsIgnoreCase("firstinstance")){
    		 return this.name;
    	}
       
        return name +"("+instanceName+")";
    }
    
    /**
     * Gives the bare name that equals and hashCode compare.
     */
    public String getProductNameWithoutInstanceName(){
        return name;	
    }
    
    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The getter annotations rename these properties: packageURI travels as JarFile, productId as
     * Id and rootContext as WebURL.
     */
    @JsonProperty("JarFile")
    public String getPackageURI() {
        return this.packageURI;
    }
    
    @JsonProperty("Id")
    public int getProductId() {
        return this.productId;
    }

    @JsonDeserialize(using = DataContractDateDeserializer.class)
    @JsonSerialize(using = DataContractUtcDateSerializer.class)
    public Date getRegisteredDate() {
        return this.registeredDate;
    }
    
    @JsonProperty("WebURL")
    public String getRootContext() {
        return this.rootContext;
    }

    public String getVersion() {
        return this.version;
    }

    public void setConnectingUser(String connectingUser) {
        this.connectingUser = connectingUser;
    }

    public void setConnectionPassword(String connectionPassword) {
        this.connectionPassword = connectionPassword;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageURI(String packageURI) {
        this.packageURI = packageURI;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
    
    public boolean isTaggable() {
        return isTaggable;
    }

    public void setTaggable(boolean isTaggable) {
        this.isTaggable = isTaggable;
    }

    @JsonDeserialize(using = DataContractDateDeserializer.class)
    public void setRegisteredDate(Date registeredDate) {
        this.registeredDate = registeredDate;
    }

    public void setRootContext(String rootContext) {
        this.rootContext = rootContext;
    }
    
    public String getShortName() {
        return this.shortName;
    }
    
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    
    /**
     * Joined with '/', since it is a web link. For example, "web", "inst2" and "home.zul" give
     * "web/inst2/home.zul". Null parts appear as the text "null". The
     * productlink field is not used here.
     */
    public String getProductlink(){
    	return rootContext + "/"+ instanceName+"/" + defaultPage;
    }
    
    /**
     * Needs a current ZK session, since the format and offset come from its attributes; a null
     * registeredDate throws. The result is kept in regDate.
     */
    public String getRegDate() {
    	this.regDate = ChangeDateFormat.getSimpleDateString(registeredDate);
		return regDate;
	}

    /**
     * Object.clone copies fields shallowly, so the clone shares the same Date instance and strings
     * with this product.
     */
    @Override
    public Product clone()
            throws CloneNotSupportedException {
        return (Product) super.clone();
    }
    /**
     * Two products are equal when both name and instanceName match, with null matching only null;
     * id, status and the other fields are ignored, so the same product on two instances is not
     * equal.
     */
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Product other = (Product) obj;
		if (instanceName == null) {
			if (other.instanceName != null)
				return false;
		} else if (!instanceName.equals(other.instanceName))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * Hashes the same two fields that equals compares, keeping the two consistent in hash sets and
	 * maps.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(instanceName, name);
	}

	public int getNumberOfServers() {
        return numberOfServers;
    }

    public void setNumberOfServers(int numberOfServers) {
        this.numberOfServers = numberOfServers;
    }

    /**
     * Computed from Status on each call rather than read from statusEnum.
     */
    public InstanceStatusIdentifier getStatusEnum() {
        return InstanceStatusIdentifier.get(Status);

    }

    /**
     * Keeps only the numeric value; a null argument throws NullPointerException.
     */
    public void setStatusEnum(InstanceStatusIdentifier statusEnum) {
        Status = statusEnum.getValue();
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

	public boolean isUserHasAccess() {
		
		return userHasAccess;
	}
	
	public void setUserHasAccess(boolean userHasAccess) {
		this.userHasAccess = userHasAccess;
	}

	/**
	 * Core admins and core guests always pass; any other user needs an admin, guest or user role
	 * on this product. The product name passed is getName, so for a non-first instance it carries
	 * the suffix, e.g. "Sales(inst2)" with instance "inst2".
	 */
	public boolean userHasAccessToProduct(User user) {
		if(user.isCoreAdmin()||
				user.isCoreGuest()||
				user.isProductAdmin(this.getName(), this.instanceName)
				||user.isProductGuest(this.getName(), this.getInstanceName())
				|| user.isProductUser(this.getName(), this.getInstanceName())){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String toString() {
		return "Product [name=" + name + ", rootContext=" + rootContext
				+ ", packageURI=" + packageURI + ", description=" + description
				+ ", defaultPage=" + defaultPage + ", userHasAccess="
				+ userHasAccess + ", shortName=" + shortName + ", restUrl="
				+ restUrl + ", regDate=" + regDate + ", Status=" + Status
				+ ", isTaggable=" + isTaggable + ", statusEnum=" + statusEnum
				+ ", numberOfServers=" + numberOfServers + ", instanceName="
				+ instanceName + ", version=" + version
				+ ", registeredDate=" + registeredDate + ", location="
				+ location + ", connectingUser=" + connectingUser
				+ ", productId=" + productId + ", isLoadable=" + isLoadable
				+ ", isredirectable=" + isredirectable + ", isWarEnabled="
				+ isWarEnabled + ", warFilePath=" + warFilePath
				+ ", productlink=" + productlink + "]";
	}
	
}
