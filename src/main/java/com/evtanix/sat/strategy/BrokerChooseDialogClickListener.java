/*
 * Logs an analytics event and opens BrokerChooseActivity for a result with request code 1, then
 * dismisses the dialog.
 */
package com.evtanix.sat.strategy;

import android.content.Intent;
import android.view.View;

import com.evtanix.sat.view.ActionDialog;
import com.wbtech.ums.UmsAgent;

final class BrokerChooseDialogClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;
	private final ActionDialog dialog;

	BrokerChooseDialogClickListener(StrategyDetailsActivity activity, ActionDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		UmsAgent.onEvent(activity, "qhqs_dialog");
		Intent intent = new Intent(activity, BrokerChooseActivity.class);
		// The chosen row comes back as the "index" extra that BrokerChooseItemClickListener sets.
		activity.startActivityForResultWithAnim(intent, 1);
		dialog.dismiss();
	}
}
