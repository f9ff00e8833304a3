package com.ixleria.core.user;

/**
 * The service account cannot read Active Directory. Checked, so callers must catch or declare it.
 */
public class UserHasNoActiveDirectoryAccess extends Exception {

	private static final long serialVersionUID = 1L;

	public UserHasNoActiveDirectoryAccess(String message) {
		super(message);
	}

}
