package com.evtanix.sat.history;

import com.handmark.pulltorefresh.library.OnRefreshListener;

/**
 * Pull-down refresh restarts from the first page; pulling up continues in the current paging mode.
 */
final class PullRefreshListener
	implements OnRefreshListener
{

	PullRefreshListener(HistoryFragment historyFragment)
	{
		fragment = historyFragment;
	}

	@Override
	public final void onPullDownToRefresh()
	{
		fragment.refresh();
	}

	@Override
	public final void onPullUpToRefresh()
	{
		// In page mode the page at pageIndex is requested (the next one, or the rest of a short
		// one); otherwise older records are loaded from oldestTime.
		if(fragment.loadMode == 1)
		{
			fragment.loadPage(fragment.pageIndex);
		} else
		{
			fragment.loadMore(fragment.oldestTime);
		}
	}

	final HistoryFragment fragment;
}
