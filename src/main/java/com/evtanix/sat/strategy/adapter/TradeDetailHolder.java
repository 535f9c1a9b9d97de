/*
 * Caches the four text views of a trade_detail_item row for TradeDetailAdapter.
 */
package com.evtanix.sat.strategy.adapter;

import android.widget.TextView;

final class TradeDetailHolder
{
	TextView nameView;
	TextView codeView;
	TextView dateView;
	TextView profitView;
	final TradeDetailAdapter adapter;
	
	TradeDetailHolder(TradeDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
}
