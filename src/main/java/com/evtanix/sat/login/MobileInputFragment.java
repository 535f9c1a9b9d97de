/*
 * Collects the phone number to bind, checks it locally and asks the server for binding data
 * through a BindMobileTask. The reply is handled by SendCodeCallback, and ResendClickListener
 * repeats the request with its last argument true, using the phoneNumber kept here.
 */
package com.evtanix.sat.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.login.account.BindMobileTask;
import com.evtanix.sat.task.TaskHandler;

import java.util.regex.Pattern;

public final class MobileInputFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText phoneInput;
	private TextView errorText;

	/**
	 * Package-private so ResendClickListener can resend for the number last checked here.
	 */
	String phoneNumber;
	private TaskHandler sendCodeCallback;

	final TaskHandler getSendCodeCallback() {
		if (!isAdded()) {
			return null;
		}
		if (sendCodeCallback == null) {
			sendCodeCallback = new SendCodeCallback(this, getActivity());
		}
		return sendCodeCallback;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.share_mobile_input_content, container, false);

		phoneInput = (EditText) view.findViewById(R.id.phone);
		errorText = (TextView) view.findViewById(R.id.error_hint);

		View verify = view.findViewById(R.id.verify);
		verify.setOnClickListener(this);

		View backButton = view.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		return view;
	}

	@Override
	public final void onClick(View v) {
		if (isAdded()) {
			int id = v.getId();
			if (id == R.id.verify) {
				// The trimmed number must be 1 followed by exactly ten digits, e.g. "12345678901"
				// passes, while a ten-digit or plus-prefixed number shows the error text instead
				// of sending.
				phoneNumber = phoneInput.getText().toString().trim();
				// 11位以1开头的手机号
				if (Pattern.compile("^1[0-9]{10}$").matcher(phoneNumber).matches()) {
					errorText.setVisibility(View.GONE);

					showLoadingDialog();
					BindMobileTask task = new BindMobileTask(getUserId(),
							phoneNumber, false);
					sendRequest(task, getSendCodeCallback());
				} else {
					errorText.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.back) {
				// Back ends the whole binding activity with RESULT_OK rather than returning to an
				// earlier step.
				BindMobileActivity activity = (BindMobileActivity) getActivity();
				activity.finishWithOk();
			}
		}
	}
}
