/*
 * Checked exception carrying only a message, without a cause.
 */
package com.ixleria.common.rest;

public class UnauthorizedException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException(String message) {
		super(message);
	}
}
