/*
 * Caches the five text views of one simple_detail_item row for SimpleDetailAdapter to refill when
 * the row is reused.
 */
package com.evtanix.sat.strategy.adapter;

import android.widget.TextView;

final class SimpleDetailHolder
{
    TextView nameView;
    TextView codeView;
    TextView priceView;
    TextView changeView;
    TextView rateView;
    final SimpleDetailAdapter adapter;

    SimpleDetailHolder(SimpleDetailAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
