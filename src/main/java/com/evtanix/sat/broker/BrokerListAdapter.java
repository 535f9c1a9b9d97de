package com.evtanix.sat.broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.Section;

import java.util.List;

/**
 * Adapter over a list of Section entries (areas); a null list is shown as empty rather than failing.
 */
final class BrokerListAdapter extends BaseAdapter {
	private List brokers;
	
	/**
	 * Casts without checking, so every element of the list must be a Section.
	 */
	public final Section getBroker(int position) {
		return (Section) brokers.get(position);
	}
	
	public BrokerListAdapter(BrokerSelectFragment fragment, List list) {
		host = fragment;
		brokers = list;
	}
	
	@Override
	public final int getCount() {
		if (brokers == null)
			return 0;
		else
			return brokers.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return getBroker(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Once the host fragment is detached there is no activity to inflate against, so null is
		// returned instead of a row.
		if (host.isAdded()) {
			Section broker;
			TextView textView;
			
			view = convertView;
			if (view == null)
				view = LayoutInflater.from(host.getActivity()).inflate(R.layout.broker_list_item, null);
			broker = getBroker(position);
			textView = (TextView)view.findViewById(R.id.acc_item_name_view);
			textView.setText(broker.title);
		} else {
			view = null;
		}
		return view;
	}
	
	final BrokerSelectFragment host;
}
