/*
 * Provides encrypt and decrypt as inverses for the same key: encrypt turns UTF-8 text into Base64
 * cipher text and decrypt reverses it. Each call builds its own Cipher, and the class keeps no
 * state between calls.
 */
package com.priravan.usercenter.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the protocol's bodies: 3DES (DESede/ECB/PKCS5Padding) keyed by the CP secret (its
 * first 24 bytes, zero-padded), Base64 text without line breaks. Errors give null, never an exception.
 */
public final class CryptoUtil {

	private static final String ALGORITHM = "DESede";

	private CryptoUtil() {
	}

	public static String encrypt(String plain, String key) {
		if (plain == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
			// NO_WRAP keeps the output on one line, so it can sit inside a JSON field or a URL
			// without line breaks.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.e("CryptoUtil", e);
			return null;
		}
	}

	public static String decrypt(String cipherText, String key) {
		if (cipherText == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
			// Base64.DEFAULT also accepts line breaks. A wrong key or corrupted text usually fails
			// the padding check, and the catch turns that into null.
			return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.e("CryptoUtil", e);
			return null;
		}
	}

	private static SecretKeySpec keyOf(String key) {
		// Arrays.copyOf pads a short key with zero bytes and cuts a long one at 24 bytes. For
		// example, a 10-byte secret becomes its 10 bytes followed by 14 zeros, and a 30-byte
		// secret loses its last 6 bytes.
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), ALGORITHM);
	}
}
