package com.evtanix.sat.broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtanix.sat.BaseFragment;

// Referenced classes of package com.evtanix.sat.broker:
//            BindBrokerActivity, BrokerItemClickListener2

public final class BindBrokerFragment2 extends BaseFragment
	implements android.view.View.OnClickListener
{

	/**
	 * Empty public constructor, which fragments need so the framework can recreate them.
	 */
	public BindBrokerFragment2()
	{
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup)
	{
		// The returned view becomes the fragment's content; the back button and list are wired
		// here.
		View view = layoutinflater.inflate(0x7f03003e, viewgroup, false);
		view.findViewById(0x7f070059).setOnClickListener(this);
		brokerList = (ListView)view.findViewById(0x7f0700f1);
		// Casts the host, so this fragment only works inside BindBrokerActivity, whose
		// accountItems feed the list.
		BindBrokerActivity bindbrokeractivity = (BindBrokerActivity)getActivity();
		brokerList.setAdapter(new BrokerItemAdapter(this, bindbrokeractivity.accountItems));
		brokerList.setOnItemClickListener(new BrokerItemClickListener2(this));
		return view;
	}

	@Override
	public final void onClick(View view)
	{
		// Clicks arriving after detach are ignored because getActivity would be null.
		if(isAdded())
		{
			int i = view.getId();
			switch(i)
			{
			case 0x7f070059: 
				getActivity().onBackPressed();
				break;

			}
		}
	}

	private ListView brokerList;
}
