/*
 * Handles messages on the service's thread: what 0 installs the downloaded file, what -1 removes
 * notification 100, and any other value is ignored.
 */
package com.wbtech.ums.update;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	final AppUpgradeService service;

	DownloadHandler(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.service.installApk(this.service.downloadFile);
			break;
		case -1:
			this.service.notificationManager.cancel(100);
			break;
		}
	}

}
