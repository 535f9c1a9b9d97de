package com.evtanix.sat.home;

import android.view.View;

import com.evtanix.sat.R;

/**
 * A row of the account popup: the row selects that account, its btn_cancel unbinds it.
 */
final class AccountItemClickListener implements View.OnClickListener {

	final HomeFragment home;
	private final int index;

	AccountItemClickListener(HomeFragment home, int index) {
		this.home = home;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Closed first in both branches, before the chosen action starts.
		home.dismissAccountPopup();
		if (v.getId() == R.id.btn_cancel) {
			// index is the row's position, fixed when the listener was made for that row.
			home.moveBroker(index);
		} else {
			home.selectAccount(index);
		}
	}

}
