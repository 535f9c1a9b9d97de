/*
 * Screen for moving an existing fund account's broker binding. The intent extras supply the fund
 * id, account text, broker name and logo, which onCreate shows. The submit button checks the trade
 * password unless the account is simulated (isMncg), then sends a MoveBindRequest through a reused
 * MoveBrokerCallback. In simulated mode the password area and the link to
 * ModifySecurityPwdActivity are hidden. showConfirmDialog builds the post-move prompt with
 * separate close and confirm listeners.
 */
package com.evtanix.sat.broker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.broker.request.MoveBindRequest;
import com.evtanix.sat.my.ModifySecurityPwdActivity;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.ImageDisplayer;
import com.evtanix.sat.view.ClearableEditText;
import com.evtanix.sat.view.ConfirmDialog;

public class MoveBrokerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Packs the extras that onCreate reads back under the same keys; isMncg marks a
	 * simulated-trading account.
	 */
	public static Intent createIntent(Context context, String fundid, String fundAccount,
			String brokerName, String logoUrl, boolean isMncg) {
		Intent intent = new Intent(context, MoveBrokerActivity.class);

		intent.putExtra("fundid", fundid);
		intent.putExtra("fundaccount", fundAccount);
		intent.putExtra("brokerName", brokerName);
		intent.putExtra("logoUrl", logoUrl);
		intent.putExtra("isMncg", isMncg);
		return intent;
	}

	private ImageView brokerLogo;
	private TextView brokerNameView;
	private TextView modifyPwdView;
	private TextView accountView;
	private String fundId;
	private ClearableEditText passwordInput;
	private ImageDisplayer imageLoader;
	private boolean isMncg;
	private TaskHandler submitCallback;
	private ViewGroup containerView;

	/**
	 * Builds a dialog with no title and the move-success message. The negative button uses
	 * MoveBrokerCloseListener, and the positive button uses MoveBrokerConfirmListener, which also
	 * receives the dialog.
	 */
	static void showConfirmDialog(MoveBrokerActivity activity) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.hideTitle();
		dialog.setMessageResource(R.string.move_broker_success);
		dialog.setNegativeButton(new MoveBrokerCloseListener(activity));
		dialog.setPositiveButton(new MoveBrokerConfirmListener(activity, dialog));
		dialog.show();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.disappear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.move_bind_broker_submit_button:
			boolean check = true;
			String tradePassword = passwordInput.getText().toString();
			// Password validation is skipped for simulated accounts, so an empty password can be
			// submitted for them.
			if (!isMncg && !AppUtils.isValidPassword(this, tradePassword)) {
				check = false;
			}
			if (!check) {
				return;
			} else {
				// 提交绑定
				showLoadingDialog();
				// The request carries the trimmed password, while the check above saw the
				// untrimmed text.
				String tradePasswordStr = passwordInput.getText().toString()
						.trim();
				MoveBindRequest submitRequest = new MoveBindRequest(getUserId(), fundId,
						tradePasswordStr);
				// The callback is built on the first submit and reused for later ones.
				if (submitCallback == null) {
					submitCallback = new MoveBrokerCallback(this,this);
				}
				executeTask(submitRequest, submitCallback);
			}
			break;
		case R.id.move_bind_broker_modify:
			startActivityWithAnim(new Intent(this, ModifySecurityPwdActivity.class));
			break;
		// 返回上个页面
		case R.id.bind_broker_back:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_broker_activity);

		imageLoader = ImageDisplayer.getInstance(this);

		findViewById(R.id.move_bind_broker_submit_button).setOnClickListener(this);
		findViewById(R.id.bind_broker_back).setOnClickListener(this);
		modifyPwdView = (TextView) findViewById(R.id.move_bind_broker_modify);
		modifyPwdView.setOnClickListener(this);
		brokerLogo = (ImageView) findViewById(R.id.move_bind_broker_logo);
		brokerNameView = (TextView) findViewById(R.id.move_bind_broker_name);
		accountView = (TextView) findViewById(R.id.bind_broker_account);
		containerView = (ViewGroup) findViewById(R.id.move_bind_broker_fragment_container);

		passwordInput = (ClearableEditText) findViewById(R.id.move_bind_broker_edit_password);
		passwordInput.setInputKind(1);
		passwordInput.setHintResource(R.string.hint_trade_password);

		Intent intent = getIntent();
		// Any extra may be absent; getStringExtra then gives null and isMncg defaults to false, so
		// the full password form is shown.
		if (intent != null) {
			String logoUrl = intent.getStringExtra("logoUrl");
			imageLoader.displayImage(logoUrl, brokerLogo);

			String account = intent.getStringExtra("fundaccount");
			accountView.setText(account);

			String name = intent.getStringExtra("brokerName");
			brokerNameView.setText(name);

			fundId = intent.getStringExtra("fundid");
			isMncg = intent.getBooleanExtra("isMncg", false);
			if (isMncg) {
				containerView.setVisibility(View.GONE);
				modifyPwdView.setVisibility(View.GONE);
			}
		}
	}
}
