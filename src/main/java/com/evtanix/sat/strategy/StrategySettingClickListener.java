/*
 * Saves the trimmed amount text as the shared cash limit, then opens the strategy settings screen
 * for the chosen broker, passing its name, image, fund code and available cash with request code
 * 2. The dialog is dismissed whether or not a broker was given.
 */
package com.evtanix.sat.strategy;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.BrokerInfo;

final class StrategySettingClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;
	private Dialog dialog;
	private BrokerInfo broker;

	public StrategySettingClickListener(StrategyDetailsActivity activity, Dialog dialog, BrokerInfo info) {
		this.activity = activity;
		this.dialog = dialog;
		broker = info;
	}

	@Override
	public final void onClick(View v) {
		if (broker != null) {
			TradeAccount.getInstance().cashLimit = activity.amountEdit.getText().toString().trim();
			Intent intent = StrategySettingActivity.newIntent(activity, broker.getName(),
				broker.getImage(), broker.getFundCode(), broker.getEnableCash());
			activity.startActivityForResultWithAnim(intent, 2);
		}
		dialog.dismiss();
	}
}
