/*
 * Runs on the UI thread and turns an update check result into either a new-version dialog or a
 * toast saying the app is current.
 */
package com.wbtech.ums.test;

import android.app.AlertDialog;
import android.widget.Toast;

import com.wbtech.ums.model.VersionInfo;

final class UpdateResultRunnable implements Runnable {
	final UpdateCheckCallback callback;
	private final VersionInfo versionInfo;

	UpdateResultRunnable(UpdateCheckCallback callback, VersionInfo result) {
		this.callback = callback;
		this.versionInfo = result;
	}

	@Override
	public final void run() {
		// A null result means no newer version; only a non-null result reaches the confirm
		// listener, which reads its url.
		if (versionInfo != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					callback.activity);
			dialog.setTitle("存在可用新版本");
			dialog.setMessage(versionInfo.message);
			dialog.setPositiveButton("升级", new UpgradeConfirmListener(
					callback.activity, versionInfo));
			dialog.setNegativeButton("取消", new UpgradeCancelListener(
					callback.activity));
			// Not cancelable, so back or an outside tap cannot close the dialog; only the upgrade
			// or cancel button can.
			dialog.setCancelable(false);
			dialog.create().show();
		} else {
			Toast.makeText(callback.activity, "当前已是最新版本。", Toast.LENGTH_SHORT).show();
		}
	}
}
