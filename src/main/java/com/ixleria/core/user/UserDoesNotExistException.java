package com.ixleria.core.user;

/**
 * The account is not known to the domain. Checked, so callers must catch or declare it.
 */
public class UserDoesNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserDoesNotExistException(String message) {
		super(message);
	}

}
