/*
 * Lists trade records that mix title rows and stock rows in one trade_status_item layout. A record
 * without a code shows only its name in the title area; other records show name, code, sell and
 * buy prices, profit and a status label. The list grows through addItems, which
 * TradeRecordCallback calls for later pages before notifying the view. Rows are recycled through a
 * TradeStatusHolder on the tag.
 */
package com.evtanix.sat.strategy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.StockHoldingItem;
import com.evtanix.sat.util.TextColorUtil;

import java.util.List;

public final class TradeStatusAdapter extends BaseAdapter
{
	private Context context;
	private List<StockHoldingItem> items;
	
	public TradeStatusAdapter(Context context, List<StockHoldingItem> items)
	{
		this.context = context;
		this.items = items;
	}
	
	private StockHoldingItem getRecord(int index)
	{
		return items.get(index);
	}

	/**
	 * Appends into the list given to the constructor, so the caller's list grows too; a null list
	 * ignores the call, and the caller must call notifyDataSetChanged afterwards.
	 */
	public final void addItems(List<StockHoldingItem> list)
	{
		if(items != null)
		    items.addAll(list);
	}
	
	@Override
	public final int getCount() 
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) 
	{
		return getRecord(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		TradeStatusHolder holder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_status_item, null);
			holder  = new TradeStatusHolder(this);
			holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.trade_row);
			holder.detailLayout = (RelativeLayout)convertView.findViewById(R.id.mDetailLayout);
			holder.nameView = (TextView)convertView.findViewById(R.id.stock_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.mCodeTextView);
			holder.priceView = (TextView)convertView.findViewById(R.id.stock_price);
			holder.costView = (TextView)convertView.findViewById(R.id.mCostTextView);
			holder.profitView = (TextView)convertView.findViewById(R.id.stock_rate);
			holder.statusView = (TextView)convertView.findViewById(R.id.trade_status);
			holder.titleView = (TextView)convertView.findViewById(R.id.mTimeTextView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (TradeStatusHolder)convertView.getTag();
		}
		
		StockHoldingItem record = getRecord(position);
		// a record without a stock code is shown as a title row
		if(TextUtils.isEmpty(record.getCode()))
		{
			// Each branch sets the visibility of both layouts because a recycled row may have been
			// the other kind.
			holder.rowLayout.setVisibility(View.GONE);
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.titleView.setText(record.getName());
		}
		else
		{
			holder.rowLayout.setVisibility(View.VISIBLE);
			holder.detailLayout.setVisibility(View.GONE);
			holder.nameView.setText(record.getName());
			holder.codeView.setText(record.getCode());
			// priceView gets the sell price and costView the buy price, while the profit is shown
			// through its string form.
			holder.priceView.setText(record.getSellPrice());
			holder.costView.setText(record.getBuyPrice());
			TextColorUtil.setTextWithDefaultColor(holder.profitView, new StringBuilder().append(record.getProfit()).toString());
			
			String statusValue = record.getStatus();
			// Codes "0" to "3" map to four fixed labels; any other code leaves the label empty,
			// which also clears a label left on a recycled row.
			String statusText = "";
			if(statusValue.equals("0"))
			{
				statusText = "卖出";
			}
			else if(statusValue.equals("1"))
			{
				statusText = "止损";
			}
			else if(statusValue.equals("2"))
			{
			    statusText = "止盈";
			}
			else if(statusValue.equals("3"))
			{
				statusText = "持仓";	
			}
			holder.statusView.setText(statusText);
		}
		return convertView;
	}
}
