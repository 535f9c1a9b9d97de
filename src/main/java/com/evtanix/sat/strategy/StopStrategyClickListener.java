/*
 * Clears the shared openTradingClientAfterStop flag before the close request, because
 * StrategyDetailsCallback reads it when the stop result arrives.
 */
package com.evtanix.sat.strategy;

import android.view.View;

final class StopStrategyClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;

	StopStrategyClickListener(StrategyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Stops the strategy without opening the trading client.
		activity.openTradingClientAfterStop = false;
		StrategyDetailsActivity.requestCloseStrategy(activity);
	}
}
