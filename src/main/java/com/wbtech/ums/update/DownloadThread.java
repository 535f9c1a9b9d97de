/*
 * Runs the service's download off the main thread. It creates the save directory and, if a valid
 * APK of the same name already exists, installs it at once. Otherwise it starts the download, and
 * then it stops the service.
 */
package com.wbtech.ums.update;

import android.os.Message;

import java.io.File;

final class DownloadThread extends Thread {
	final AppUpgradeService service;

	DownloadThread(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (this.service.downloadDir == null) {
			this.service.downloadDir = new File(
					this.service.downloadInfo.getSaveDir());
		}
		if ((!this.service.downloadDir.exists())
				&& (!this.service.downloadDir.mkdirs())) {
			this.service.stopSelf();
			return;
		}
		// Stored on the service so the progress listener and the handler can later find and
		// install the same file.
		this.service.downloadFile = new File(this.service.downloadDir.getPath()
				+ "/" + this.service.downloadInfo.getFileName());

		// 如果这个文件已存在
		if ((this.service.downloadFile.exists())
				&& (this.service.downloadFile.isFile())) {
			if (this.service.isApkFile(this
					.service.downloadFile.getPath())) {
				this.service.installApk(this.service.downloadFile);
				this.service.notificationManager.cancel(100);
				this.service.stopSelf();
				return;
			}
		}
		// If starting the download throws, -1 goes to the handler, which removes the progress
		// notification.
		try {
			this.service.startDownload(this.service.downloadInfo);
		} catch (Exception e) {
            Message message = this.service.handler.obtainMessage();
            message.what = -1;
            this.service.handler.sendMessage(message);
			e.printStackTrace();
		}
		this.service.stopSelf();
	}
}
