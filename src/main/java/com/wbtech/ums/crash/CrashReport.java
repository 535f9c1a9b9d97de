package com.wbtech.ums.crash;

/**
 * The fields of one crash or error report, shared by CrashUploader, CrashHandler and PostLogTask.
 * The fields nothing in the SDK sets start empty, as the XML writer cannot write null.
 */
public final class CrashReport {
	/**
	 * Static fields: the process holds a single report, which every writer shares.
	 */
	public static String dirPath;
	public static String userName = "";
	public static String appVersion;
	public static String svnVersion = "";
	public static String phone;
	public static String androidVersion;
	public static String exceptionType;
	public static String exceptionInfo;
	public static String time;
	public static String appPhase = "";
	public static String extendedInfo = "";
	public static String appName = "";
	public static String postUrl;
}
