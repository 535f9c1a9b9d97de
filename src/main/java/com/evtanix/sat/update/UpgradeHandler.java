/*
 * Applies download outcomes on the handler's thread: what 0 installs the downloaded APK, what -1
 * removes notification 100, and other codes are ignored.
 */
package com.evtanix.sat.update;

import android.os.Handler;
import android.os.Message;

/**
 * Class description: 下载更新APK过程中的主Handler
 */
final class UpgradeHandler extends Handler {
	final AppUpgradeService service;
	
	UpgradeHandler(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 下载完成
			service.installApk(service.apkFile);
			break;
		
		case -1: // 下载失败
			service.notificationManager.cancel(100);
			break;
		
		default:
			break;
		}
	}
	
}
