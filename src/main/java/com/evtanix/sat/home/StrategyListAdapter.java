/*
 * Feeds an ExpandableListView with StrategyGroup objects as groups and their StockHoldingItem
 * stocks as children. A row layout is inflated only when no recycled view is offered, and its text
 * views are then filled from the model fields. Child counts come from each group's stocks list,
 * gated by the flag fixed at construction, so with that flag false every group reports zero
 * children and shows no rows when opened. Ids are plain positions and declared unstable, so the
 * list keeps no row identity across a data change.
 */
package com.evtanix.sat.home;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.StrategyGroup;
import com.evtanix.sat.model.StockHoldingItem;

import java.util.List;

/**
 * The strategies running on the selected account; a group opens to its stocks only when the list
 * is expandable. A null list counts as no groups.
 */
final class StrategyListAdapter extends BaseExpandableListAdapter {

	private final FragmentActivity activity;
	private final List groups;
	private final boolean expandable;

	/**
	 * The home argument is not stored; only the activity, used for inflating and for string
	 * formatting, and the list reference are kept.
	 */
	StrategyListAdapter(HomeFragment home, FragmentActivity activity,
			List groups, boolean expandable) {
		this.activity = activity;
		this.groups = groups;
		this.expandable = expandable;
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		final StrategyGroup group = (StrategyGroup) getGroup(groupPosition);
		// A false flag and a group without a stocks list both give zero children, so getChild is
		// not asked about that group.
		if (!expandable || group.stocks == null) {
			return 0;
		}
		return group.stocks.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((StrategyGroup) getGroup(groupPosition)).stocks.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false: the parent only supplies layout params, and the list view
			// attaches the row itself.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.home_strategy_group, parent, false);
		}
		final StrategyGroup group = (StrategyGroup) getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.strategy_name)).setText(group.name);
		((TextView) convertView.findViewById(R.id.profit_rate)).setText(group.profitRate);
		((TextView) convertView.findViewById(R.id.days_text)).setText(
				String.format(activity.getString(R.string.running_days_format), group.days));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.home_strategy_child, parent, false);
		}
		final StockHoldingItem stock = (StockHoldingItem) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.stock_name)).setText(stock.getName());
		((TextView) convertView.findViewById(R.id.stock_code)).setText(stock.getCode());
		((TextView) convertView.findViewById(R.id.profit_rate)).setText(stock.getProfitRate());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Stock rows take no selection; only the group rows respond.
		return false;
	}

}
