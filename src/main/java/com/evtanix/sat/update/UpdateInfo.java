/*
 * Mutable, serializable holder of the download URL, target directory and version string, which
 * DownloadTask reads to build its request and file names; the no-argument constructor starts all
 * three as empty strings.
 */
package com.evtanix.sat.update;

import java.io.Serializable;

public final class UpdateInfo implements Serializable {

	public UpdateInfo() {
		this("", "", "");
	}
	
	private UpdateInfo(final String url, final String directory, final String version) {
		this.url = url;
		this.directory = directory;
		this.version = version;
	}
	
	public final String getVersion() {
		return version;
	}
	public final void setVersion(final String version) {
		this.version = version;
	}
	public final String getDirectory() {
		return directory;
	}
	public final void setDirectory(final String directory) {
		this.directory = directory;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	private String url;
	private String directory;
	private String version;
}
