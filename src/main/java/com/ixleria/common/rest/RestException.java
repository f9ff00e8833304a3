package com.ixleria.common.rest;

/**
 * Checked failure of a REST call. The message is a message key or a plain text; the arguments
 * of a key are kept for formatting it.
 */
public class RestException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object[] args;

	public RestException(String message) {
		super(message);
		this.args = new Object[0];
	}

	public RestException(String msgKey, Object... args) {
		super(msgKey);
		this.args = args;
	}

	public RestException(String message, Throwable cause) {
		super(message, cause);
		this.args = new Object[0];
	}

	public Object[] getArgs() {
		return args;
	}
}
