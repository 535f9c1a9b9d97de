/*
 * Positive-button handler for the logout dialog from AppUtils.showLogoutDialog: it dismisses the
 * dialog, then calls BaseActivity.logout.
 */
package com.evtanix.sat.util;

import android.view.View;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.view.ScrollDialog;

/**
 * 注销对话框按钮监听器：关闭对话框并注销
 */
final class LogoutListener implements View.OnClickListener {

	private final ScrollDialog dialog;

	LogoutListener(ScrollDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		BaseActivity.logout();
	}
}
