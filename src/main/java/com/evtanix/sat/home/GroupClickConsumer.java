/*
 * Returns true for every group click on the strategy list, consuming it so taps never expand or
 * collapse a group on their own.
 */
package com.evtanix.sat.home;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickConsumer implements ExpandableListView.OnGroupClickListener {

	final HomeFragment home;

	GroupClickConsumer(HomeFragment home) {
		this.home = home;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
		return true;
	}

}
