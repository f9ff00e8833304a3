/*
 * Stores a signing key encrypted with EncryptionHelper.quickEncryptV2 in web.properties, builds an
 * authenticated user by hand, and checks the ICSToken header. The header has Base64 claims, a
 * Base64 expiry, and an HMAC-SHA256 signature over both, which the test recomputes independently
 * with the plain key. The same header is also kept as the user's service token.
 */
package com.ixleria.core.user;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.common.rest.LoopbackResponder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** web.properties holds the encrypted signing key. */
class AuthenticatedUserTest {
	static final String KEY = "plain-signing-key";
	@TempDir
	static Path dir;

	@BeforeAll
	static void signingKey() throws Exception {
		// The file holds only the encrypted form, yet the signature below matches the plain KEY,
		// so header building decrypts it.
		LoopbackResponder.configure(dir, "TokenSigningKey=" + EncryptionHelper.quickEncryptV2(KEY));
	}

	static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	@Test
	void theHeaderCarriesClaimsAndExpirySignedWithTheKey() throws Exception {
		AuthenticatedUser authenticated = new AuthenticatedUser();
		authenticated.setExpiryTime(new Date(1700000000000L));
		User user = authenticated.getUser();
		user.setAccount("dom/\u00e4nn");
		Permission permission = new Permission();
		permission.setUserid(42);
		permission.setRoleid(3);
		user.getPermissions().add(permission);

		String header = authenticated.GetAuthorizationHeader();
		assertTrue(header.startsWith("ICSToken "), header);
		// Base64 text never contains ':', so splitting on it yields exactly the claims, expiry and
		// signature.
		String[] parts = header.substring("ICSToken ".length()).split(":");
		assertEquals(3, parts.length, header);

		String claims = decode(parts[0]);
		// In the claims, '/' is written as '\/' and the non-ASCII letter stays unescaped in the
		// UTF-8 text.
		assertTrue(claims.contains("\"Account\":\"dom\\/\u00e4nn\""), claims);
		assertTrue(claims.contains("\"RoleID\":3"), claims);
		assertFalse(claims.contains("UserID"), claims);
		assertEquals("/Date(1700000000000)/", decode(parts[1]));

		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
		// The signature covers both Base64 parts joined by a colon, taken as ASCII bytes and keyed
		// with the plain key's ASCII bytes.
		byte[] expected = mac.doFinal((parts[0] + ":" + parts[1]).getBytes(StandardCharsets.US_ASCII));
		assertEquals(Base64.getEncoder().encodeToString(expected), parts[2]);
		assertEquals(parts[2], authenticated.HeaderSignature);
		// Building the header also stores it as the user's service token.
		assertEquals(header, authenticated.getUser().getServiceToken());
	}
}
