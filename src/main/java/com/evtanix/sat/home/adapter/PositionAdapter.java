/*
 * Binds a list of StrategyItem objects to the rows of a plain list. Each row inflates
 * home_position_item once, is then reused, and shows the item's description as the stock name, its
 * name as the strategy name and its profit rate. A null list gives zero rows.
 */
package com.evtanix.sat.home.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.StrategyItem;

import java.util.List;

/**
 * The positions of the selected account: one row per stock, under the strategy that holds it.
 * Items are StrategyItem; a tap opens that strategy.
 */
public final class PositionAdapter extends BaseAdapter {

	private final FragmentActivity activity;
	private final List items;

	public PositionAdapter(FragmentActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.home_position_item, parent, false);
		}
		// The cast needs every element to be a StrategyItem; TradeRequest's parsePositions fills
		// its list only with those.
		final StrategyItem item = (StrategyItem) getItem(position);
		((TextView) convertView.findViewById(R.id.stock_name)).setText(item.description);
		((TextView) convertView.findViewById(R.id.strategy_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.profit_rate)).setText(item.profitRate);
		return convertView;
	}

}
