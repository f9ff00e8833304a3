package com.ixleria.core.user;

/**
 * An account that is already a user was added. Checked, so callers must catch or declare it.
 */
public class UserAlreadyExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserAlreadyExistException(String message) {
		super(message);
	}

}
