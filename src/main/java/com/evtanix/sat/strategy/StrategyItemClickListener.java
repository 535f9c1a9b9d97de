/*
 * Opens the details screen of the tapped strategy with its id and name, or shows a no-network
 * toast if the network is unavailable. Taps after the fragment detaches are ignored.
 */
package com.evtanix.sat.strategy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.StrategyItem;
import com.evtanix.sat.util.NetworkUtil;
import com.evtanix.sat.util.ToastUtil;

final class StrategyItemClickListener implements AdapterView.OnItemClickListener {
    final StrategyFragment fragment;

	StrategyItemClickListener(StrategyFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!fragment.isAdded()) {
			return;
		}

		StrategyItem item = (StrategyItem) parent.getAdapter().getItem(position);

		boolean network_available = NetworkUtil.isNetworkAvailable(fragment.getActivity());
		if (network_available) {
			Intent intent = StrategyDetailsActivity.newIntent(fragment.getActivity(),
				item.id, item.name);
			// Started through the fragment's helper with request code 0.
			StrategyFragment.startForResult(fragment, intent);
		} else {
			ToastUtil.showToast(fragment.getActivity(), R.string.no_network);
		}
	}
}
