/*
 * Lists the broker branches held in BindBrokerActivity.brokerBranches, which must be filled before
 * the view is created because the adapter is built from them once. Picking a branch goes through
 * BrokerSelectItemListener, and the title's left button calls the activity's onBackPressed.
 */
package com.evtanix.sat.broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;

public final class BrokerSelectFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView listView;

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup) {
		View layout = layoutinflater.inflate(R.layout.broker_select_fragment, viewgroup, false);
		layout.findViewById(R.id.title_leftbtn).setOnClickListener(this);
		BindBrokerActivity activity = (BindBrokerActivity) getActivity();
		
		listView = (ListView) layout.findViewById(R.id.broker_branch_list);
		listView.setAdapter(new BrokerListAdapter(this, activity.brokerBranches));
		listView.setOnItemClickListener(new BrokerSelectItemListener(this));
		return layout;
	}

	@Override
	public final void onClick(View view) {
		// Clicks that arrive after the fragment is detached are ignored.
		if (isAdded()) {
			int viewId = view.getId();
			if (viewId == R.id.title_leftbtn) {
				getActivity().onBackPressed();
			}
		}
	}
}
