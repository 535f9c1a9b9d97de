/*
 * Logs an analytics event, dismisses the dialog, and then opens ModifySecurityPwdActivity through
 * the activity's startActivityWithAnim.
 */
package com.evtanix.sat.strategy;

import android.content.Intent;
import android.view.View;

import com.evtanix.sat.my.ModifySecurityPwdActivity;
import com.evtanix.sat.view.ActionDialog;
import com.wbtech.ums.UmsAgent;

final class ModifyPwdClickListener implements View.OnClickListener {
	private final ActionDialog dialog;
	final StrategyDetailsActivity activity;

	ModifyPwdClickListener(StrategyDetailsActivity activity, ActionDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		UmsAgent.onEvent(activity, "wjaqmm_dialog");
		dialog.dismiss();
		Intent intent = new Intent(activity, ModifySecurityPwdActivity.class);
		activity.startActivityWithAnim(intent);
	}
}
