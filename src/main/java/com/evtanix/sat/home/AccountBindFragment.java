/*
 * Presents a single bind button and drives binding the current user to a broker. A click reads the
 * shared TradeAccount user: with no mobile it opens BindMobileActivity, otherwise bindBroker sends
 * a BindBrokerRequest built from the user's account field. That request and loadAccount's
 * UserInfoTask both report to one lazily built BindResultCallback. The callback may call
 * bindBroker or startBindBroker in turn, so the fragment must stay added for the chain to
 * continue.
 */
package com.evtanix.sat.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.broker.request.BindBrokerRequest;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.login.BindMobileActivity;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.task.TaskHandler;

public final class AccountBindFragment extends BaseFragment implements
		View.OnClickListener {

	private TaskHandler callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		final View content = inflater.inflate(R.layout.account_bind_transparent_bottom, container, false);
		content.findViewById(R.id.account_bind).setOnClickListener(this);
		return content;
	}

	@Override
	public void onClick(View source) {
		// Clicks that arrive after the fragment is detached are dropped, because the branches
		// below need the host activity.
		if (!isAdded()) {
			return;
		}

		if (source.getId() == R.id.account_bind) {
			final AccountInfo userInfo = TradeAccount.getInstance().currentUser;
			// With no current user the click does nothing.
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.mobile)) {
					// The mobile is not configured. Guide the user to set a
					// mobile first.
					startActivityForResultFromFragment(new Intent (this.getActivity(), BindMobileActivity.class), 4);
				} else {
					bindBroker();
				}
			}
		}
	}
	
	public void loadAccount(){
		showLoadingDialog();
		final String userId = getUserId();
		// Request code 1 matches the AccountInfo case in BindResultCallback.onResult, which calls
		// bindBroker once the returned user has a mobile.
		sendRequest(new UserInfoTask(1, userId), getCallback());
	}

	final void bindBroker() {
		if (!isAdded()) {
			return;
		}

		showLoadingDialog();
		final String brokerCode = TradeAccount.getInstance().currentUser.account;
		final String userId = getUserId();
		// Request code 2 matches the JSONObject case in BindResultCallback.onResult.
		sendRequest(new BindBrokerRequest(2, userId, brokerCode), getCallback());
	}

	/**
	 * Builds the handler once and reuses it; returns null while the fragment is not added.
	 */
	private TaskHandler getCallback() {
		if (!isAdded()) {
			return null;
		}

		if (callback == null) {
			callback = new BindResultCallback(this, getActivity());
		}

		return callback;
	}

	static void updateUserInfo(AccountInfo userInfo) {
		TradeAccount.getInstance().updateUser(userInfo);
	}

	void startBindBroker(Intent intent) {
		// BindResultCallback calls this to open the binding screen with request code 5.
		startActivityForResultFromFragment(intent, 5);
	}

}
