/*
 * Unchecked exception wrapping an encryption failure, keeping message and cause.
 */
package com.ixleria.core.exceptions;

public class EncryptionException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	
	public EncryptionException(String message, Throwable ex) {
		super(message,ex);
	}

}
