/*
 * Filters the broker list on every edit of the search box and shows the result through a new
 * adapter, keeping the shared header row in place.
 */
package com.evtanix.sat.broker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import com.evtanix.sat.R;
import com.evtanix.sat.model.BrokerInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class BrokerSearchWatcher implements TextWatcher {

	final BrokerListFragment fragment;

	BrokerSearchWatcher(BrokerListFragment f) {
		this.fragment = f;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();
		
		keyword = keyword.toLowerCase();
		List result = null;
		if (keyword != null) {
            result = new ArrayList();
            if (fragment.allBrokers != null) {
				for (Iterator it = fragment.allBrokers.iterator(); it.hasNext();) {
					BrokerInfo account = (BrokerInfo) it.next();
					String name = account.getName();
					String spell = fragment.pinyinHelper.convert(name);
					// A broker matches when its name contains the lower-cased keyword, or when
					// isFuzzyMatch accepts the keyword against the pinyinHelper conversion of the
					// name. An empty keyword matches every broker with a non-null name, so
					// clearing the box restores the full list.
					if (name != null && name.contains(keyword)) {
						result.add(account);
					} else if (BrokerListFragment.isFuzzyMatch(keyword, spell)) {
						result.add(account);
					}

				}
			}
        }

		if (fragment.isAdded()) {
			fragment.brokerAdapter = new AccountAdapter(fragment, fragment.getActivity(), result);
			if (fragment.headerView == null) {
				fragment.headerView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.broker_list_header, null);
				
			} else {
				// This is the same header reset as in BrokerLoadCallback, so the header stays at
				// row 0, where the click listener expects the simulated broker.
				fragment.listView.removeHeaderView(fragment.headerView);
			}
			fragment.listView.setAdapter(null);
			fragment.listView.addHeaderView(fragment.headerView);
			fragment.listView.setAdapter(fragment.brokerAdapter);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
