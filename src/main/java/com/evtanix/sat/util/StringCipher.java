/*
 * Encrypts strings to uppercase hex text and back by combining DesCipher with HexUtil, using the
 * platform default charset between strings and bytes. Null input gives null; a failed decryption
 * gives the empty string.
 */
package com.evtanix.sat.util;

/**
 * 字符串加解密工具
 */
public final class StringCipher {

	/**
	 * 字符串加密
	 * 
	 * @param source
	 *            原字符串
	 * @return 加密后字符串
	 */
	public static String encryptString(String source) {
		if (source == null) {
			return null;
		}
		return HexUtil.toHexString(DesCipher.encrypt(source.getBytes()));
	}

	/**
	 * 字符串解密
	 * 
	 * @param string
	 *            原字符串
	 * @return 解密后字符串
	 */
	public static String decryptString(String string) {
		if (string == null) {
			return null;
		}
		// Expects hex text as produced by encryptString; an odd length loses its last character
		// before decryption.
		byte[] encryptedBytes = HexUtil.hexToBytes(string);
		byte[] decryptedBytes = DesCipher.decrypt(encryptedBytes);
		String decryptedString = "";
		if (decryptedBytes != null) {
			decryptedString = new String(decryptedBytes);
		}
		return decryptedString;
	}
}
