package com.wbtech.ums.model;

/**
 * A newer version of the app, as the update check reports it.
 */
public final class VersionInfo {
	/** 新版本安装包的下载地址 */
	public String url;
	/** 新版本说明 */
	public String message;
	/** 新版本号 */
	public String version;
}
