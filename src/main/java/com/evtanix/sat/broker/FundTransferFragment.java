/*
 * Collects an amount, a ratio and, when needed, a trade password, then sends an
 * OperateStrategyRequest for the fund and strategy held in BindBrokerActivity. onCreateView fills
 * the screen from the activity and decides whether the password row is shown. The confirm click
 * saves the ratio, runs validateInput and sends the request with a lazily created
 * FundTransferCallback that finishes binding. Each validation error opens a dialog whose button
 * clears the ratio field.
 */
package com.evtanix.sat.broker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.my.ModifySecurityPwdActivity;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.strategy.api.OperateStrategyRequest;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.ImageDisplayer;
import com.evtanix.sat.view.ClearableEditText;
import com.evtanix.sat.view.ScrollDialog;
import com.wbtech.ums.UmsAgent;

public final class FundTransferFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Set by validateInput and read by the confirm click, so it holds the value from the latest
	 * validation.
	 */
	private String amount;
	private TaskHandler callback;
	private ImageDisplayer imageLoader;
	EditText ratioEdit;
	private EditText defaultAmountEdit;
	private ClearableEditText tradePwdEdit;
	private View pwdLayout;

	/**
	 * Returns true only if the fragment is attached, the ratio is an integer from 1 to 5, and,
	 * when the password row is visible, the password passes AppUtils.isValidPassword.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (isAdded()) {
			amount = defaultAmountEdit.getText().toString().trim();
			// An empty amount becomes 100000, the same value shown as the hint; any other text is
			// passed on unchecked.
			if (TextUtils.isEmpty(amount)) {
				amount = "100000";
			}
			String ratioStr = ratioEdit.getText().toString().trim();
			try {
				// For example, "3" passes, "0" or "-2" gives the not-negative message, "6" gives
				// the too-large message, and "" or "2.5" throws and gives the integer message.
				int ratio = Integer.parseInt(ratioStr);
				if (ratio <= 0) {
					this.showErrorDialog(R.string.message_ratio_can_not_negative);
					return result;
				} else if (ratio > 5) {
					this.showErrorDialog(R.string.message_ratio_too_large);
					return result;
				}
			} catch (NumberFormatException e) {
				this.showErrorDialog(R.string.message_ratio_must_be_integer);
				return result;
			}
			result = true;
			if (pwdLayout.getVisibility() == View.VISIBLE) {
				result = AppUtils.isValidPassword(getActivity(), tradePwdEdit.getText().toString());
			}
		}
		return result;
	}

	private void showErrorDialog(int resId) {
		if (isAdded()) {
			ScrollDialog scrollDialog = new ScrollDialog(getActivity(), true);
			scrollDialog.setMessageResource(resId);
			scrollDialog.setPositiveButton(R.string.reset_continue, new ClearInputListener(this, scrollDialog));
			scrollDialog.show();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup) {
		View layout = layoutinflater.inflate(R.layout.fund_transfer_fragment, viewgroup, false);
		imageLoader = ImageDisplayer.getInstance(getActivity());
		layout.findViewById(R.id.transfer_confirm_btn).setOnClickListener(this);
		layout.findViewById(R.id.title_leftbtn).setOnClickListener(this);
		layout.findViewById(R.id.reset_password).setOnClickListener(this);
		
		defaultAmountEdit = (EditText)layout.findViewById(R.id.fund_transfer_amount);
		defaultAmountEdit.setHint("100000");
		ratioEdit = (EditText)layout.findViewById(R.id.ratio_input);
		// Prefilled with the last ratio saved on confirm.
		ratioEdit.setText(TradeAccount.getInstance().stockNumLimit);
		
		pwdLayout = layout.findViewById(R.id.trade_pwd_layout);
		tradePwdEdit = (ClearableEditText)layout.findViewById(R.id.trade_pwd_input);
		tradePwdEdit.setHintResource(R.string.input_trade_remind);
		tradePwdEdit.setInputKind(1);
		
		BindBrokerActivity activity = ((BindBrokerActivity) getActivity());
		boolean passwordFree = BrokerInfo.isSpecialCode(activity.brokerId);
		// The row is only made visible here, when no safe password is stored and the broker is not
		// password-free; otherwise it keeps the visibility the layout gives it.
		if (TextUtils.isEmpty(activity.safePassword) && !passwordFree) {
			pwdLayout.setVisibility(View.VISIBLE);
		}
		
		ImageView logoView = (ImageView) layout.findViewById(R.id.broker_logo_view);
		TextView titleView = (TextView) layout.findViewById(R.id.broker_title_view);
		TextView serialView = (TextView) layout.findViewById(R.id.broker_serial_view);
		TextView fundView = (TextView) layout.findViewById(R.id.broker_fund_text);
		imageLoader.displayImage(activity.brokerLogo, logoView);
		titleView.setText(activity.brokerName);
		if (!TextUtils.isEmpty(activity.fundCode)) {
			serialView.setText("(帐号：" + activity.fundCode + ")");
		}
		fundView.setText(activity.enableCash);
		return layout;
	}

	@Override
	public final void onClick(View view) {
		if (isAdded()) {
			int viewId = view.getId();
			if (viewId == R.id.title_leftbtn) {
				finishIfAdded();
			} else if (viewId == R.id.reset_password) {
				startActivityFromFragment(new Intent(getActivity(), ModifySecurityPwdActivity.class));
			} else if (viewId == R.id.transfer_confirm_btn) {
				UmsAgent.onEvent(getActivity(), "zijinshangxian_page");
				// Saved before validation, so even a rejected value is what the next onCreateView
				// prefills.
				TradeAccount.getInstance().stockNumLimit = ratioEdit.getText().toString().trim();
				if (validateInput()) {
					if (isAdded()) {
						showLoadingDialog();
						BindBrokerActivity activity = (BindBrokerActivity) getActivity();
						String accountId = getUserId();
						// A stored safe password takes precedence over the typed one.
						String pwd = TextUtils.isEmpty(activity.safePassword) 
								? tradePwdEdit.getText().toString() : activity.safePassword;
						// fundId is the value the bind callbacks copy from the result's fund_id;
						// amount was set by validateInput just above.
						OperateStrategyRequest request = new OperateStrategyRequest(0, accountId, 
								activity.fundId, activity.strategyId, amount, 
								OperateStrategyRequest.OPTYPE_SAFE_PWD, pwd, TradeAccount.getInstance().stockNumLimit);
						TaskHandler handler;
						if (isAdded()) {
							if (callback == null) {
								callback = new FundTransferCallback(this, this.getActivity());
							}
							handler = callback;
						} else {
							handler = null;
						}
						sendRequest(request, handler);
					}
				}
			}
		}
	}
}
