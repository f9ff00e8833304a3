package com.ixleria.common.rest;

import java.security.Principal;

import org.apache.http.auth.Credentials;

/**
 * An ICSToken header value, as AuthenticatedUser.GetAuthorizationHeader() makes it. RestClient
 * sends it as the Authorization header.
 */
public class ICSTokenCredentials implements Credentials {

	private final String token;

	public ICSTokenCredentials(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public Principal getUserPrincipal() {
		return null;
	}

	@Override
	public String getPassword() {
		return token;
	}
}
