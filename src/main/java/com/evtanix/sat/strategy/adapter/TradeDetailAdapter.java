/*
 * Lists trade records from trade_detail_item; each row shows stock name, code, add time and a
 * profit rate passed through TextColorUtil. Rows are recycled through a TradeDetailHolder on the
 * view tag, and every bind rewrites all four views.
 */
package com.evtanix.sat.strategy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.StockHoldingItem;
import com.evtanix.sat.util.TextColorUtil;

import java.util.List;

public final class TradeDetailAdapter extends BaseAdapter
{
	private Context context;
	private List<StockHoldingItem> items;
	
	public TradeDetailAdapter(Context context, List<StockHoldingItem> items)
	{
		this.context = context;
		this.items = items;
	}
	
	private StockHoldingItem getRecord(int index)
	{
		return items.get(index);
	}

	@Override
	public final int getCount() 
	{
		// A null list is reported as zero rows.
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
		TradeDetailHolder holder = null;
		// New rows are inflated and their views looked up once; later binds reuse the holder from
		// the tag.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_detail_item, null);
			holder  = new TradeDetailHolder(this);
			holder.nameView = (TextView)convertView.findViewById(R.id.stock_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.mCodeTextView);
			holder.dateView = (TextView)convertView.findViewById(R.id.stock_date);
			// profitView sits on the return_rate id and shows getProfitRate.
			holder.profitView = (TextView)convertView.findViewById(R.id.return_rate);
			convertView.setTag(holder);
		}
		else
		{
			holder = (TradeDetailHolder)convertView.getTag();
		}
		
		StockHoldingItem record = getRecord(position);
		holder.nameView.setText(record.getName());
		holder.codeView.setText(record.getCode());
		// The date view shows the trade date.
		holder.dateView.setText(record.getAddTime());
		TextColorUtil.setTextWithDefaultColor(holder.profitView, record.getProfitRate());
		return convertView;
	}
}
