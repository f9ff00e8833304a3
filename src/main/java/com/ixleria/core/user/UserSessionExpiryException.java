/*
 * Checked exception for an expired user session, optionally carrying a message.
 */
package com.ixleria.core.user;

public class UserSessionExpiryException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserSessionExpiryException() {

	}

	public UserSessionExpiryException(String msgKey) {
		super(msgKey);
	}

}
