/*
 * Confirm handler for the dialog SendCodeCallback shows on code 1: it closes the dialog and
 * resends the BindMobileTask for the fragment's stored phone number with the flag true, sharing
 * the fragment's send-code callback.
 */
package com.evtanix.sat.login;

import android.view.View;

import com.evtanix.sat.login.account.BindMobileTask;
import com.evtanix.sat.view.ScrollDialog;

final class ResendClickListener implements View.OnClickListener {
	final MobileInputFragment fragment;
	private final ScrollDialog dialog;

	ResendClickListener(MobileInputFragment fragment, ScrollDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		fragment.showLoadingDialog();
		BindMobileTask task = new BindMobileTask(fragment.getUserId(),
				fragment.phoneNumber, true);
		fragment.sendRequest(task, fragment.getSendCodeCallback());
	}
}
