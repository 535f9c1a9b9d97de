package com.evtanix.sat.home;

import android.view.View;

/**
 * The popup's "add account" row: starts binding another broker account.
 */
final class AddAccountClickListener implements View.OnClickListener {

	final HomeFragment home;

	AddAccountClickListener(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		// The popup closes before binding starts, so it does not stay open over it.
		home.dismissAccountPopup();
		home.bindBroker();
	}

}
