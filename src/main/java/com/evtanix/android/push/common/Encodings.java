/*
 * Holds charset names as public static strings for encoding calls.
 */
package com.evtanix.android.push.common;

/**
 * 存放定义的字符集名称
 */
public final class Encodings {

	public static String utf8Charset = "utf-8"; // utf8字符集
	public static String gb2312Charset = "gb2312"; // gb2312字符集

}
