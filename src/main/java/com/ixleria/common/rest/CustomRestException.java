/*
 * Unchecked exception that carries a response message and, when built from a RestFault, the remote
 * API's message, source and stack trace copied as strings.
 */
package com.ixleria.common.rest;

public class CustomRestException extends RuntimeException {

	private static final long serialVersionUID = 2058207967095120469L;

	private String responseMessage;
	
	private String restApiMessage;

	private String restApiSource;

	private String restApiStackTrace;

	/**
	 * Unlike the message-only constructor, this one and the cause-only one leave responseMessage
	 * null.
	 */
	public CustomRestException(String message, Throwable cause) {
		super(message, cause);
	}
	public CustomRestException(String message) {
		super(message);
		this.responseMessage = message;
	}

	public CustomRestException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * restFault must be non-null, since its three getters are called at once.
	 */
	public CustomRestException(String message, RestFault restFault) {
		super(message);
		this.responseMessage = message;
		this.restApiMessage = restFault.getMessage();
		this.restApiSource = restFault.getSource();
		this.restApiStackTrace = restFault.getStackTrace();
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public String getRestApiMessage() {
		return restApiMessage;
	}

	public String getRestApiSource() {
		return restApiSource;
	}

	public String getRestApiStackTrace() {
		return restApiStackTrace;
	}
	
}
