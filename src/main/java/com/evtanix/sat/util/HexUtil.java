/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte with the
 * high nibble first; StringCipher uses it to carry cipher bytes as strings.
 */
package com.evtanix.sat.util;

/**
 * 十六进制工具类
 */
public final class HexUtil {

    private final static byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();

    /**
     * 转换单个字符为半字节
     */
    private static int hexDigitValue(char c) {
        // Characters outside 0-9, A-F and a-f are not rejected; the & 0xf keeps every result in 0
        // to 15. Example: B gives B - A + 10 = 11.
        if (c >= 'a') {
            return (c - 'a' + 10) & 0xf;
        } else if (c >= 'A') {
            return (c - 'A' + 10) & 0xf;
        } else {
            return (c - '0') & 0xf;
        }
    }

    /**
     * 字节转十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        // The masks clear the sign bit, so byte -1 becomes FF and 10 becomes 0A.
        byte[] data = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            data[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            data[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(data);
    }

    /**
     * 十六进制字符串转字节流
     */
    public static byte[] hexToBytes(String hex) {
        // Output length is half the string length, so an odd trailing character is dropped: 0A1
        // gives one byte, 10.
        byte[] data = new byte[hex.length() / 2];
        int j = 0;
        for (int i = 0; i < data.length; i++) {
            char higher = hex.charAt(j++);
            char lower = hex.charAt(j++);
            data[i] = (byte) ((hexDigitValue(higher) << 4) | hexDigitValue(lower));
        }

        return data;
    }
}
