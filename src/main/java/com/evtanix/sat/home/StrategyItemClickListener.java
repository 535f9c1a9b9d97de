/*
 * Opens strategy details for a tapped position row. It casts the adapter item at that position to
 * StrategyItem and builds the intent from its id and name. HomeFragment then starts the intent
 * with request code 0, and taps are ignored after the fragment detaches.
 */
package com.evtanix.sat.home;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.evtanix.sat.model.StrategyItem;
import com.evtanix.sat.strategy.StrategyDetailsActivity;

final class StrategyItemClickListener implements AdapterView.OnItemClickListener {

	final HomeFragment home;

	StrategyItemClickListener(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (!home.isAdded()) {
			return;
		}

		final Adapter adapter = parent.getAdapter();
		final StrategyItem item = (StrategyItem) adapter.getItem(position);
		final Intent intent = StrategyDetailsActivity.newIntent(
				home.getActivity(), item.id, item.name);
		home.startStrategyDetails(intent);
	}

}
