/*
 * Maps an instance id and its product list to the Id and Products JSON fields for the update call.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of PUT /Instances/{id}: the instance and the products that manage it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestCoreInstanceRequest {

    @JsonProperty("Id")
    private int id;
    /**
     * Each Product is written through that class's own JSON mapping. A list that was never set is
     * null rather than empty.
     */
    @JsonProperty("Products")
    private List<Product> products;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
