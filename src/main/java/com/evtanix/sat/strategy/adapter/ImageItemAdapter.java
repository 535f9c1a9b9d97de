/*
 * Lists the brokers of the current trade account; each image_item row shows an icon loaded by
 * ImageDisplayer, a name and an enable-cash value. The broker list is taken once in the
 * constructor, and rows are recycled through an ImageItemHolder on the view tag.
 */
package com.evtanix.sat.strategy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.util.ImageDisplayer;

import java.util.List;

public final class ImageItemAdapter extends BaseAdapter
{
    private Context context;
    private List<BrokerInfo> items;
    private ImageDisplayer imageLoader;

    public ImageItemAdapter(Context context)
    {
        super();
        this.context = context;
        // The list reference is read only here: if currentUser is null the list stays null and the
        // adapter reports zero rows, and a later change of currentUser is not picked up.
        AccountInfo accountInfo = TradeAccount.getInstance().currentUser;
        if(accountInfo != null)
            items = accountInfo.brokers;
        // The loader is obtained once from ImageDisplayer.getInstance, so every row of this
        // adapter uses the same loader.
        imageLoader = ImageDisplayer.getInstance(context);
    }

    private BrokerInfo getFund(int position)
    {
        return items.get(position);
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getFund(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageItemHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_item, null);
            holder = new ImageItemHolder(this);
            holder.icon = (ImageView)convertView.findViewById(R.id.mFundIcon);
            holder.nameView = (TextView)convertView.findViewById(R.id.mFundNameTextView);
            holder.valueView = (TextView)convertView.findViewById(R.id.mFundValueTextView);
            convertView.setTag(holder);
        } else
        {
            holder = (ImageItemHolder)convertView.getTag();
        }
        BrokerInfo fund = getFund(position);
        // The icon is requested on every bind, not only for new rows, because a recycled row's
        // image view last showed another broker.
        imageLoader.displayImage(fund.getImage(), holder.icon);
        holder.nameView.setText(fund.getName());
        holder.valueView.setText(fund.getEnableCash());
        return convertView;
    }
}
