package com.ixleria.cwf.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.List;

/**
 * An instance known to the Core Services. JSON is read into a RestCoreInstance.
 */
@JsonDeserialize(as = RestCoreInstance.class)
public interface CoreInstance extends Serializable {

    int getId();

    List<Product> getProducts();

    Boolean getIsRegistered();
}
