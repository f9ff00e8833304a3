/*
 * Turns a string into Base64 of a random IV plus its AES-CBC cipher text, and back. The key is
 * derived anew on each call from a fixed text. Failures are rethrown as EncryptionException or
 * DecryptionException, which must be unchecked because neither method declares them.
 */
package com.ixleria.common.rest;

import com.ixleria.core.exceptions.DecryptionException;
import com.ixleria.core.exceptions.EncryptionException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of short secrets (passwords, the token signing key) as Base64 text: AES
 * with a random IV written before the cipher text. null stays null.
 */
public class EncryptionHelper {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final String KEY_MATERIAL = "com.ixleria.common.rest.EncryptionHelper";

	/**
	 * Reads what quickEncryptV2 writes.
	 */
	public static String quickDecrypt(String cipherText) {
		return quickDecryptV2(cipherText);
	}

	public static String quickEncryptV2(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			// PKCS5 padding rounds the cipher text up to whole 16-byte blocks: "secret" (6 bytes)
			// gives 16, so 32 bytes with the IV and 44 Base64 characters.
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encodeToString(result);
		} catch (Exception e) {
			throw new EncryptionException("Unable to encrypt the value", e);
		}
	}

	public static String quickDecryptV2(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		try {
			byte[] data = Base64.getDecoder().decode(cipherText);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The first 16 bytes are the IV and the rest is the cipher text; bad Base64, input too
			// short or wrong padding all end as DecryptionException.
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new DecryptionException("Unable to decrypt the value", e);
		}
	}

	private static SecretKeySpec key() throws Exception {
		// SHA-256 yields 32 bytes and only the first 16 are kept, so the cipher is AES-128 and the
		// same text always gives the same key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_MATERIAL.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}
}
