package com.evtanix.sat.broker;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.sat.model.NameCode;

/**
 * Stores the tapped department's code on the activity and moves on to the trade screen.
 */
final class DepartmentItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final DepartmentSelectFragment fragment;

	DepartmentItemClickListener(DepartmentSelectFragment bindfragment) {
		fragment = bindfragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// Skipped once the fragment is detached, since the activity cast would fail on null.
		if (fragment.isAdded()) {
			// The list's adapter must be a BrokerItemAdapter, as set in onCreateView.
			NameCode departmentinfo = ((BrokerItemAdapter) adapterview
					.getAdapter()).getBroker(i);
			BindBrokerActivity bindbrokeractivity = (BindBrokerActivity) fragment.getActivity();
			bindbrokeractivity.deptCode = departmentinfo.code;
			bindbrokeractivity.showTradeFragment();
		}
	}
}
