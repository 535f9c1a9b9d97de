/*
 * Encrypts and decrypts byte arrays with Triple DES (DESede) using a key built from the SECURE_KEY
 * constant. toPaddedKey turns the constant's UTF-8 bytes into the 24 bytes DESede requires, and
 * each public call rebuilds that key and a fresh Cipher, so both directions use the same key. Any
 * failure is printed and reported as a null result.
 */
package com.evtanix.sat.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 *
 */
public final class DesCipher {

	/**
	 * 3des密钥
	 */
	private static final String SECURE_KEY = "PLACEHOLDER_3DES_KEY";

	/**
	 * 将密钥转为24字节的3des密钥，不足补0，超出截断
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private static byte[] toPaddedKey(String key)
			throws UnsupportedEncodingException {

		// Copies at most 24 UTF-8 bytes into a zero-filled 24-byte array: a 10-byte key leaves
		// bytes 10 to 23 as zero, and a 30-byte key loses its last 6.
		byte[] key24 = new byte[24];
		byte[] key16 = key.getBytes("UTF-8");
		if (key24.length > key16.length) {
			System.arraycopy(key16, 0, key24, 0, key16.length);
		} else {
			System.arraycopy(key16, 0, key24, 0, key24.length);
		}
		return key24;
	}

	/**
	 * 3DES 加密
	 * 
	 */
	public static byte[] encrypt(byte[] data) {

		try {
			// 密钥
			SecretKey deskey = new SecretKeySpec(toPaddedKey(SECURE_KEY),
					"DESede");
			// 加密
			Cipher cipher = Cipher.getInstance("DESede");
			// The transformation names only the algorithm, so mode and padding are the provider's
			// defaults; decrypt uses the same string so the two sides match.
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 3DES 解密
	 * 
	 */
	public static byte[] decrypt(byte[] data) {

		// Any exception from key setup or doFinal ends as null, which StringCipher.decryptString
		// turns into an empty string.
		try {
			// 密钥
			SecretKey deskey = new SecretKeySpec(toPaddedKey(SECURE_KEY),
					"DESede");
			// 解密
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
