/*
 * Hosts the broker-binding flow as a set of fragments that share state through this activity's
 * public fields: list and select fragments write the chosen broker, branch and account data here,
 * and later steps read it. onCreate picks the first screen from the intent extras: either the
 * broker list or, on the simulated-trading path, the fund-transfer screen with a fixed broker
 * already filled in. Each fragment is created on first use and reused on later switches, and
 * finishBinding records completion in the shared TradeAccount before closing.
 */
package com.evtanix.sat.broker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.util.KeyboardUtils;

import java.util.List;

/**
 * 绑定证券账号的Activity。
 */
public class BindBrokerActivity extends BaseActivity {

	private BrokerSelectFragment listResultFragment;

	private SmsBindFragment passwordFragment;

	private BindBrokerFragment tradeFragment;

	private DepartmentSelectFragment accountFragment;

	private FundTransferFragment zjfpFragment;

	private BrokerListFragment brokerListFragment;

	public String safePassword = "";

	public String brokerId;

	public String brokerName;

	public String brokerLogo;

	public String deptCode;

	public String currentCash;

	public String enableCash;

	public String fundId;

	public String commPassword;

	public String fundCode;

	public String tradePassword;

	public String strategyId;

	public boolean fromStrategyDetails;

	public boolean justShowList;

	public List brokerBranches;

	public List accountItems;

	private boolean setCashFromMoni = false;

	/**
	 * Builds the intent for the simulated-trading path; onCreate sees set_cash_from_moni and skips
	 * the broker list.
	 */
	public static Intent createMoniIntent(Context ctx, String strategyId, String fundId, String currentCash, String enableCash) {
		Intent intent = new Intent(ctx, BindBrokerActivity.class);
		intent.putExtra("strategy_id", strategyId);
		intent.putExtra("set_cash_from_moni", true);
		intent.putExtra("fund_id", fundId);
		intent.putExtra("current_cash", currentCash);
		intent.putExtra("enable_cash", enableCash);
		return intent;
	}

	/**
	 * Builds the intent for the normal path, which starts at the broker list; with justShowList
	 * set, the list wires no item clicks.
	 */
	public static Intent createIntent(Context ctx, boolean fromStrategyDetails, boolean justShowList, String strategyId) {
		Intent intent = new Intent(ctx, BindBrokerActivity.class);
		intent.putExtra("from_strategy_details", fromStrategyDetails);
		intent.putExtra("just_show_list", justShowList);
		intent.putExtra("strategy_id", strategyId);
		return intent;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.disappear);
	}

	public final void showZjfpFragment() {

		com.wbtech.ums.UmsAgent.onEvent(this, "zjfp_page");
		if (zjfpFragment == null) {
			zjfpFragment = new FundTransferFragment();
		}
		switchFragment(zjfpFragment, true);

	}

	public final void showPasswordFragment() {
		if (passwordFragment == null) {
			passwordFragment = new SmsBindFragment();
		}

		switchFragment(passwordFragment, true);
	}

	public final void showTradeFragment() {
		// The keyboard is hidden before this step and the other two branch and account steps, so
		// it does not stay open over the next screen.
		KeyboardUtils.hideKeyboard(this);
		if (tradeFragment == null) {
			tradeFragment = new BindBrokerFragment();
		}
		switchFragment(tradeFragment, true);
	}

	public final void showListResultFragment() {
		KeyboardUtils.hideKeyboard(this);
		if (listResultFragment == null) {
			listResultFragment = new BrokerSelectFragment();
		}
		switchFragment(listResultFragment, true);
	}

	public final void showAccountFragment() {
		KeyboardUtils.hideKeyboard(this);
		if (accountFragment == null) {
			accountFragment = new DepartmentSelectFragment();
		}
		switchFragment(accountFragment, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled, and only while the bind fragment is on
		// screen; it is asked to reload user info.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (tradeFragment.isVisible()) {
					tradeFragment.requestUserInfo();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// On the fund-transfer screen, Back closes the whole activity instead of returning to an
		// earlier step.
		if (zjfpFragment != null && zjfpFragment.isVisible()) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.bind_broker_activity);

		Intent intent = getIntent();
		justShowList = intent.getBooleanExtra("just_show_list", false);
		fromStrategyDetails = intent.getBooleanExtra("from_strategy_details", false);
		strategyId = intent.getStringExtra("strategy_id");
		setCashFromMoni = intent.getBooleanExtra("set_cash_from_moni", false);
		fundId = intent.getStringExtra("fund_id");
		currentCash = intent.getStringExtra("current_cash");
		enableCash = intent.getStringExtra("enable_cash");
		// setCashFromMoni decides the first screen; on the normal path fund_id and the cash extras
		// are not put by createIntent, so they read as null.
		if (setCashFromMoni) {
			// The fields are filled with the same id, name and logo that
			// BrokerItemClickListener uses for list position 0.
			brokerId = "356";
			brokerName = "模拟炒股";
			brokerLogo = getString(R.string.moni_broker_logo);
			safePassword = "";
			showZjfpFragment();
		} else {
			if (brokerListFragment == null) {
				brokerListFragment = new BrokerListFragment();
			}
			switchFragment(brokerListFragment, false);
		}
	}

	public final void finishBinding() {
		// isBound lives on the singleton, so it outlives this activity until
		// TradeAccount.clearInstance is called.
		TradeAccount ta = TradeAccount.getInstance();
		ta.isBound = true;
		finish();
	}
}
