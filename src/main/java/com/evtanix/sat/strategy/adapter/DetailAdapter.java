/*
 * Lists stock holding details with the detail_item layout, reusing rows through a DetailHolder
 * kept on each row's tag. getView copies the item's name, holding amount, profit, valid amount,
 * add time and sell price as plain text. It passes the profit rate and the change through
 * TextColorUtil.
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

public final class DetailAdapter extends BaseAdapter
{
    private Context context;
    private List<StockHoldingItem> items;

    public DetailAdapter(Context context, List<StockHoldingItem> items)
    {
        super();
        this.context = context;
        this.items = items;
    }

    private StockHoldingItem getDetail(int position)
    {
        return items.get(position);
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getDetail(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DetailHolder holder = null;
        // Only new rows are inflated; a reused row gets its cached views back from the tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_item, null);
            holder = new DetailHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.stock_name);
            // volumeView sits on the market_value id but shows the holding amount.
            holder.volumeView = (TextView)convertView.findViewById(R.id.market_value);
            holder.rateView = (TextView)convertView.findViewById(R.id.stock_rate);
            holder.ratioView = (TextView)convertView.findViewById(R.id.profit_rate);
            holder.profitView = (TextView)convertView.findViewById(R.id.stock_profit);
            holder.amountView = (TextView)convertView.findViewById(R.id.mAmountTextView);
            holder.dateView = (TextView)convertView.findViewById(R.id.stock_date);
            holder.priceView = (TextView)convertView.findViewById(R.id.stock_price);
            convertView.setTag(holder);
        } else
        {
            holder = (DetailHolder)convertView.getTag();
        }
        StockHoldingItem detail = getDetail(position);
        holder.nameView.setText(detail.getName());
        // Going through a StringBuilder yields the value's string form whatever its type, so a
        // number prints as its digits.
        holder.volumeView.setText((new StringBuilder()).append(detail.getHoldingAmount()).toString());
        // The views are filled by what they receive, not by their ids: rateView (stock_rate) gets
        // the profit rate and ratioView (profit_rate) gets the change.
        TextColorUtil.setTextWithDefaultColor(holder.rateView, detail.getProfitRate());
        TextColorUtil.setTextWithDefaultColor(holder.ratioView, detail.getChange());
        holder.profitView.setText((new StringBuilder()).append(detail.getProfit()).toString());
        holder.amountView.setText((new StringBuilder()).append(detail.getValidAmount()).toString());
        holder.dateView.setText(detail.getAddTime());
        // The price view shows the trade price here.
        holder.priceView.setText(detail.getSellPrice());
        return convertView;
    }
}
