/*
 * Holds the icon, name and value views of one broker row for reuse by ImageItemAdapter.
 */
package com.evtanix.sat.strategy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ImageItemHolder
{
    ImageView icon;
    TextView nameView;
    TextView valueView;
    final ImageItemAdapter adapter;

    ImageItemHolder(ImageItemAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
