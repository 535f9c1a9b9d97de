/*
 * Close handler for MoveBrokerActivity: it reports RESULT_OK and finishes, and unlike the confirm
 * path it does not open the trading client.
 */
package com.evtanix.sat.broker;

import android.app.Activity;
import android.view.View;

final class MoveBrokerCloseListener implements View.OnClickListener {
	final MoveBrokerActivity activity;

	MoveBrokerCloseListener(MoveBrokerActivity moveBrokerActivity) {
		this.activity = moveBrokerActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
