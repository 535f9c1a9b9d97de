package com.evtanix.sat.strategy;

import android.view.View;

final class AutoTradeOffClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;

	AutoTradeOffClickListener(StrategyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Turns auto trade off right away, without asking for confirmation.
		activity.openStoreAfterStop = false;
		StrategyDetailsActivity.requestCloseStrategy(activity);
	}
}
