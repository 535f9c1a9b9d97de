/*
 * Pull-to-refresh listener for the trade record list: pulling down does nothing, while pulling up
 * calls loadRecords on the record screen to fetch more rows.
 */
package com.evtanix.sat.strategy;

final class RefreshListener
    implements com.handmark.pulltorefresh.library.OnRefreshListener
{
    final TradeRecord tradeRecord;

    RefreshListener(TradeRecord tradeRecord)
    {
        super();
        this.tradeRecord = tradeRecord;
    }

    @Override
    public final void onPullDownToRefresh()
    {
    }

    @Override
    public final void onPullUpToRefresh()
    {
        tradeRecord.loadRecords();
    }
}
