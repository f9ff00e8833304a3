/*
 * Checks two encoding rules of the REST layer: dates in the "/Date(millis)/" form are written and
 * read back as the same instant, and text from quickEncryptV2 decrypts with both decrypt methods,
 * while text it did not produce raises DecryptionException.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.ixleria.core.exceptions.DecryptionException;

import java.util.Date;

import org.junit.jupiter.api.Test;

class EncodingRulesTest {

	@Test
	void dataContractDatesReadAndWriteTheInstant() throws Exception {
		ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
				.addSerializer(Date.class, new DataContractUtcDateSerializer()).addDeserializer(Date.class, new DataContractDateDeserializer()));
		Date instant = new Date(1700000000000L);
		assertEquals("\"/Date(1700000000000)/\"", mapper.writeValueAsString(instant));
		assertEquals(instant, mapper.readValue("\"/Date(1700000000000)/\"", Date.class));
		// A trailing offset such as +0100 does not shift the result, because the millis already
		// give the instant.
		assertEquals(instant, mapper.readValue("\"/Date(1700000000000+0100)/\"", Date.class));
		assertEquals(new Date(-5000L), mapper.readValue("\"/Date(-5000-0500)/\"", Date.class));
		// An empty string reads as null rather than failing.
		assertNull(mapper.readValue("\"\"", Date.class));
		// A plain ISO date without the /Date( ) wrapper is rejected.
		assertThrows(JsonMappingException.class, () -> mapper.readValue("\"2023-11-14\"", Date.class));
	}

	@Test
	void encryptionRoundTripsAndRejectsForeignText() {
		String cipher = EncryptionHelper.quickEncryptV2("s3cret");
		assertNotEquals("s3cret", cipher);
		assertEquals("s3cret", EncryptionHelper.quickDecrypt(cipher));
		assertEquals("s3cret", EncryptionHelper.quickDecryptV2(cipher));
		assertNull(EncryptionHelper.quickEncryptV2(null));
		assertNull(EncryptionHelper.quickDecrypt(null));
		assertThrows(DecryptionException.class, () -> EncryptionHelper.quickDecryptV2("TOKEN_SIGNING_KEY_PLACEHOLDER"));
		// Cutting the first four characters off a valid cipher text is enough to make quickDecrypt
		// fail.
		assertThrows(DecryptionException.class, () -> EncryptionHelper.quickDecrypt(EncryptionHelper.quickEncryptV2("x").substring(4)));
	}
}
