/*
 * Jackson target for a Core Services error body. Unknown fields are ignored, so any JSON object
 * parses; RestClient.faultMessage uses only its Message.
 */
package com.ixleria.common.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error body of the Core Services.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestFault {

	@JsonProperty("Message")
	private String message;
	@JsonProperty("Source")
	private String source;
	@JsonProperty("StackTrace")
	private String stackTrace;

	public String getMessage() {
		return message;
	}

	public String getSource() {
		return source;
	}

	public String getStackTrace() {
		return stackTrace;
	}
}
