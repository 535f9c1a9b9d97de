package com.evtanix.sat.strategy;

import android.view.View;

import com.evtanix.sat.view.ConfirmDialog;

final class AutoTradeOnClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;
	private final ConfirmDialog dialog;

	AutoTradeOnClickListener(StrategyDetailsActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Turning auto trade on happens only after the user confirms in this dialog.
		dialog.dismiss();
		activity.openStoreAfterStop = true;
		StrategyDetailsActivity.requestCloseStrategy(activity);
	}
}
