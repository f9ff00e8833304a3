/*
 * Holds the Status text of the service answer; other JSON fields are ignored when it is read.
 */
package com.ixleria.common.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of GET /Status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceStatusResponse {

	@JsonProperty("Status")
	private String status;

	public String getStatus() {
		return status;
	}
}
