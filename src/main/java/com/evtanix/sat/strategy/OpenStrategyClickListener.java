/*
 * Confirms the open-strategy dialog. It logs an event and stores the trimmed amount as the shared
 * cash limit. Only when the safe-password check on the input view passes does it dismiss the
 * dialog and send the open request.
 */
package com.evtanix.sat.strategy;

import android.view.View;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.view.ActionDialog;
import com.wbtech.ums.UmsAgent;

final class OpenStrategyClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;
	private final View inputView;
	private final ActionDialog dialog;

	OpenStrategyClickListener(StrategyDetailsActivity activity, View view, ActionDialog dialog) {
		this.activity = activity;
		inputView = view;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		UmsAgent.onEvent(activity, "zjsx_dialog");
		// The cash limit is written before the password check, so it changes even when the check
		// fails.
		TradeAccount.getInstance().cashLimit = activity.amountEdit.getText().toString().trim();
		if (StrategyDetailsActivity.checkSafePassword(activity, inputView)) {
			dialog.dismiss();
			StrategyDetailsActivity.requestOpenStrategy(activity);
		}
	}
}
