/*
 * Upgrade button of the new-version dialog: it reports event "100", asks the agent to download the
 * version's url, then dismisses the dialog.
 */
package com.wbtech.ums.test;

import android.content.DialogInterface;

import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.model.VersionInfo;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	/**
	 * Never null here, since the dialog that creates this listener is built only for a non-null
	 * result.
	 */
	private final VersionInfo versionInfo;

	UpgradeConfirmListener(MainActivity activity, VersionInfo result) {
		this.activity = activity;
		this.versionInfo = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UmsAgent.reportEvent(activity, "100");// 事件统计
		UmsAgent.downloadUpdate(activity, versionInfo.url);
		dialog.dismiss();
	}
}
