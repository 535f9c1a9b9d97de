/*
 * Handles the response to a trade record page request for the TradeRecord screen. Every outcome
 * ends the loading state through onLoadFinished; errors and messages pass to the toast-showing
 * base class first. A JSON result updates the statistics, then either installs a fresh
 * TradeStatusAdapter on page 1 or appends to the existing one, and advances pageIndex.
 */
package com.evtanix.sat.strategy;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

import com.evtanix.sat.R;
import com.evtanix.sat.model.StockHoldingItem;
import com.evtanix.sat.strategy.adapter.TradeStatusAdapter;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.util.ToastUtil;

final class TradeRecordCallback extends ToastTaskHandler
{
    final TradeRecord tradeRecord;

    TradeRecordCallback(TradeRecord record, Context context)
    {
        super(context);
        tradeRecord = record;
    }

    @Override
    public final void onError(int tag, int errorCode, Exception e)
    {
        super.onError(tag, errorCode, e);
        TradeRecord.onLoadFinished(tradeRecord);
    }

    @Override
    public final void onMessage(int tag, int errorCode, String message)
    {
        super.onMessage(tag, errorCode, message);
        TradeRecord.onLoadFinished(tradeRecord);
    }

    @Override
    public final void onResult(int tag, Object result)
    {
        // This is called before any parsing, so loading ends even when the result is not a
        // JSONObject or lacks a "result" object; in that case nothing else happens.
        TradeRecord.onLoadFinished(tradeRecord);
        if((result instanceof JSONObject))
        {
            JSONObject json = ((JSONObject)result).optJSONObject("result");
            if (json != null)
            {
                TradeRecord.showStatistics(tradeRecord, json);
                List<StockHoldingItem> holdings = TradeRecord.parseStockList(json.optJSONArray("stocklist"));
                if (holdings != null && holdings.size() != 0)
                {
                    // Page 1 replaces the adapter, so a reload drops earlier rows; later pages
                    // rely on the adapter created by page 1.
                    if (tradeRecord.pageIndex == 1)
                    {
                        tradeRecord.recordAdapter = new TradeStatusAdapter(tradeRecord, holdings);
                        tradeRecord.listView.setAdapter(tradeRecord.recordAdapter);
                    } else
                    {
                        tradeRecord.recordAdapter.addItems(holdings);
                        tradeRecord.recordAdapter.notifyDataSetChanged();
                    }
                    // pageIndex advances only when rows arrived, for example from 1 to 2 after the
                    // first page; an empty list shows the no-more toast and leaves it unchanged.
                    tradeRecord.pageIndex = 1 + tradeRecord.pageIndex;
                    return;
                } else
                {
                    ToastUtil.showToast(tradeRecord, R.string.toast_no_more);
                    return;
                }
            }
        }
    }
}
