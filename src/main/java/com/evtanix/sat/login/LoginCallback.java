/*
 * Handles the reply to a login request: a String result counts as success, a non-empty user id is
 * stored encrypted in preferences, the password field is emptied, push is registered and the
 * shared account flags are reset before the host redraws its current tab.
 */
package com.evtanix.sat.login;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.sat.MainActivity;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.push.PushRegistrar;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.StringCipher;
import com.wbtech.ums.UmsAgent;

final class LoginCallback extends ToastTaskHandler {
	final LoginFragment fragment;

	LoginCallback(LoginFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int requestCode, Object result) {
		// Replies that arrive after the fragment was detached are ignored, since getActivity would
		// then return null.
		if (fragment.isAdded()) {
			fragment.hideLoading();
			if (result instanceof String) {
				UmsAgent.onEvent(fragment.getActivity(), "denglu");
				final String userId = (String) result;
				if (!TextUtils.isEmpty(userId)) {
					Context context = fragment.getActivity();
					PrefsUtil.putPrefString(context, "sp_sat",
							"userid", StringCipher.encryptString(userId));
				}
				fragment.passwordInput.clearText();
				PushRegistrar.register(fragment.getActivity(), fragment.getUserId());

				// The host activity must be a MainActivity, or this cast throws.
				MainActivity activity = (MainActivity) fragment.getActivity();
				TradeAccount.getInstance().messagesStale = true;
				TradeAccount.getInstance().showTips = true;
				TradeAccount.getInstance().showGuide = true;
				TradeAccount.getInstance().isPaid = false;
				TradeAccount.getInstance().isTrading = true;
				activity.refreshCurrentTab();
			}
		}
	}
}
