package com.ixleria.cwf.model;

/**
 * Another product already has this name and instance. Checked, so callers must catch or declare it.
 */
public class InstanceAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstanceAlreadyExistsException(String message) {
		super(message);
	}

}
