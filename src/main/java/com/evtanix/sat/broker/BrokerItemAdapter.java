/*
 * Adapts a list of NameCode items for DepartmentSelectFragment, showing each item's name in a
 * recycled broker_list_item row.
 */
package com.evtanix.sat.broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.NameCode;

import java.util.List;

/**
 * DepartmentSelectFragment 中列表项的适配器。
 */
final class BrokerItemAdapter extends BaseAdapter {

    final DepartmentSelectFragment fragment;

    private List brokers;
    
    public BrokerItemAdapter(DepartmentSelectFragment f, List list) {
        fragment = f;
        brokers = list;
    }
    
    public final NameCode getBroker(int position) {
        return (NameCode) brokers.get(position);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return brokers == null ? 0 : brokers.size();
    }

    @Override
    public final Object getItem(int position) {
        return getBroker(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position is used as the id, so an id follows the position rather than the item.
        return position;
    }
    
    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    // When the fragment is not attached, null is returned without reading the item.
	    if (!fragment.isAdded()) {
	    	convertView = null;
	    } else {
		    if (convertView == null) {
		        // A row is inflated only when no recycled view is offered; a recycled row just
		        // gets a new label.
		        convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.broker_list_item, null);
		    }
		    
		    NameCode account = getBroker(position);
		    TextView nameLabel = (TextView) convertView.findViewById(R.id.acc_item_name_view);
		    nameLabel.setText(account.name);
	    }
	    
	    return convertView;
	}
}
