/*
 * Shows the login form and starts a login request. The account text is kept in the shared
 * TradeAccount so it survives leaving the screen, while the password is cleared on each resume. A
 * login click checks the form, shows a loading dialog and sends a UserIdTask whose reply goes to
 * one lazily created LoginCallback; the register button opens the registration page in the in-app
 * browser.
 */
package com.evtanix.sat.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.login.account.UserIdTask;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.ToastUtil;
import com.evtanix.sat.view.ClearableEditText;

public final class LoginFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener {

	private ClearableEditText accountInput;
	/**
	 * Package-private so LoginCallback can clear it after a successful login.
	 */
	ClearableEditText passwordInput;
	private Button loginButton;
	private Button registerButton;
	private TaskHandler loginCallback;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.my_login_content,
				container, false);

		accountInput = (ClearableEditText) view
				.findViewById(R.id.account);
		accountInput.setHintResource(R.string.hint_email_or_phone);
		accountInput.setOnFocusChangeListener(this);

		passwordInput = (ClearableEditText) view
				.findViewById(R.id.password);
		passwordInput.setInputKind(1);
		passwordInput.setHintResource(R.string.hint_user_password);

		loginButton = (Button) view.findViewById(R.id.login);
		loginButton.setOnClickListener(this);

		registerButton = (Button) view.findViewById(R.id.register);
		registerButton.setOnClickListener(this);

		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		TradeAccount account = TradeAccount.getInstance();
		// Restores the last account text saved by onFocusChange.
		accountInput.setText(account.loginAccount);
		passwordInput.clearText();
	}

	@Override
	public final void onClick(View v) {
		if (isAdded()) {
			int id = v.getId();
			if (id == R.id.login) {
				// Only the account is trimmed; the password is taken as typed so formIsFilled can
				// reject one with outer spaces.
				String email = accountInput.getText().toString().trim();
				String password = passwordInput.getText().toString();
				if (formIsFilled(email, password)) {
					showLoadingDialog();
					UserIdTask task = new UserIdTask(email, password);
					sendRequest(task, getLoginCallback());
				}
			} else if (id == R.id.register) {
				Context context = getActivity();
				String title = getString(R.string.title_register);
				String url = getString(R.string.url_register);
				Intent intent = BrowserActivity.createIntent(context, title, url);
				startActivityFromFragment(intent);
			}
		}
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Runs on both gaining and losing focus, saving the current text each time.
		TradeAccount.getInstance().loginAccount = accountInput.getText()
				.toString();
	}

	///////////////////////////////////////////////////////////////////
	// About login

	private boolean formIsFilled(String email, String password) {
		// Checks in order: empty account, empty password, then a password with leading or trailing
		// whitespace, e.g. " abc" fails because trim gives "abc"; each failure shows its own toast
		// and returns false, and a detached fragment also returns false.
		if (isAdded()) {
			if (TextUtils.isEmpty(email)) {
				ToastUtil.showToast(getActivity(), R.string.toast_email_required);
				return false;
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(getActivity(), R.string.toast_password_required);
				return false;
			} else if (!password.equals(password.trim())) {
				ToastUtil.showToast(getActivity(), R.string.toast_password_invalid);
				return false;
			}
			return true;
		}
		return false;
	}

	private TaskHandler getLoginCallback() {
		// Returns null when detached; otherwise the handler is created once and reused for every
		// later login.
		if (!isAdded()) {
			return null;
		}
		if (loginCallback == null) {
			loginCallback = new LoginCallback(this, getActivity());
		}
		return loginCallback;
	}
}
