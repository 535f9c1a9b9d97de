/*
 * Supplies strategy rows to a list view from a list of strategy items, inflating
 * strategy_list_item and caching its views in a holder stored on the row's tag. Each bind picks
 * matching stripe and progress drawables, fills the text fields, and turns the success-rate text
 * into a progress value through parsePercent. It also shows a flag only for status 3. The owning
 * fragment supplies the resources used to load the progress drawable.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.StrategyItem;
import com.evtanix.sat.util.TextColorUtil;

import java.util.List;

/**
 * Row adapter for the strategy list; each row's background and progress bar style are picked by
 * position so rows cycle through a fixed set of looks.
 */
final class StrategyItemAdapter extends BaseAdapter
{
    private Context context;
    private List<StrategyItem> items;
    private int styleCount;
    /**
     * The stripe and progress arrays are kept in the same order and at equal length, so one index
     * selects a matching pair; styleCount is taken from the stripe array, so an entry added to one
     * array needs a partner in the other.
     */
    private int[] stripeDrawables;
    private int[] progressDrawables;
    final StrategyFragment host;

    public StrategyItemAdapter(StrategyFragment fragment, Context context, List<StrategyItem> items)
    {
        host = fragment;
        stripeDrawables = new int[] {
            R.drawable.strategy_stripe_d, R.drawable.strategy_stripe_c
            ,R.drawable.strategy_stripe_b,R.drawable.strategy_stripe_e,
            R.drawable.strategy_stripe_a
        };
        progressDrawables = new int[] {
            R.drawable.strategy_progress_d, R.drawable.strategy_progress_c, R.drawable.strategy_progress_b, 
            R.drawable.strategy_progress_e, R.drawable.strategy_progress_a
        };
        this.context = context;
        this.items = items;
        styleCount = stripeDrawables.length;
    }

    // Strips "%" and thousands separators; returns 0 for text that is not a number
    private static int parsePercent(String value)
    {
        // Worked examples: "1,234.5%" becomes "1234.5" and then 1234, because intValue truncates
        // toward zero; "abc" throws and yields 0; "NaN" parses but fails the NaN check, so 0 is
        // kept.
        int result = 0;
        try
        {
            String content = value.replace("%", "").replace(",", "");
            Double num = Double.parseDouble(content);
            if (!Double.isNaN(num.doubleValue()))
                result = num.intValue();
        } catch (NumberFormatException e) {
            return result;
        }
        return result;
    }

    private StrategyItem getStrategy(int position)
    {
        return items.get(position);
    }

    @Override
    public final int getCount() {
        // A null item list is reported as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getStrategy(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StrategyItemHolder holder = null;
        // A recycled row already carries its holder on the tag, so only new rows are inflated and
        // looked up, which keeps findViewById out of the common scroll path.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.strategy_list_item, null);
            holder = new StrategyItemHolder(this);
            holder.rowView = convertView.findViewById(R.id.row_background);
            holder.nameView = (TextView)convertView.findViewById(R.id.strategy_name);
            holder.profitRateView = (TextView)convertView.findViewById(R.id.profit_rate);
            holder.successRateView = (TextView)convertView.findViewById(R.id.success_rate);
            holder.descriptionView = (TextView)convertView.findViewById(R.id.description);
            holder.flagView = (TextView)convertView.findViewById(R.id.mFlagTextView);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.mStockProgressBar);
            convertView.setTag(holder);
        }
        else
        {
            holder = (StrategyItemHolder)convertView.getTag();
        }
        StrategyItem strategy = getStrategy(position);
        // Example: with five styles, position 7 gives index 2, which selects the _b stripe and the
        // _b progress drawable, so the look repeats every five rows.
        int styleIndex = position % styleCount;
        holder.rowView.setBackgroundResource(stripeDrawables[styleIndex]);
        holder.progressBar.setProgressDrawable(host.getResources().getDrawable(progressDrawables[styleIndex]));
        holder.progressBar.setProgress(parsePercent(strategy.successRate));
        holder.nameView.setText(strategy.name);
        holder.profitRateView.setText(strategy.profitRate);
        holder.descriptionView.setText(strategy.description);
        TextColorUtil.setTextWithDefaultColor(holder.successRateView, strategy.successRate);
        // Both branches set the visibility because a recycled row may still show the flag from the
        // item it held before.
        if(strategy.status == 3)
        {
            holder.flagView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.flagView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
