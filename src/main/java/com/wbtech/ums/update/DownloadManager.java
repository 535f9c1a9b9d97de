package com.wbtech.ums.update;

import java.io.IOException;

/**
 * Starts the download of one file on its own DownloadTask thread.
 */
final class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();

	static DownloadManager getInstance() {
		return instance;
	}

	final void download(DownloadInfo info, DownloadCallback callback) {
		try {
			DownloadTask task = new DownloadTask(info);
			task.setListener(callback);
			task.start();
		} catch (IOException e) {
			e.printStackTrace();
			callback.onError();
		}
	}
}
