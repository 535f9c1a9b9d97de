/*
 * On a tap on a message, marks it read in the list and on the server, then lets the fragment act
 * on it.
 */
package com.evtanix.sat.history;

import android.view.View;
import android.widget.ExpandableListView;

import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.ui.adapter.MessageListAdapter;

final class ChildClickListener
	implements android.widget.ExpandableListView.OnChildClickListener
{

	ChildClickListener(HistoryFragment historyFragment)
	{
		fragment = historyFragment;
	}

	@Override
	public final boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id)
	{
		boolean handled = false;
		if(fragment.isAdded())
		{
			MessageListAdapter adapter = (MessageListAdapter)listView.getExpandableListAdapter();
			MessageItem message = adapter.childAt(groupPosition, childPosition);
			// The flag is set and redrawn at once, not after the server answers.
			message.setRead(true);
			adapter.notifyDataSetChanged();
			fragment.markRead(message.getMsgId());
			fragment.handleRecordClick(message);
			handled = true;
		}
		// True only while attached, so a detached fragment leaves the tap to default handling.
		return handled;
	}

	final HistoryFragment fragment;
}
