/*
 * Screen where the user enters a fund account and trade passwords for the broker chosen in
 * BindBrokerActivity and accepts the binding protocol. A valid confirm click copies the inputs
 * onto the activity and opens the protocol dialog. That dialog's agree button, through
 * AgreementClickListener, either calls sendBindRequest or hands over to the password fragment.
 * Opening the protocol from the link only ticks the agreement box. Replies go to one
 * BindResultCallback shared by the bind and user-info requests.
 */
package com.evtanix.sat.broker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.broker.request.BindBrokerRequest;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.DensityUtil;
import com.evtanix.sat.util.ImageDisplayer;
import com.evtanix.sat.util.ToastUtil;
import com.evtanix.sat.view.ClearableEditText;
import com.evtanix.sat.view.ScrollDialog;

public final class BindBrokerFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * The text of extraInput becomes activity.fundCode; the other two fields become tradePassword
	 * and commPassword.
	 */
	private ClearableEditText extraInput, passwordInput, confirmInput;
	private ImageDisplayer imageLoader;
	private ImageView logoView;
	private LinearLayout passwordLayout;
	private TextView titleView;
	/**
	 * Must be checked before confirm goes on; AgreementClickListener ticks it when the protocol
	 * was opened from the link.
	 */
	CheckBox agreeBox;
	/**
	 * ProtocolLayoutListener may split the protocol text across protocolLink and protocolTail; a
	 * click on either opens the protocol in read mode.
	 */
	TextView protocolLink;
	TextView protocolTail;
	/**
	 * Recomputed from BrokerInfo.isSpecialCode(brokerId) on each onShow. When true, the password
	 * row is hidden, the field checks are skipped and binding uses the current user's account.
	 */
	boolean passwordFree;
	private TaskHandler loginCallback;
	private final String protocolUrl = "file:///android_asset/stockautotrade/bind_protocol.html";

	/**
	 * Returns null when isAdded() is false; otherwise creates one callback lazily and reuses it for
	 * later requests.
	 */
	final TaskHandler obtainCallback() {
		TaskHandler handler;
		if (!isAdded()) {
			handler = null;
		} else {
			if (loginCallback == null) {
				loginCallback = new BindResultCallback(this, getActivity());
			}
			handler = loginCallback;
		}
		return handler;
	}

	/**
	 * With true, builds a type-1 request from the current user's account. With false, builds one
	 * from the broker, account and passwords that the confirm click stored on the activity.
	 * Nothing is sent once the fragment is detached.
	 */
	void sendBindRequest(boolean useCurrentAccount) {
		if (isAdded()) {
			showLoadingDialog();
			BindBrokerRequest request;
			if (useCurrentAccount) {
				String code = TradeAccount.getInstance().currentUser.account;
				request = new BindBrokerRequest(1, getUserId(), code);
			} else {
				BindBrokerActivity bindActivity = (BindBrokerActivity) getActivity();
				request = new BindBrokerRequest(
						getUserId(), bindActivity.brokerId,
						bindActivity.fundCode, bindActivity.tradePassword);
				if (!TextUtils.isEmpty(bindActivity.deptCode)) {
					request.setDeptCode(bindActivity.deptCode);
				}
				// The confirm field value is sent as the comm password.
				request.setCommPassword(bindActivity.commPassword);
			}
			sendRequest(request, obtainCallback());
		}
	}

	/**
	 * isToAgree true means the dialog was opened to read the protocol, so its button only ticks
	 * agreeBox. False means validation passed, and its button carries on with binding.
	 */
	private void showProtocol(boolean isToAgree) {
		if (isAdded()) {
			ScrollDialog scrollDialog = new ScrollDialog(getActivity(), false);
			WebView webView = new WebView(getActivity());
			webView.loadUrl(protocolUrl);
			scrollDialog.setTitleResource(R.string.broker_protocol_title);
			scrollDialog.setContentBody(webView);
			// For example, a screen height of 1920 gives 1920 * 3 / 5 = 1152.
			scrollDialog.setContentHeight(DensityUtil.getScreenHeight(getActivity()) * 3 / 5);
			scrollDialog.setPositiveButton(R.string.agree_protocol,
					new AgreementClickListener(this, scrollDialog, isToAgree));
			scrollDialog.show();
		}
	}

	public final void requestUserInfo() {
		showLoadingDialog();
		String userId = getUserId();
		// Sent with type 3 through the shared callback, whose case 3 stores an AccountInfo result
		// on TradeAccount.
		sendRequest(new UserInfoTask(3, userId), obtainCallback());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		View layout = inflater.inflate(R.layout.bind_broker_fragment, container, false);
		imageLoader = ImageDisplayer.getInstance(getActivity());
		titleView = (TextView) layout.findViewById(R.id.broker_title_view);
		
		extraInput = (ClearableEditText) layout.findViewById(R.id.broker_input);
		extraInput.setHintResource(R.string.stock_account_name);
		
		passwordInput = (ClearableEditText) layout.findViewById(R.id.broker_password);
		passwordInput.setHintResource(R.string.broker_password);
		passwordInput.setInputKind(1);
		
		confirmInput = (ClearableEditText) layout.findViewById(R.id.broker_confirm);
		confirmInput.setHintResource(R.string.broker_password_confirm);
		confirmInput.setInputKind(1);
		
		logoView = (ImageView) layout.findViewById(R.id.broker_logo_view);
		agreeBox = (CheckBox) layout.findViewById(R.id.broker_agree_checkbox);
		passwordLayout = (LinearLayout) layout.findViewById(R.id.broker_password_layout);
		protocolLink = (TextView) layout.findViewById(R.id.broker_to_protocol_text);
		protocolLink.setOnClickListener(this);
		protocolTail = (TextView) layout.findViewById(R.id.broker_to_protocol_text_tail);
		ViewTreeObserver observer = protocolLink.getViewTreeObserver();
		// The split needs the view's measured width, which exists only after layout, so it waits
		// for a global layout pass.
		observer.addOnGlobalLayoutListener(new ProtocolLayoutListener(this));
		layout.findViewById(R.id.confirm_button).setOnClickListener(this);
		layout.findViewById(R.id.title_leftbtn).setOnClickListener(this);
		return layout;
	}

	@Override
	public final void onShow() {
		super.onShow();
		if (isAdded()) {
			BindBrokerActivity activity = (BindBrokerActivity) getActivity();
			passwordFree = BrokerInfo.isSpecialCode(activity.brokerId);
			if (passwordFree) {
				passwordLayout.setVisibility(View.GONE);
			} else {
				passwordLayout.setVisibility(View.VISIBLE);
			}
			titleView.setText(activity.brokerName);
			imageLoader.displayImage(activity.brokerLogo, logoView);
		}
		// Inputs are cleared on every show, even when isAdded() is false.
		extraInput.clearText();
		passwordInput.clearText();
		confirmInput.clearText();
	}

	@Override
	public final void onClick(View view) {
		if (isAdded()) {
			int viewId = view.getId();
			if (viewId == R.id.title_leftbtn) {
				getActivity().onBackPressed();
			} else if (viewId == R.id.confirm_button) {
				boolean valid = false;
				if (isAdded()) {
					String extra = extraInput.getText().toString().trim();
					// The password is not trimmed: " abc" differs from its trim "abc" and is
					// refused with the space message.
					String password = passwordInput.getText().toString();
					// An empty confirm value passes; a non-empty one is only checked for leading
					// or trailing spaces.
					String confirm = confirmInput.getText().toString();
					// passwordFree skips the first four checks and leaves only the agreement box,
					// so a password-free broker with empty fields and the box ticked still passes.
					if (!passwordFree && TextUtils.isEmpty(extra)) {
						ToastUtil.showToast(getActivity(), R.string.stock_account_name);
					} else if (!passwordFree && TextUtils.isEmpty(password)) {
						ToastUtil.showToast(getActivity(), R.string.broker_password);
					} else if (!passwordFree && !password.equals(password.trim())) {
						ToastUtil.showToast(getActivity(), R.string.message_password_with_space);
					} else if (!passwordFree && !TextUtils.isEmpty(confirm) && !confirm.equals(confirm.trim())) {
						ToastUtil.showToast(getActivity(), R.string.message_confirm_with_space);
					} else if (!agreeBox.isChecked()) {
						ToastUtil.showToast(getActivity(), R.string.message_disagree_with_protocol);
					} else {
						BindBrokerActivity activity = (BindBrokerActivity) getActivity();
						activity.fundCode = extra;
						activity.tradePassword = password;
						activity.commPassword = confirm;
						valid = true;
					}
				}
				if (valid) {
					// No request goes out here; binding starts from the protocol dialog's agree
					// button.
					showProtocol(false);
				}
			} else if (viewId == R.id.broker_to_protocol_text) {
				showProtocol(true);
			} else if (viewId == R.id.broker_to_protocol_text_tail) {
				showProtocol(true);
			}
		}
	}
}
