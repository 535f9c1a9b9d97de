package com.evtanix.sat.strategy;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the row's child views so getView looks them up only once per inflated row.
 */
final class StockListHolder
{
    View rowView;
    TextView nameView;
    TextView volumeView;
    TextView priceView;
    TextView changeView;
    TextView flagView;
    ProgressBar progressBar;
    final StockListAdapter adapter;
    StockListHolder(StockListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
