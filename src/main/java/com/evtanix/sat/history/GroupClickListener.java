/*
 * Consumes every group tap by returning true, so day groups never collapse or expand by touch and
 * stay as expandAllGroups left them.
 */
package com.evtanix.sat.history;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener
	implements android.widget.ExpandableListView.OnGroupClickListener
{

	GroupClickListener(HistoryFragment historyFragment)
	{
		fragment = historyFragment;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id)
	{
		return true;
	}

	final HistoryFragment fragment;
}
