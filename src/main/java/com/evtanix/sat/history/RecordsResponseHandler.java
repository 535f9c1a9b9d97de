package com.evtanix.sat.history;

import android.content.Context;

import com.evtanix.sat.R;
import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.task2.SyncReadStateTask;
import com.evtanix.sat.ui.adapter.MessageListAdapter;
import com.evtanix.sat.util.ToastUtil;

import java.util.List;

/**
 * Single handler for all history requests; reqId picks the branch and matches the type passed to
 * each request.
 */
final class RecordsResponseHandler extends ToastTaskHandler {

	RecordsResponseHandler(HistoryFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int reqId, Object obj) {
		// Responses arriving after detach are dropped; otherwise the refresh spinner always stops
		// first.
		if (fragment.isAdded()) {
			fragment.stopRefresh();
			switch (reqId) {
			default:
				break;
			// First page: an empty result shows the empty view, else newestTime becomes the first
			// record's time.
			case 0:
				MessageListAdapter adapter;
				if (obj instanceof List) {
					List records = (List) obj;
					if (records == null || records.size() <= 0) {
						fragment.showEmpty(true);
					} else {
						fragment.showEmpty(false);
						fragment.newestTime = String
								.valueOf(((MessageItem) records.get(0)).getCreated());
					}
					// The adapter is always rebuilt from this page, even when it is empty.
					adapter = new MessageListAdapter(
							fragment.getActivity(), fragment.groupRecordsByDate(records));
					fragment.expandableList
							.setAdapter(adapter);
					fragment.expandAllGroups();
					if (fragment.hasPendingMessage())
						fragment.showPendingMessage();
				}
				// Always follows up by loading records newer than newestTime, even when the list was
				// empty and newestTime stayed "".
				fragment.loadNewer(fragment.newestTime);
				break;
			// Page result: the rows of a short page that are already shown are left out; nothing new
			// once some rows are shown switches to loading older by oldestTime.
			case 3:
				if (obj instanceof List) {
					List records = (List) obj;
					records = records.subList(Math.min(fragment.pageRowsShown, records.size()), records.size());
					if (records.size() == 0 && (fragment.pageIndex != 0 || fragment.pageRowsShown != 0)) {
						fragment.loadMore(fragment.oldestTime);
					} else {
						// oldestTime tracks the last record's time, so the records arrive newest
						// first.
						if (records.size() != 0) {
							fragment.oldestTime = String
									.valueOf(((MessageItem) records
											.get(records.size() - 1)).getCreated());
						}
						// The first page creates the adapter; later pages replace its groups with
						// only this page's records.
						if (fragment.listAdapter == null) {
							fragment.listAdapter = new MessageListAdapter(
									fragment.getActivity(), fragment.groupRecordsByDate(records));
							fragment.expandableList
									.setAdapter(fragment.listAdapter);
						} else {
							fragment.listAdapter.addGroups(fragment.groupRecordsByDate(records));
							fragment.listAdapter.notifyDataSetChanged();
						}
						fragment.expandAllGroups();
						if (fragment.hasPendingMessage())
							fragment.showPendingMessage();
						// The index moves on once all 20 rows of its page are shown; a short page
						// stays, so what is stored after its rows shows on the next load.
						fragment.pageRowsShown += records.size();
						if (fragment.pageRowsShown == 20) {
							fragment.pageIndex++;
							fragment.pageRowsShown = 0;
						}
					}
				}
				break;
			// Newer records: 20 or more switches to timestamp mode from the oldest of them, e.g.
			// 25 records take the 25th's time.
			case 1:
				if (obj instanceof List) {
					List records = (List) obj;
					int count = records.size();
					if (count > 0)
						fragment.showEmpty(false);
					if (count >= 20) {
						fragment.loadMode = 2;
						MessageItem oldest = (MessageItem) records
								.get(count - 1);
						fragment.oldestTime = String.valueOf(oldest.getCreated());
					}
					// The records are passed on to an append request; its result comes back as
					// reqId 2.
					SyncReadStateTask syncTask = new SyncReadStateTask(
							fragment.getActivity(), records, fragment.getAccount());
					fragment.sendRequest(syncTask, fragment.getResponseHandler());
				}
				break;
			// After an append, reload the current page so the list reflects the merged records.
			case 2:
				fragment.loadPage(fragment.pageIndex);
				break;
			// Older records: when some arrive, oldestTime moves to the last one and they are
			// appended; none shows a toast.
			case 4:
				if (obj instanceof List) {
					List records = (List) obj;
					int count = records.size();
					if (count > 0) {
						MessageItem oldest = (MessageItem) records
								.get(count - 1);
						fragment.oldestTime = String.valueOf(oldest.getCreated());
						SyncReadStateTask syncTask = new SyncReadStateTask(
								fragment.getActivity(), records, fragment.getAccount());
						fragment.sendRequest(syncTask,
								fragment.getResponseHandler());
					} else {
						ToastUtil.showToast(fragment.getActivity(), R.string.toast_no_more);
					}
				}
				break;
			}
		}
	}

	final HistoryFragment fragment;
}
