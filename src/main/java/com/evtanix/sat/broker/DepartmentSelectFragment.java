/*
 * Shows the department list for broker binding, filled from the hosting activity's accountItems,
 * and routes row taps to DepartmentItemClickListener and the back button to the activity's back
 * handling.
 */
package com.evtanix.sat.broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;

public final class DepartmentSelectFragment extends BaseFragment
	implements android.view.View.OnClickListener
{

	public DepartmentSelectFragment()
	{
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup)
	{
		View view = layoutinflater.inflate(R.layout.bind_broker_fragment2, viewgroup, false);
		view.findViewById(R.id.broker2_back).setOnClickListener(this);
		departmentList = (ListView)view.findViewById(R.id.department_list);
		// The host must be a BindBrokerActivity; its accountItems become the rows, and the click
		// listener expects exactly this adapter type.
		BindBrokerActivity activity = (BindBrokerActivity)getActivity();
		departmentList.setAdapter(new BrokerItemAdapter(this, activity.accountItems));
		departmentList.setOnItemClickListener(new DepartmentItemClickListener(this));
		return view;
	}

	@Override
	public final void onClick(View view)
	{
		// Clicks after detach are dropped, since getActivity() would then return null.
		if(isAdded())
		{
			switch(view.getId())
			{
			case R.id.broker2_back: 
				getActivity().onBackPressed();
				break;

			}
		}
	}

	private ListView departmentList;
}
