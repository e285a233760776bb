/*
 * Encrypts and decrypts strings with AES, keyed by the first 16 bytes of the seed's SHA-256
 * digest, and carries the ciphertext as uppercase hex, two digits per byte. Both directions build
 * their cipher in cipher(), so the same seed must be used for both.
 */
package com.telvavo.launcher_learn;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the licence notes: AES under a key made from the seed, written as hex.
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] result = cipher(seed, Cipher.ENCRYPT_MODE).doFinal(cleartext.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : result) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] bytes = new byte[encrypted.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair of digits becomes one byte: FF parses to 255, which the cast turns into
			// -1, undoing the %02X of encrypt; an odd last digit is dropped by the halving above.
			bytes[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(seed, Cipher.DECRYPT_MODE).doFinal(bytes), "UTF-8");
	}

	private static Cipher cipher(String seed, int mode) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}
}
