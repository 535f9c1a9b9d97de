package com.evtanix.sat.history;

import android.content.Context;

import com.evtanix.sat.R;
import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.task.TaskHandler;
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
						HistoryFragment historyfragment4 = fragment;
						StringBuilder stringbuilder = new StringBuilder();
						String s = String
								.valueOf(((MessageItem) list2.get(0)).getCreated());
						historyfragment4.newestId = stringbuilder
								.append(s).toString();
					}
					// The adapter is always rebuilt from this page, even when it is empty.
					Context context1 = fragment.getActivity();
					historyexpandableadapter = new MessageListAdapter(
							context1, fragment.groupRecordsByDate(list2));
					HistoryFragment historyfragment5 = fragment;
					historyfragment5.expandableList
							.setAdapter(historyexpandableadapter);
					HistoryFragment historyfragment6 = fragment;
					historyfragment6.expandAllGroups();
					if (fragment.hasPendingMessage())
						fragment.showPendingMessage();
				}
				// Always follows up by loading records newer than newestId, even when the list was
				// empty and newestId stayed "".
				HistoryFragment historyfragment7 = fragment;
				String s1 = fragment.newestId;
				historyfragment7.loadNewer(s1);
				break;
			// Page result: the rows of a short page that are already shown are left out; nothing new
			// once some rows are shown switches to loading older by oldestId.
			case 3:
				if (obj instanceof List) {
					List list = (List) obj;
					list = list.subList(Math.min(fragment.pageRowsShown, list.size()), list.size());
					if (list.size() == 0 && (fragment.pageIndex != 0 || fragment.pageRowsShown != 0)) {
						HistoryFragment historyfragment2 = fragment;
						String s3 = fragment.oldestId;
						historyfragment2.loadMore(s3);
					} else {
						// oldestId tracks the last record's time, so the records arrive newest
						// first.
						if (list.size() != 0) {
							HistoryFragment historyfragment = fragment;
							StringBuilder stringbuilder1 = new StringBuilder();
							String s4 = String
									.valueOf(((MessageItem) list
											.get(list.size() - 1)).getCreated());
							historyfragment.oldestId = stringbuilder1.append(
									s4).toString();
						}
						// The first page creates the adapter; later pages replace its groups with
						// only this page's records.
						if (fragment.listAdapter == null) {
							HistoryFragment historyfragment1 = fragment;
							Context context2 = fragment.getActivity();
							MessageListAdapter historyexpandableadapter2 = new MessageListAdapter(
									context2, fragment.groupRecordsByDate(list));
							historyfragment1.listAdapter = historyexpandableadapter2;
							fragment.expandableList
									.setAdapter(fragment.listAdapter);
						} else {
							HistoryFragment historyfragment3 = fragment;
							MessageListAdapter historyexpandableadapter1 = historyfragment3.listAdapter;
							List list4 = fragment.groupRecordsByDate(list);
							historyexpandableadapter1.addGroups(list4);
							fragment.listAdapter.notifyDataSetChanged();
						}
						HistoryFragment historyfragment4 = fragment;
						historyfragment4.expandAllGroups();
						if (fragment.hasPendingMessage())
							fragment.showPendingMessage();
						HistoryFragment historyfragment5 = fragment;
						int j = fragment.pageIndex;
						// The index moves on once all 20 rows of its page are shown; a short page
						// stays, so what is stored after its rows shows on the next load.
						fragment.pageRowsShown += list.size();
						if (fragment.pageRowsShown == 20) {
							historyfragment5.pageIndex = j + 1;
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
						HistoryFragment historyfragment9 = fragment;
						StringBuilder stringbuilder5 = new StringBuilder();
						MessageItem historyrecord5 = (MessageItem) list1
								.get(i - 1);
						String s7 = String.valueOf(historyrecord5.getCreated());
						historyfragment9.oldestId = stringbuilder5.append(s7)
								.toString();
					}
					Context context3 = fragment.getActivity();
					String s8 = fragment.getAccount();
					// The records are passed on to an append request; its result comes back as
					// reqId 2.
					SyncReadStateTask historyappendrequest = new SyncReadStateTask(
							context3, list1, s8);
					TaskHandler taskhandler = fragment.getResponseHandler();
					fragment.sendRequest(historyappendrequest, taskhandler);
				}
				break;
			// After an append, reload the current page so the list reflects the merged records.
			case 2:
				HistoryFragment historyfragment10 = fragment;
				int l = fragment.pageIndex;
				historyfragment10.loadPage(l);
				break;
			// Older records: when some arrive, oldestId moves to the last one and they are
			// appended; none shows a toast.
			case 4:
				if (obj instanceof List) {
					List list3 = (List) obj;
					int j = list3.size();
					if (j > 0) {
						HistoryFragment historyfragment11 = fragment;
						StringBuilder stringbuilder7 = new StringBuilder();
						MessageItem historyrecord7 = (MessageItem) list3
								.get(j - 1);
						String s9 = String.valueOf(historyrecord7.getCreated());
						historyfragment11.oldestId = stringbuilder7.append(s9)
								.toString();
						Context context4 = fragment.getActivity();
						String s10 = fragment.getAccount();
						SyncReadStateTask historyappendrequest1 = new SyncReadStateTask(
								context4, list3, s10);
						TaskHandler taskhandler1 = fragment
								.getResponseHandler();
						fragment.sendRequest(historyappendrequest1,
								taskhandler1);
					} else {
						int i = R.string.toast_no_more;
						ToastUtil.showToast(fragment.getActivity(), i);
					}
				}
				break;
			}
		}
	}

	final HistoryFragment fragment;
}
