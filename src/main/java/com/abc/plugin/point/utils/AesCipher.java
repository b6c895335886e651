/*
 * Shares one AES encrypting Cipher and one decrypting Cipher, both built from a fixed key in the
 * static initializer, for HttpSender's request and response bodies. Failures are swallowed.
 * encrypt and decrypt return null on any exception, including the case where the initializer
 * failed and the ciphers were never set.
 */
package com.abc.plugin.point.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public static String ENCRYPT_TAG = "en";
	public static String DECRYPT_TAG = "de";

	private static String secretKey = "YOUR_AES_KEY_16B";
	private static Cipher encryptor;
	private static Cipher decryptor;

	static {
		try {
			byte[] keyBytes = secretKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			encryptor = Cipher.getInstance("AES");
			encryptor.init(Cipher.ENCRYPT_MODE, skeySpec);
			decryptor = Cipher.getInstance("AES");
			decryptor.init(Cipher.DECRYPT_MODE, skeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] encrypt(final byte clearText[]) {
		byte cipherText[] = null;
		try {
			cipherText = encryptor.doFinal(clearText);
		} catch (Exception e) {
		}
		return cipherText;
	}

	public static byte[] decrypt(final byte cipherText[]) {
		byte clearText[] = null;
		try {
			clearText = decryptor.doFinal(cipherText);
		} catch (Exception e) {
		}
		return clearText;
	}
}
