/*
 * Final binding step, which asks for an SMS check code and a new safe password. The send-code
 * button posts a SendCheckCodeRequest and starts a 60-second CountdownHandler that keeps the
 * button disabled. The confirm button validates the inputs, stores the password as the activity's
 * safePassword, and sends a BindBrokerRequest with the account details BindBrokerFragment stored
 * on the activity. SmsCallback handles both replies.
 */
package com.evtanix.sat.broker;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.broker.request.BindBrokerRequest;
import com.evtanix.sat.broker.request.SendCheckCodeRequest;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.NetworkUtil;
import com.evtanix.sat.util.ToastUtil;
import com.evtanix.sat.view.ClearableEditText;

public final class SmsBindFragment extends BaseFragment implements
		View.OnClickListener {
	private ClearableEditText codeEdit, passwordEdit, confirmEdit;
	private TaskHandler callback;
	Button sendCodeButton;
	/**
	 * Seconds left before sending a code is allowed again; CountdownHandler decrements it and puts
	 * it back to 60 at zero.
	 */
	int countdown = 60;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed the
	 * fragment.
	 */
	Handler timerHandler = new CountdownHandler(this);

	/**
	 * Returns the shared SMS callback, created lazily; null when isAdded() is
	 * false.
	 */
	private TaskHandler obtainCallback() {
		TaskHandler result;
		if (!isAdded()) {
			result = null;
		} else {
			if (callback == null) {
				callback = new SmsCallback(this, getActivity());
			}
			result = callback;
		}
		return result;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup) {
		View layout = layoutinflater.inflate(R.layout.sms_bind_fragment, viewgroup, false);
		layout.findViewById(R.id.transfer_confirm_btn).setOnClickListener(this);
		layout.findViewById(R.id.title_leftbtn).setOnClickListener(this);
		
		sendCodeButton = (Button) layout.findViewById(R.id.send_code_btn);
		sendCodeButton.setOnClickListener(this);
		
		codeEdit = (ClearableEditText) layout.findViewById(R.id.sms_code_input);
		codeEdit.setHintResource(R.string.input_sms_code);
		codeEdit.setInputKind(2);
		codeEdit.limitLength();
		
		passwordEdit = (ClearableEditText) layout.findViewById(R.id.set_trade_pwd_input);
		passwordEdit.setHintResource(R.string.input_trade_remind);
		passwordEdit.setInputKind(1);
		
		confirmEdit = (ClearableEditText) layout.findViewById(R.id.trade_pwd_confirm_input);
		confirmEdit.setHintResource(R.string.input_trade_pwd_confirm);
		confirmEdit.setInputKind(1);
		return layout;
	}

	@Override
	public final void onClick(View view) {
		if (isAdded()) {
			int viewId = view.getId();
			if (viewId == R.id.transfer_confirm_btn) {
				boolean valid = false;
				if (isAdded()) {
					// Checks run in order, and the first failure shows its own message and stops;
					// the code must be exactly 6 characters, so "12345" or "1234567" is refused.
					String authCode = codeEdit.getText().toString();
					String password = passwordEdit.getText().toString();
					// Only the confirm value is trimmed; the password is compared as typed.
					String confirm = confirmEdit.getText().toString().trim();
					FragmentActivity fragmentActivity = getActivity();
					if (TextUtils.isEmpty(authCode)) {
						ToastUtil.showToast(fragmentActivity, R.string.input_sms_code);
					} else if (authCode.length() != 6) {
						ToastUtil.showToast(fragmentActivity, R.string.message_illegal_code);
					} else if (!AppUtils.isValidPassword(getActivity(), password)) {
						// the password check reports the problem itself
					} else if (TextUtils.isEmpty(confirm)) {
						ToastUtil.showToast(fragmentActivity, R.string.input_trade_pwd_confirm);
					} else if (!password.equals(confirm)) {
						ToastUtil.showToast(fragmentActivity, R.string.message_password_disaccord);
					} else {
						((BindBrokerActivity) getActivity()).safePassword = password;
						// safePassword is stored just above, before the request below reads it
						// back from the activity.
						valid = true;
					}
				}

				if (valid && this.isAdded()) {
					showLoadingDialog();
					BindBrokerActivity activity = (BindBrokerActivity) getActivity();
					String code = codeEdit.getText().toString();
					// fundCode, tradePassword and commPassword are the values that
					// BindBrokerFragment's confirm click stored on the activity.
					BindBrokerRequest request = new BindBrokerRequest(
							getUserId(), activity.brokerId,
							activity.fundCode, activity.tradePassword);
					if (!TextUtils.isEmpty(activity.deptCode)) {
						request.setDeptCode(activity.deptCode);
					}
					request.setCheckCode(code);
					request.setSafePassword(activity.safePassword);
					request.setCommPassword(activity.commPassword);
					sendRequest(request, obtainCallback());
				}
			} else if (viewId == R.id.title_leftbtn) {
				getActivity().onBackPressed();
			} else if (viewId == R.id.send_code_btn) {
				// Without a network, nothing is sent and the countdown does not start.
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					if (this.isAdded()) {
						// The code is requested for the fund account typed on the bind screen.
						String fundCode = ((BindBrokerActivity) getActivity()).fundCode;
						SendCheckCodeRequest request = new SendCheckCodeRequest(
								getUserId(), fundCode);
						sendRequest(request, obtainCallback());
					}
					// The button is disabled and the countdown starts even if isAdded() failed and no
					// code was sent.
					sendCodeButton.setClickable(false);
					timerHandler.sendEmptyMessage(1);
				} else {
					ToastUtil.showToast(getActivity(), R.string.message_network_unavailable);
				}
			}
		}
	}
}
