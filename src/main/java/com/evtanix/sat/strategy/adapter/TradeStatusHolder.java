/*
 * Caches the views of one trade_status_item row, covering both the stock row layout and the title
 * layout, so TradeStatusAdapter can switch between them without new lookups.
 */
package com.evtanix.sat.strategy.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class TradeStatusHolder
{
	LinearLayout rowLayout;
	RelativeLayout detailLayout;
	TextView nameView;
	TextView codeView;
	TextView priceView;
	TextView costView;
	TextView profitView;
	TextView statusView;
	TextView titleView;
	final TradeStatusAdapter adapter;
	
	TradeStatusHolder(TradeStatusAdapter adapter)
	{
		this.adapter = adapter;
	}
}
