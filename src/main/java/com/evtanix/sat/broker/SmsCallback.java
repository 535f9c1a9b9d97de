/*
 * Handles SmsBindFragment's replies while it is still attached. The loading dialog is hidden for
 * every result; resultType 1 only shows the check-code toast, and 2 marks a successful bind and
 * moves on. Other types do nothing more.
 */
package com.evtanix.sat.broker;

import android.content.Context;

import com.evtanix.sat.R;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.util.ToastUtil;
import com.wbtech.ums.UmsAgent;

import org.json.JSONObject;

final class SmsCallback extends ToastTaskHandler {
	final SmsBindFragment owner;

	SmsCallback(SmsBindFragment smsBindFragment, Context context) {
		super(context);
		this.owner = smsBindFragment;
	}

	@Override
	public final void onResult(int resultType, Object resultObj) {
		if (owner.isAdded()) {
			owner.hideLoading();
			switch (resultType) {
			case 1:
				ToastUtil.showToast(owner.getActivity(), R.string.message_check_code_success);
				break;

			case 2:
				UmsAgent.onEvent(owner.getActivity(), "spzh_suc");
				BindBrokerActivity bindActivity = (BindBrokerActivity) owner.getActivity();
				// Mirrors BindResultCallback's shared path: from strategy details, the fund fields
				// are copied when the result is JSON and showZjfpFragment runs either way;
				// otherwise binding finishes.
				if (bindActivity.fromStrategyDetails) {
					if (resultObj instanceof JSONObject) {
						JSONObject json = (JSONObject) resultObj;
						bindActivity.fundId = json.optString("fund_id");
						bindActivity.currentCash = json.optString("current_cash");
						bindActivity.enableCash = json.optString("enable_cash");
					}
					bindActivity.showZjfpFragment();
				} else {
					bindActivity.finishBinding();
				}
				break;
			}
		}
	}
}
