/*
 * Turns a tap on a department row into the chosen department code on the hosting
 * BindBrokerActivity, then asks that activity to show its trade step; taps while the fragment is
 * detached are ignored.
 */
package com.evtanix.sat.broker;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.sat.model.NameCode;

final class DepartmentItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final DepartmentSelectFragment fragment;

	DepartmentItemClickListener(DepartmentSelectFragment departmentSelectFragment) {
		fragment = departmentSelectFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (fragment.isAdded()) {
			// The list's adapter must be a BrokerItemAdapter, as set in onCreateView.
			NameCode department = ((BrokerItemAdapter) parent
					.getAdapter()).getBroker(position);
			// The cast requires the fragment to be hosted by BindBrokerActivity.
			BindBrokerActivity activity = (BindBrokerActivity) fragment.getActivity();
			activity.deptCode = department.code;
			activity.showTradeFragment();
		}
	}
}
