/*
 * Bridges DownloadTask events to the service. Progress redraws notification 100, and errors and
 * completion go through the service handler. On completion an install is requested when the saved
 * file parses as an APK.
 */
package com.wbtech.ums.update;

import android.app.Notification;
import android.os.Message;
import android.view.View;

import com.wbtech.ums.test.R;

final class DownloadProgressListener implements DownloadCallback {
	final AppUpgradeService service;

	DownloadProgressListener(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public final void onProgress(long downloadedSize, long totalSize) {
		// For example, 2,621,440 of 10,485,760 bytes gives 0.25, so progress is 25. With
		// lastProgress at 25, a value of 29 is skipped and 30 redraws, so the notification changes
		// in steps of at least 5.
		double ratio = (1.0D * downloadedSize / totalSize);
		int progress = (int) (ratio * 100.0D);
		if (progress >= this.service.lastProgress + 5) {
			this.service.notification.contentView.setProgressBar(R.id.pb, 100,
					progress, false);
			this.service.notification.contentView.setTextViewText(
					R.id.progressText, progress + "%");
			this.service.notificationManager.notify(100,
					this.service.notification);
			this.service.lastProgress = progress;
		}
	}

	@Override
	public final void onError() {
		Message msg = this.service.handler.obtainMessage();
		msg.what = -1;
		// handleMessage is called directly, so the cancel runs at once on the download thread
		// instead of being queued.
		this.service.handler.handleMessage(msg);
	}

	@Override
	public final void onComplete() {
		this.service.notification.contentView.setViewVisibility(R.id.dl, View.GONE);
        this.service.notification.defaults = Notification.DEFAULT_SOUND;
        this.service.notification.contentIntent = this.service.contentIntent;
		this.service.notification.contentView.setTextViewText(R.id.progressText,
				"下载完成。");
		this.service.notificationManager.notify(100,
				this.service.notification);
		// Reads the downloadFile set by DownloadThread; the install message is sent only when that
		// file exists and parses as an APK.
		if ((this.service.downloadFile.exists())
				&& (this.service.downloadFile.isFile())) {
			if (this.service.isApkFile(this
					.service.downloadFile.getPath())) {
				Message message = this.service.handler.obtainMessage();
				message.what = 0;
				this.service.handler.sendMessage(message);
			}
		}
		this.service.notificationManager.cancel(100);
	}
}
