/*
 * Opens the details screen for the tapped row of ProtocolListActivity and passes the item's title
 * and URL.
 */
package com.evtanix.sat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ProtocolItemClickListener implements AdapterView.OnItemClickListener {
    final ProtocolListActivity activity;

    ProtocolItemClickListener(final ProtocolListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // position indexes activity.protocols directly, the same list in the same order that
        // ProtocolListAdapter shows.
        ProtocolItem item = (ProtocolItem) activity.protocols.get(position);
        Intent intent = ProtocolDetailsActivity
                .createIntent(activity, item.title, item.url);
        activity.startActivityWithAnim(intent);
    }
}
