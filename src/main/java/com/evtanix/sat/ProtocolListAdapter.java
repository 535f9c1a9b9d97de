/*
 * List adapter that shows each ProtocolItem in activity.protocols as an item_protocol_list row
 * displaying its title. It reads the activity's list on every call instead of keeping its own
 * copy.
 */
package com.evtanix.sat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ProtocolListAdapter extends BaseAdapter {
    final ProtocolListActivity activity;

    ProtocolListAdapter(final ProtocolListActivity activity) {
        this.activity = activity;
    }

    private ProtocolItem getItemAt(final int position) {
        return (ProtocolItem) activity.protocols.get(position);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows appear before protocols is set.
        return activity.protocols == null ? 0 : activity.protocols.size();
    }

    @Override
    public final Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public final View getView(final int position,
            final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when no recycled view is passed in; a recycled row only gets
            // its title replaced.
            view = LayoutInflater.from(activity).inflate(R.layout.item_protocol_list, null);
        }

        ProtocolItem item = getItemAt(position);
        // A null entry leaves the row as it was inflated or recycled, text included.
        if (item != null) {
            TextView textView = (TextView) view.findViewById(R.id.text_content);
            textView.setText(item.title);
        }

        return view;
    }
}
