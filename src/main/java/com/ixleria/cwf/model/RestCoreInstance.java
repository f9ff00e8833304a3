/*
 * Represents one core instance as sent by a REST service, with its dates, status, tags and the
 * products it manages, plus UI state such as selection and row visibility. Dates are kept as Date
 * objects but returned as strings formatted for the current ZK session. Status is kept as an int
 * and returned as an InstanceStatusIdentifier. Setting products through setProducts recomputes
 * managedBy at once, while getProductNames and getManagedBy rebuild their strings from the list on
 * every call.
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
import com.ixleria.core.tags.Tag;
import com.ixleria.core.util.ChangeDateFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanToPropertyValueTransformer;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestCoreInstance implements CoreInstance{

    private static final long serialVersionUID = -8413621750749055317L;

    @JsonProperty("Id")
    private int id;

    /**
     * Holds the result for getProductNames, which overwrites it on every call, so setProductNames
     * has no lasting effect on that getter.
     */
    @JsonIgnore
    private String productNames;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("UtcFirstSeen")
    @JsonDeserialize(using = DataContractDateDeserializer.class)
    @JsonSerialize(using = DataContractUtcDateSerializer.class)
    private Date utcFirstSeen;

    @JsonProperty("UtcLastSeen")
    @JsonDeserialize(using = DataContractDateDeserializer.class)
    @JsonSerialize(using = DataContractUtcDateSerializer.class)
    private Date utcLastSeen;

    @JsonProperty("Owner")
    private String owner;
    
    @JsonProperty("InstanceStatus")
    private int Status;
    
    @JsonProperty("Location")
    private String location;

    @JsonProperty("Comments")
    private String comments;

    @JsonProperty("Version")
    private String version;

    @JsonProperty("Edition")
    private String edition;

    /**
     * Jackson fills this through setProducts, which shares the implicit name products, so
     * managedBy is computed as soon as the JSON is read.
     */
    @JsonProperty("Products")
    private List<Product> products;
    
    @JsonIgnore
    private String managedBy;

    private RestCoreInstance selectedInstance;
    @JsonIgnore
    private boolean selected;
    
    @JsonProperty("Tags")
    private List<Tag> tags;

    public int getId() {
        return id;
    }

    /**
     * JSON may carry the id under either Id or InstanceId; both end in the same field, and the one
     * read last wins.
     */
    @JsonProperty("InstanceId")
    public void setInstanceID(int id) {
        this.id = id;
    }

    /**
     * The name works the same way: Name and InstanceName both write it.
     */
    @JsonProperty("InstanceName")
    public void setInstanceName(String name) {
        this.name = name;
    }
    
    /**
     * Collects each product's name bean property, which is Product.getName with its instance
     * suffix, and joins the values with single spaces and no trailing one; e.g. "A" and "B(x)"
     * give "A B(x)". A null or empty list gives "".
     */
    public String getProductNames() {
        this.productNames="";
        if(products!=null && !products.isEmpty()){
            List<String> productNamesList = (List<String>) CollectionUtils.collect(products,new BeanToPropertyValueTransformer("name"));
            this.productNames= StringUtils.join(productNamesList," ");
        }
        return productNames;
    }

    public void setProductNames(String productNames) {
        this.productNames = productNames;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Needs a current ZK session; a null utcFirstSeen throws NullPointerException inside the
     * formatter.
     */
    public String getUtcFirstSeen() {
        return ChangeDateFormat.getSimpleDateString(utcFirstSeen);
    }

    /**
     * Follows the same rules as getUtcFirstSeen for the last-seen date.
     */
    public String getUtcLastSeen() {
        return ChangeDateFormat.getSimpleDateString(utcLastSeen);
    }

    public String getOwner() {
        return owner;
    }

    public String getLocation() {
        return location;
    }

    public String getComments() {
        return comments;
    }

    public String getVersion() {
        return version;
    }

    public String getEdition() {
        return edition;
    }

  
    /**
     * The result is true for a list with one or more products; a null or empty list gives false.
     */
    @Override
    public Boolean getIsRegistered() {
        if(products == null || products.isEmpty()){
            return false;
        }
        return true;
    }


    /**
     * The list is assigned first so that managedBy is recomputed from it.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
        getManagedBy();
    }
    
    public List<Product> getProducts() {
        return products;
    }
    
    public void setManagedBy(String managedBy) {
        this.managedBy = managedBy;
    }

    /**
     * Each name is followed by a space, so the result has a trailing one. For example, "A" and
     * "B(x)" give "A B(x) ". A null list gives "". managedBy is overwritten on each call.
     */
    public String getManagedBy() {
        StringBuilder sb = new StringBuilder();
        for (Product p : products == null ? Collections.<Product>emptyList() : products) {
            sb.append(p.getName());
            sb.append(" ");
        }
        this.managedBy = sb.toString();
        return managedBy;
    }

    public RestCoreInstance getSelectedInstance() {
        return selectedInstance;
    }

    public void setSelectedInstance(RestCoreInstance selectedInstance) {
        this.selectedInstance = selectedInstance;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    /**
     * A null list gives ""; an empty one also gives "", and names "a" and "b" give "a,b" with no
     * trailing comma.
     */
    public String getCommaSeparatedTagNames(){
        if(tags==null) return "";
        List<String> tagNames = new ArrayList<String>();
        for(Tag tag:tags){
            tagNames.add(tag.getName());
        }
        return StringUtils.join(tagNames,",");
    }

    /**
     * Maps the stored int on each call, returning an enum while setStatus takes the int.
     */
    public InstanceStatusIdentifier getStatus() {
        return InstanceStatusIdentifier.get(Status);

    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
    
	/**
	 * Defaults to true; JSON ignores it, and it is changed through its getter and setter.
	 */
	@JsonIgnore
    public Boolean isInstanceRowVisible=true;
	
	  public Boolean getIsInstanceRowVisible() {
			return isInstanceRowVisible;
		}

	public void setIsInstanceRowVisible(Boolean isInstanceRowVisible) {
		this.isInstanceRowVisible = isInstanceRowVisible;
	}

	@Override
	public String toString() {
		return "RestCoreInstance [id=" + id + ", name=" + name
				+ ", utcFirstSeen=" + utcFirstSeen + ", utcLastSeen="
				+ utcLastSeen + ", owner=" + owner + ", Status=" + Status
				+ ", location=" + location + ", comments=" + comments
				+ ", version=" + version + ", edition=" + edition
				+ ", products=" + products + ", managedBy=" + managedBy
				+ ", selectedInstance=" + selectedInstance + ", selected="
				+ selected + ", tags=" + tags
				+ ", isInstanceRowVisible=" + isInstanceRowVisible + "]";
	}


}
