/*
 * Opens the account list for a tapped branch: the branch's items are stored as
 * activity.accountItems before showAccountFragment runs.
 */
package com.evtanix.sat.broker;

import android.view.View;
import android.widget.AdapterView;

final class BrokerSelectItemListener implements AdapterView.OnItemClickListener {
	final BrokerSelectFragment owner;

	BrokerSelectItemListener(BrokerSelectFragment brokerSelectFragment) {
		owner = brokerSelectFragment;
	}

	@Override
	public final void onItemClick(AdapterView list, View itemView, int position, long id) {
		if (owner.isAdded()) {
			BindBrokerActivity activity = (BindBrokerActivity) owner.getActivity();
			// The adapter is cast to BrokerListAdapter, the type that BrokerSelectFragment sets on
			// the list.
			activity.accountItems = ((BrokerListAdapter) list.getAdapter())
					.getBroker(position).items;
			activity.showAccountFragment();
		}
	}
}
