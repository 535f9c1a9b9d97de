/*
 * Handles the answer to a trade-password check: the String "1" means accepted, so a double hash of
 * the entered text is kept in SecurityPwdFragment.securityPwd, the field is cleared, the account
 * is marked paid and the host shows its trade tab; any other string shows an invalid-password
 * toast.
 */
package com.evtanix.sat.login;

import android.content.Context;

import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.util.ToastUtil;
import com.wbtech.ums.util.HashUtil;

final class SecurityPwdCallback extends ToastTaskHandler {
	final SecurityPwdFragment fragment;

	SecurityPwdCallback(SecurityPwdFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int requestCode, Object result) {
		// Runs before the attachment check, so the loading dialog is hidden even for a dropped
		// reply.
		fragment.hideLoading();
		// A reply that arrives after the fragment left its activity is dropped.
		if (result instanceof String && fragment.isAdded()) {
			if(result.toString().equals("1"))
			{
				SecurityPwdFragment.securityPwd = HashUtil.hash(HashUtil.hash(fragment.pwdInput.getText().toString()));
				fragment.pwdInput.clearText();

				MainActivity activity = (MainActivity) fragment.getActivity();
				TradeAccount.getInstance().isPaid = true;
				activity.showTradeTab();
				
			}else
			{
				ToastUtil.showToast(fragment.getActivity(), R.string.trade_pwd_invalid);
			}
		}
	}
}
