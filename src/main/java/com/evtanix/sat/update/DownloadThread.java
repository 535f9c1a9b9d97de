/*
 * Runs off the main thread. It makes sure the download directory exists and derives the APK path,
 * then installs an existing valid file or starts a download, and finally stops the service.
 */
package com.evtanix.sat.update;

import android.os.Message;

import java.io.File;

/**
 * Class description: 下载APK的线程
 */
final class DownloadThread extends Thread {
	final AppUpgradeService service;

	DownloadThread(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.downloadDir == null) {
			service.downloadDir = new File(service.downloadInfo.getDirectory());
		}
		if (!service.downloadDir.exists() && !service.downloadDir.mkdirs()) {
			// 若创建下载目录失败，停止服务
			service.stopSelf();
			return;
		}
		// The path is the directory plus the version field, which holds the file name taken from
		// the URL.
		service.apkFile = new File(service.downloadDir.getPath() + "/" + service.downloadInfo.getVersion());
		// 若已下载APK可用，则直接安装，不再重新下载
		if (service.apkFile.exists() && service.apkFile.isFile() && service.isValidApk(service.apkFile.getPath())) {
			service.installApk(service.apkFile);
			service.notificationManager.cancel(100);
		} else {
			try {
				// If starting the download throws, -1 is posted so the handler clears the
				// notification.
				service.startDownload(service.downloadInfo);
			} catch (Exception e) {
				Message msg = service.handler.obtainMessage();
				msg.what = -1;
				service.handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
		service.stopSelf();
	}

}
