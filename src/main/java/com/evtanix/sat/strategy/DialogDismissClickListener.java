package com.evtanix.sat.strategy;

import android.view.View;

import com.evtanix.sat.view.ScrollDialog;

final class DialogDismissClickListener implements View.OnClickListener {
	private final ScrollDialog dialog;
	final StrategyDetailsActivity activity;

	DialogDismissClickListener(StrategyDetailsActivity activity, ScrollDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog and resets the activity's dialog state as well.
		dialog.dismiss();
		StrategyDetailsActivity.requestRestartStrategy(activity);
	}
}
