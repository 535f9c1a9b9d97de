/*
 * Completes the binding flow once FundTransferFragment's strategy request answers: every
 * resultType delivered while the fragment is attached calls finishBinding.
 */
package com.evtanix.sat.broker;

import android.content.Context;

import com.evtanix.sat.task.ToastTaskHandler;

final class FundTransferCallback extends ToastTaskHandler {
	final FundTransferFragment owner;

	FundTransferCallback(FundTransferFragment fundTransferFragment,
			Context context) {
		super(context);
		owner = fundTransferFragment;
	}

	@Override
	public final void onResult(int what, Object obj) {
		if (owner.isAdded()) {
			((BindBrokerActivity) owner.getActivity()).finishBinding();
		}
	}
}
