package com.ixleria.common.rest;

/**
 * An answer of a REST call: its HTTP status, the body read into the requested type (null when
 * the call failed or had no body) and the message of the answer.
 */
public class RestResponse<T> {

	private final int httpReturnCode;
	private final T resultObject;
	private final String message;

	public RestResponse(int httpReturnCode, T resultObject) {
		this(httpReturnCode, resultObject, null);
	}

	public RestResponse(int httpReturnCode, T resultObject, String message) {
		this.httpReturnCode = httpReturnCode;
		this.resultObject = resultObject;
		this.message = message;
	}

	public int getHttpReturnCode() {
		return httpReturnCode;
	}

	public T getResultObject() {
		return resultObject;
	}

	/**
	 * The Message of a fault body, else the body text, else the status reason.
	 */
	public String getMessage() {
		return message;
	}
}
