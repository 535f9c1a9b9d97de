package com.evtanix.sat.history;

import android.view.View;
import android.widget.ExpandableListView;

// Referenced classes of package com.evtanix.sat.history:
//            HistoryFragment

final class GroupClickListener
	implements android.widget.ExpandableListView.OnGroupClickListener
{

	/**
	 * Always reports the click as handled, so groups cannot be collapsed by tapping.
	 */
	GroupClickListener(HistoryFragment historyfragment)
	{
		fragment = historyfragment;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
	{
		return true;
	}

	final HistoryFragment fragment;
}
