/*
 * Shows MoveBrokerActivity's confirm dialog for every result that reaches onResult, whatever its
 * code or payload.
 */
package com.evtanix.sat.broker;

import android.content.Context;

import com.evtanix.sat.task.ToastTaskHandler;

final class MoveBrokerCallback extends ToastTaskHandler {
	final MoveBrokerActivity activity;

	MoveBrokerCallback(MoveBrokerActivity moveBrokerActivity, Context context) {
		super(context);
		activity = moveBrokerActivity;
	}

	@Override
	public final void onResult(int resultCode, Object resultObject) {
		MoveBrokerActivity.showConfirmDialog(activity);
	}
}
