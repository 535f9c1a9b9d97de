/*
 * Pairs a protocol's display title with the URL of its content.
 */
package com.evtanix.sat;

final class ProtocolItem {
    final ProtocolListActivity activity;
    String title;
    String url;

    ProtocolItem(final ProtocolListActivity activity) {
        this.activity = activity;
    }
}
