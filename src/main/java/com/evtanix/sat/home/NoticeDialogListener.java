package com.evtanix.sat.home;

import android.view.View;

import com.evtanix.sat.view.ScrollDialog;

/**
 * The notice dialog's confirm button: closes the dialog.
 */
final class NoticeDialogListener implements View.OnClickListener {

	private final ScrollDialog dialog;

	/**
	 * home is not stored; closing needs only the dialog.
	 */
	NoticeDialogListener(HomeFragment home, ScrollDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
