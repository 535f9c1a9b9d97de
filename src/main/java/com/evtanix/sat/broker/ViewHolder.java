/*
 * Caches one account row's header and item views so AccountAdapter.getView looks them up once per
 * inflated row.
 */
package com.evtanix.sat.broker;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
	final AccountAdapter adapter;
	RelativeLayout headerLayout;
	RelativeLayout itemLayout;
	TextView headerText;
	TextView itemText;

	ViewHolder(AccountAdapter accountAdapter) {
		adapter = accountAdapter;
	}
}
