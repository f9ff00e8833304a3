/*
 * With no web.properties the signing key is the placeholder default, and the header is still built
 * with claims and expiry but an empty signature after the last colon.
 */
package com.ixleria.core.user;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleria.GlobalUtil;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** No web.properties: the signing key is the placeholder, which does not decrypt. */
class AuthenticatedUserUnsignedTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void emptyConfigDir() {
		GlobalUtil.configDir = dir.toString();
	}

	@Test
	void aKeyThatDoesNotDecryptGivesAnEmptySignature() throws Exception {
		AuthenticatedUser authenticated = new AuthenticatedUser();
		authenticated.setExpiryTime(new Date(1700000000000L));
		String header = authenticated.GetAuthorizationHeader();
		// String.split drops trailing empty strings, so an empty signature leaves two parts.
		assertTrue(header.startsWith("ICSToken ") && header.endsWith(":") && header.split(":").length == 2, header);
	}
}
