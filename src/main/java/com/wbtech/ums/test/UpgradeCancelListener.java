/*
 * Cancel button of the upgrade dialog; it only dismisses the dialog and starts no download.
 */
package com.wbtech.ums.test;

import android.content.DialogInterface;

final class UpgradeCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	UpgradeCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
