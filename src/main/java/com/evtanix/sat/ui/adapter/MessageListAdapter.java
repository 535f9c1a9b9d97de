/*
 * Feeds an expandable list with MessageGroup rows and their MessageItem children, and draws each
 * child's title in read or unread style. The groups list can start null and grows through
 * addGroups. markRead finds a message by id and sets its flag in place. Positions serve directly
 * as ids.
 */
package com.evtanix.sat.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.MessageGroup;
import com.evtanix.sat.model.MessageItem;

import java.util.List;

public final class MessageListAdapter extends BaseExpandableListAdapter {
	/**
	 * May be null, in which case getGroupCount reports zero and the list requests no rows.
	 */
	private List groups;
	private Context context;
	
	public MessageListAdapter(final Context context, final List groups) {
		this.context = context;
		this.groups = groups;
	}
	
	private MessageGroup groupAt(int groupPosition) {
		return (MessageGroup) this.groups.get(groupPosition);
	}
	
	/**
	 * Assumes the group has a non-null message list. The list only asks for children that
	 * getChildrenCount counted, and that count is zero when the list is null.
	 */
	public final MessageItem childAt(final int groupPosition, final int childPosition) {
		final MessageGroup group = groupAt(groupPosition);
		return (MessageItem) group.getMessages().get(childPosition);
	}

	/**
	 * Linear search over all groups that stops at the first message whose id matches; an unknown
	 * id changes nothing. Views are not refreshed here, so the new style shows only once the list
	 * is redrawn, for instance after notifyDataSetChanged.
	 */
	public final void markRead(final String msgId) {
		MessageItem item = null;
		
		if (groups != null) {
			for (Object o : groups) {
				final MessageGroup group = (MessageGroup) o;
				final List items = group.getMessages();
				
				// a group without messages is skipped
				if (items == null) {
					continue;
				}

				for (Object m : items) {
					final MessageItem msg = (MessageItem) m;
					// Each message must have a non-null id, since equals is called on the stored
					// id.
					if (msg.getMsgId().equals(msgId)) {
						item = msg;
						break;
					}
				}
				
				if (item != null) {
					break;
				}
			}
		}
		
		if (item != null) {
			item.setRead(true);
		}
	}
	
	/**
	 * A null argument is ignored. If no list exists yet, the given list itself is adopted rather
	 * than copied, so later calls add into it and it must be mutable.
	 */
	public final void addGroups(final List groups) {
		if (groups != null) {
			if (this.groups == null) {
				this.groups = groups;
			} else {
				this.groups.addAll(groups);
			}
		}
	}
	
	@Override
	public final Object getChild(final int groupPosition, final int childPosition) {
		return childAt(groupPosition, childPosition);
	}

	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lx_message_item, null);
		}
		
		final MessageItem message = childAt(groupPosition, childPosition);
		final TextView title = (TextView) convertView.findViewById(R.id.title_text);
		final TextView time = (TextView) convertView.findViewById(R.id.time_text);
		final Resources res = context.getResources();
		
		// Both branches set the color and the bold style, so a recycled view never keeps the
		// previous row's style.
		if (message.getRead()) {
			title.setTextColor(res.getColor(R.color.lx_message_read_title));
			title.getPaint().setFakeBoldText(false);
		} else {
			title.setTextColor(res.getColor(R.color.lx_message_title));
			title.getPaint().setFakeBoldText(true);
		}
		
		// A non-empty title is bracketed and placed before the alert: title Notice and alert Hello
		// give [Notice]Hello. An empty title leaves only the alert.
		String heading = message.getTitle();

		if (!TextUtils.isEmpty(heading)) {
			heading = "[" + heading + "]";
		}

		title.setText(heading + message.getAlert());
		time.setText(message.getTimeText());
		
		return convertView;
	}

	@Override
	public final int getChildrenCount(final int groupPosition) {
		final MessageGroup group = groupAt(groupPosition);
		int count = 0;
		if (group != null) {
			final List messages = group.getMessages();
			if (messages != null) {
				count = messages.size();
			}
		}
		return count;
	}

	@Override
	public final Object getGroup(final int groupPosition) {
		return groupAt(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public final long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lx_message_group_item, null);
		}
		
		final MessageGroup group = groupAt(groupPosition);
		final TextView name = (TextView) convertView.findViewById(R.id.group_name_text);
		final TextView count = (TextView) convertView.findViewById(R.id.group_count_text);
		
		name.setText(group.getName());
		// Blanked on every bind, so a reused view shows no leftover count.
		count.setText("");

		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}

}
