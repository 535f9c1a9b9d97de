package com.evtanix.sat.update;

import java.io.IOException;

/**
 * Starts APK downloads: each call runs one DownloadTask for the given info and listener.
 */
public final class ApkDownloader {
	private static ApkDownloader instance;

	private ApkDownloader() {
	}

	public static synchronized ApkDownloader getInstance() {
		if (instance == null) {
			instance = new ApkDownloader();
		}
		return instance;
	}

	/**
	 * Each call builds a new DownloadTask; nothing here tracks earlier tasks, so a second call for
	 * the same info creates a second task.
	 */
	public final void download(final UpdateInfo info, final DownloadCallback listener) throws IOException {
		DownloadTask task = new DownloadTask(info);
		task.setListener(listener);
		task.start();
	}
}
