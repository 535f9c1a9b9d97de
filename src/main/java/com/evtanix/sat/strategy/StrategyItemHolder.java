/*
 * Plain cache of one strategy row's views, filled once by StrategyItemAdapter when the row is
 * inflated and read back from the row's tag on reuse.
 */
package com.evtanix.sat.strategy;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class StrategyItemHolder
{
    View rowView;
    TextView nameView;
    TextView profitRateView;
    TextView successRateView;
    TextView descriptionView;
    TextView flagView;
    ProgressBar progressBar;
    final StrategyItemAdapter adapter;
    StrategyItemHolder(StrategyItemAdapter adapter)
    {
        this.adapter = adapter;
    }
}
