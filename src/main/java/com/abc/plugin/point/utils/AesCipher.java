package com.abc.plugin.point.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public static String ENCRYPT_TAG = "en";
	public static String DECRYPT_TAG = "de";

	private static String secreatKey = "YOUR_AES_KEY_16B";
	private static Cipher encryptor;
	private static Cipher decryptor;

	static {
		try {
			byte[] seg = secreatKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(seg, "AES");
			encryptor = Cipher.getInstance("AES");
			encryptor.init(Cipher.ENCRYPT_MODE, skeySpec);
			decryptor = Cipher.getInstance("AES");
			decryptor.init(Cipher.DECRYPT_MODE, skeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] encrypt(final byte assist[]) {
		byte cols[] = null;
		try {
			cols = encryptor.doFinal(assist);
		} catch (Exception e) {
		}
		return cols;
	}

	public static byte[] decrypt(final byte cols[]) {
		byte time[] = null;
		try {
			time = decryptor.doFinal(cols);
		} catch (Exception e) {
		}
		return time;
	}
}
