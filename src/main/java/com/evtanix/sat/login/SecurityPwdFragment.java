/*
 * Asks for the trade password: confirm validates the text with AppUtils.isValidPassword, shows a
 * loading dialog and sends a VerifySafePwdTask, whose answer goes to a single lazily created
 * SecurityPwdCallback; the forget link opens ModifySecurityPwdActivity.
 */
package com.evtanix.sat.login;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.login.account.VerifySafePwdTask;
import com.evtanix.sat.my.ModifySecurityPwdActivity;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.view.ClearableEditText;

public final class SecurityPwdFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Package-private so the callback can read and clear it.
	 */
	ClearableEditText pwdInput;
	private TaskHandler pwdCallback;

	/**
	 * Static, so the value set by SecurityPwdCallback outlives this fragment and is shared by
	 * every instance; it stays empty until a check succeeds.
	 */
	public static String securityPwd = "";

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.trade_pwd_content,
				container, false);

		view.findViewById(R.id.forget_pwd).setOnClickListener(this);
		view.findViewById(R.id.trade_confirm).setOnClickListener(this);

		pwdInput = (ClearableEditText) view
				.findViewById(R.id.trade_pwd);
		pwdInput.setHintResource(R.string.hint_trade_pwd);
		pwdInput.setInputKind(1);

		return view;
	}

	@Override
	public final void onClick(View v) {
		if (isAdded()) {
			int id = v.getId();
			if (id == R.id.forget_pwd) {
				startActivityFromFragment(new Intent(getActivity(),ModifySecurityPwdActivity.class));
			} else if (id == R.id.trade_confirm) {
				boolean valid = false;
				if (isAdded()) {
					String pwd = pwdInput.getText().toString();
					if (AppUtils.isValidPassword(getActivity(), pwd)) {
						valid = true;
					}
				}
				if (valid) {
					showLoadingDialog();
					// The text is trimmed only for the request; the validation above saw it
					// untrimmed.
					String pwd = pwdInput.getText().toString().trim();
					VerifySafePwdTask task = new VerifySafePwdTask(getUserId(), pwd);
					sendRequest(task, getPwdCallback());
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////
	// About security password verification

	private TaskHandler getPwdCallback() {
		// Null when detached; otherwise one handler is made and reused.
		if (!isAdded()) {
			return null;
		}
		if (pwdCallback == null) {
			pwdCallback = new SecurityPwdCallback(this, getActivity());
		}
		return pwdCallback;
	}

}
