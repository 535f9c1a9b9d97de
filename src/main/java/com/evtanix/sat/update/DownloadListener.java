/*
 * Receives download callbacks for AppUpgradeService and turns them into notification updates and
 * handler messages, reading and writing the service's fields directly.
 */
package com.evtanix.sat.update;

import android.app.Notification;
import android.os.Message;
import android.view.View;

import com.evtanix.sat.R;

final class DownloadListener implements DownloadCallback {
	final AppUpgradeService service;
	
	DownloadListener(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public final void onComplete() {
		service.notification.contentView.setViewVisibility(R.id.update, View.GONE);
		service.notification.defaults = Notification.DEFAULT_SOUND;
		service.notification.contentIntent = service.pendingIntent;
		service.notification.contentView.setTextViewText(R.id.update_progress_tv, "下载完成。");
		service.notificationManager.notify(100, service.notification);
		
		// Install is triggered only when the finished file exists and parses as a package; in both
		// cases the notification is cancelled right after.
		if (service.apkFile.exists() && service.apkFile.isFile() && service.isValidApk(service.apkFile.getPath())) {
			Message msg = service.handler.obtainMessage();
			msg.what = 0;
			service.handler.sendMessage(msg);
		}
		service.notificationManager.cancel(100);
	}

	@Override
	public final void onProgress(long position, long count) {
		// Percent is position over count times 100, truncated; for example, 512 of 2048 bytes
		// gives 25.
		int progress = (int)((double)position / (double)count * 100);
		// 进度每增加5%才刷新一次通知
		if (progress >= (service.lastProgress + 5)) {
			service.notification.contentView.setProgressBar(R.id.update, 100, progress, false);
			service.notification.contentView.setTextViewText(R.id.update_progress_tv, progress + "%");
			service.notificationManager.notify(100, service.notification);
			service.lastProgress = progress;
		}
	}

	@Override
	public final void onStop() {
		Message msg = service.handler.obtainMessage();
		msg.what = -1;
		// handleMessage is called directly, so the -1 case runs on the calling thread instead of
		// going through the message queue.
		service.handler.handleMessage(msg);
	}

}
