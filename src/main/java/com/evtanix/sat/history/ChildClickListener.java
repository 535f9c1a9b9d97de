package com.evtanix.sat.history;

import android.view.View;
import android.widget.ExpandableListView;

import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.ui.adapter.MessageListAdapter;

/**
 * Handles a record tap: marks it read locally and on the server, then acts on its type.
 */
final class ChildClickListener
	implements android.widget.ExpandableListView.OnChildClickListener
{

	ChildClickListener(HistoryFragment historyfragment)
	{
		fragment = historyfragment;
	}

	@Override
	public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
	{
		boolean flag = false;
		// Taps after detach are not consumed, because no activity exists to act with.
		if(fragment.isAdded())
		{
			MessageListAdapter historyexpandableadapter = (MessageListAdapter)expandablelistview.getExpandableListAdapter();
			MessageItem historyrecord = historyexpandableadapter.childAt(i, j);
			// The local read flag is set first so the row updates at once, without waiting for the
			// server.
			historyrecord.setRead(true);
			historyexpandableadapter.notifyDataSetChanged();
			fragment.markRead(historyrecord.getMsgId());
			fragment.handleRecordClick(historyrecord);
			flag = true;
		}
		return flag;
	}

	final HistoryFragment fragment;
}
