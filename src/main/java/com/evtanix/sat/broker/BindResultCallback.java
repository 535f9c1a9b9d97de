/*
 * Receives results of BindBrokerFragment's bind and user-info requests and moves
 * BindBrokerActivity to its next step. Nothing happens once the fragment is detached. Otherwise
 * the loading dialog is hidden first, and the next step is chosen by resultType.
 */
package com.evtanix.sat.broker;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.task.ToastTaskHandler;
import com.wbtech.ums.UmsAgent;

import org.json.JSONObject;

final class BindResultCallback extends ToastTaskHandler {
	final BindBrokerFragment owner;

	BindResultCallback(BindBrokerFragment bindBrokerFragment, Context context) {
		super(context);
		owner = bindBrokerFragment;
	}

	@Override
	public final void onResult(int resultType, Object resultObj) {
		if (owner.isAdded()) {
			owner.hideLoading();
			switch (resultType) {
			case 1:
				UmsAgent.onEvent(owner.getActivity(), "mnzh_suc");
				BindBrokerActivity bindActivity = (BindBrokerActivity) owner.getActivity();
				// With a strategyId, the fund fields are copied and showZjfpFragment is called,
				// but only for a JSONObject result; any other result ends here with no navigation.
				if (!TextUtils.isEmpty(bindActivity.strategyId)) {
					if (resultObj instanceof JSONObject) {
						JSONObject json = (JSONObject) resultObj;
						bindActivity.fundId = json.optString("fund_id");
						bindActivity.currentCash = json.optString("current_cash");
						bindActivity.enableCash = json.optString("enable_cash");
						bindActivity.showZjfpFragment();
					}
					return;
				}
				bindActivity.finishBinding();
				return;

			case 2:
				UmsAgent.onEvent(owner.getActivity(), "spzh_suc");
				break;

			case 3:
				if (resultObj instanceof AccountInfo) {
					TradeAccount.getInstance().updateUser((AccountInfo) resultObj);
				}
				return;
			}
			
			// Reached by resultType 2 and by any type not in the switch. A non-JSON result still
			// leads to showZjfpFragment, with the fund fields left as they were.
			BindBrokerActivity bindActivity = (BindBrokerActivity) owner.getActivity();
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
		}
	}
}
