/*
 * Caches the eight text views of one detail_item row so DetailAdapter can refill a recycled row
 * without looking the views up again.
 */
package com.evtanix.sat.strategy.adapter;

import android.widget.TextView;

final class DetailHolder
{
    TextView nameView;
    TextView volumeView;
    TextView rateView;
    TextView ratioView;
    TextView profitView;
    TextView amountView;
    TextView dateView;
    TextView priceView;
    final DetailAdapter adapter;

    DetailHolder(DetailAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
