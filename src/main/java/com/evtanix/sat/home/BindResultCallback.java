/*
 * Handles the results of the two requests sent by AccountBindFragment and ignores any that arrive
 * after the fragment is detached. Code 1 stores the returned user and goes on to bindBroker only
 * when that user now has a mobile. Code 2 reads fund fields from the JSON reply and opens the
 * broker-binding screen for the strategy selected in MainActivity. When no strategy is selected,
 * it switches to the trade tab instead.
 */
package com.evtanix.sat.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtanix.sat.MainActivity;
import com.evtanix.sat.broker.BindBrokerActivity;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.task.ToastTaskHandler;

import org.json.JSONObject;

final class BindResultCallback extends ToastTaskHandler {

	final AccountBindFragment fragment;

	BindResultCallback(AccountBindFragment fragment,
			Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onResult(int code, Object data) {
		if (!fragment.isAdded()) {
			return;
		}

		// The loading dialog is hidden before the switch, so it closes even for unknown codes.
		fragment.hideLoading();
		switch (code) {
		case 1: // AccountInfo
			// A mobile should be configured before binding to broker.
			if (data instanceof AccountInfo) {
				final AccountInfo userInfo = (AccountInfo)data;
				AccountBindFragment.updateUserInfo(userInfo);

				if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
					fragment.bindBroker();
				}
			}
			break;
		case 2: // JSONObject
			// Bind the strategy to an account.
			final String strategyId = ((MainActivity) fragment
					.getActivity()).selectedStrategyId;
			if (!TextUtils.isEmpty(strategyId)) {
				if (data instanceof JSONObject) {
					final JSONObject cashInfo = (JSONObject)data;
					// optString is used, so a reply missing any of these keys does not throw here.
					final String fundId = cashInfo.optString("fund_id");
					final String currentCash = cashInfo.optString("current_cash");
					final String enableCash = cashInfo.optString("enable_cash");
					final Intent intent = BindBrokerActivity.createMoniIntent(fragment
									.getActivity(), strategyId, fundId,
									currentCash, enableCash);
					fragment.startBindBroker(intent);
				}
			} else {
				((MainActivity) fragment.getActivity()).showTradeTab();
			}
			break;
		default:
			break;
		}
	}

}
