/*
 * Serializable holder for one download's url, save directory and file name. The public constructor
 * starts all three as empty strings, so a getter returns null only after its setter was given
 * null. onStartCommand does that for a url without a slash.
 */
package com.wbtech.ums.update;

import java.io.Serializable;

public final class DownloadInfo implements Serializable {
	private String url;
	private String saveDir;
	private String fileName;

	public DownloadInfo() {
		this("", "", "");
	}

	private DownloadInfo(String url, String saveDir, String fileName) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getSaveDir() {
		return this.saveDir;
	}

	public final void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
