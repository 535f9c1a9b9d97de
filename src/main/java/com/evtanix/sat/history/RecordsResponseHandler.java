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
			// First page: an empty result shows the empty view, else newestId becomes the first
			// record's time.
			case 0:
				MessageListAdapter historyexpandableadapter;
				if (obj instanceof List) {
					List list2 = (List) obj;
					if (list2 == null || list2.size() <= 0) {
						fragment.showEmpty(true);
					} else {
						fragment.showEmpty(false);
						fragment.newestId = String
								.valueOf(((MessageItem) list2.get(0)).getCreated());
					}
					// The adapter is always rebuilt from this page, even when it is empty.
					historyexpandableadapter = new MessageListAdapter(
							fragment.getActivity(), fragment.groupRecordsByDate(list2));
					fragment.expandableList
							.setAdapter(historyexpandableadapter);
					fragment.expandAllGroups();
					if (fragment.hasPendingMessage())
						fragment.showPendingMessage();
				}
				// Always follows up by loading records newer than newestId, even when the list was
				// empty and newestId stayed "".
				fragment.loadNewer(fragment.newestId);
				break;
			// Page result: the rows of a short page that are already shown are left out; nothing new
			// once some rows are shown switches to loading older by oldestId.
			case 3:
				if (obj instanceof List) {
					List list = (List) obj;
					list = list.subList(Math.min(fragment.pageRowsShown, list.size()), list.size());
					if (list.size() == 0 && (fragment.pageIndex != 0 || fragment.pageRowsShown != 0)) {
						fragment.loadMore(fragment.oldestId);
					} else {
						// oldestId tracks the last record's time, so the records arrive newest
						// first.
						if (list.size() != 0) {
							fragment.oldestId = String
									.valueOf(((MessageItem) list
											.get(list.size() - 1)).getCreated());
						}
						// The first page creates the adapter; later pages replace its groups with
						// only this page's records.
						if (fragment.listAdapter == null) {
							fragment.listAdapter = new MessageListAdapter(
									fragment.getActivity(), fragment.groupRecordsByDate(list));
							fragment.expandableList
									.setAdapter(fragment.listAdapter);
						} else {
							fragment.listAdapter.addGroups(fragment.groupRecordsByDate(list));
							fragment.listAdapter.notifyDataSetChanged();
						}
						fragment.expandAllGroups();
						if (fragment.hasPendingMessage())
							fragment.showPendingMessage();
						// The index moves on once all 20 rows of its page are shown; a short page
						// stays, so what is stored after its rows shows on the next load.
						fragment.pageRowsShown += list.size();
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
					List list1 = (List) obj;
					int i = list1.size();
					if (i > 0)
						fragment.showEmpty(false);
					if (i >= 20) {
						fragment.loadMode = 2;
						MessageItem historyrecord5 = (MessageItem) list1
								.get(i - 1);
						fragment.oldestId = String.valueOf(historyrecord5.getCreated());
					}
					// The records are passed on to an append request; its result comes back as
					// reqId 2.
					SyncReadStateTask historyappendrequest = new SyncReadStateTask(
							fragment.getActivity(), list1, fragment.getAccount());
					fragment.sendRequest(historyappendrequest, fragment.getResponseHandler());
				}
				break;
			// After an append, reload the current page so the list reflects the merged records.
			case 2:
				fragment.loadPage(fragment.pageIndex);
				break;
			// Older records: when some arrive, oldestId moves to the last one and they are
			// appended; none shows a toast.
			case 4:
				if (obj instanceof List) {
					List list3 = (List) obj;
					int j = list3.size();
					if (j > 0) {
						MessageItem historyrecord7 = (MessageItem) list3
								.get(j - 1);
						fragment.oldestId = String.valueOf(historyrecord7.getCreated());
						SyncReadStateTask historyappendrequest1 = new SyncReadStateTask(
								fragment.getActivity(), list3, fragment.getAccount());
						fragment.sendRequest(historyappendrequest1,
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
