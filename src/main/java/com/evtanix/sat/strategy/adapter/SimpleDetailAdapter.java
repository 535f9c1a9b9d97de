/*
 * Lists stock holdings in a compact simple_detail_item row that shows name, code, latest price,
 * change and profit rate. Rows are inflated once and their views cached in a SimpleDetailHolder on
 * the tag. Each bind rewrites all five fields, so a recycled row shows only the current item.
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

public final class SimpleDetailAdapter extends BaseAdapter
{
    private Context context;
    private List<StockHoldingItem> items;

    public SimpleDetailAdapter(Context context, List<StockHoldingItem> items)
    {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Positions come from the list view and must lie within the list, since items.get is called
     * directly.
     */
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
        SimpleDetailHolder holder = null;
        // A reused row keeps its holder on the tag, so only new rows pay for inflation and view
        // lookups.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_detail_item, null);
            holder = new SimpleDetailHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.stock_name);
            holder.codeView = (TextView)convertView.findViewById(R.id.mCodeTextView);
            holder.priceView = (TextView)convertView.findViewById(R.id.current_price);
            holder.changeView = (TextView)convertView.findViewById(R.id.stock_change);
            holder.rateView = (TextView)convertView.findViewById(R.id.stock_rate);
            convertView.setTag(holder);
        } else
        {
            holder = (SimpleDetailHolder)convertView.getTag();
        }
        StockHoldingItem detail = getDetail(position);
        holder.nameView.setText(detail.getName());
        holder.codeView.setText(detail.getCode());
        // priceView, on the current_price id, receives getLatest; only the profit rate goes
        // through TextColorUtil, while the change is set as plain text.
        holder.priceView.setText(detail.getLatest());
        holder.changeView.setText(detail.getChange());
        TextColorUtil.setTextWithDefaultColor(holder.rateView, detail.getProfitRate());
        return convertView;
    }
}
