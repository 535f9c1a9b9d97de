/*
 * Logs an analytics event and opens the trade record screen for the activity's current strategy
 * id, which TradeRecord then sends with each page request.
 */
package com.evtanix.sat.strategy;

import android.content.Intent;
import android.view.View;

import com.wbtech.ums.UmsAgent;

final class TradeRecordClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;

	TradeRecordClickListener(StrategyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UmsAgent.onEvent(activity, "ckgd");
		Intent intent = TradeRecord.createIntent(activity, activity.strategyId);
		activity.startActivityWithAnim(intent);
	}
}
