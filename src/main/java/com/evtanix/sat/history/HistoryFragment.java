/*
 * Shows the user's messages in an expandable list grouped by day, with pull-down to reload and
 * pull-up to load more. onCreateView wires the listeners and, when a user id exists, requests the
 * first page; every task reports to one shared RecordsResponseHandler, which reads and updates the
 * paging fields held here. Pull-up loads by page index while loadMode is 1 and by oldestTime once
 * it is 2. Tapping a message marks it read and then acts on its action code.
 */
package com.evtanix.sat.history;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.evtanix.android.pushservice.ClientInfoHelper;
import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.model.MessageGroup;
import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.task2.LoadMessagesTask;
import com.evtanix.sat.task2.MarkMessageReadTask;
import com.evtanix.sat.task2.MessageHistoryTask;
import com.evtanix.sat.ui.adapter.MessageListAdapter;
import com.evtanix.sat.view.ScrollDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HistoryFragment extends BaseFragment
{

    public HistoryFragment() {
        lastGroupIndex = -1;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        pageIndex = 0;
        newestTime = "";
        oldestTime = "";
        loadMode = 1;
    }

    /**
     * Request id 0 marks the first-page load; the handler shows the empty view or builds a fresh
     * adapter from it, then loads newer records.
     */
    private void requestFirstPage() {
        if(isAdded())
            sendRequest(new LoadMessagesTask(0, getActivity(), 0, getAccount()), getResponseHandler());
    }

    /**
     * Falls back to an id derived from client info when no user id is stored; returns null when
     * detached.
     */
    final String getAccount() {
        String userId;
        if(!isAdded()) {
            userId = null;
        } else {
            userId = getUserId();
            if(TextUtils.isEmpty(userId))
                userId = ClientInfoHelper.prefixWithId(getActivity(), "109");
        }
        return userId;
    }

    /**
     * One handler is created lazily and reused, so every task's result reaches the same
     * RecordsResponseHandler, which tells them apart by request id; null when detached.
     */
    final TaskHandler getResponseHandler() {
        TaskHandler handler;
        if(!isAdded()) {
            handler = null;
        } else {
            if(callback == null)
                callback = new RecordsResponseHandler(this, getActivity());
            handler = callback;
        }
        return handler;
    }

    /**
     * Resets paging and reloads from the first page; the pull-down refresh
     * calls it.
     */
    public final void refresh() {
        // Clearing listAdapter makes the next page result build a new adapter instead of appending
        // to the old one.
        pageIndex = 0;
        pageRowsShown = 0;
        newestTime = "";
        oldestTime = "";
        loadMode = 1;
        listAdapter = null;
        requestFirstPage();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        View view = layoutinflater.inflate(R.layout.page_message, viewgroup, false);
        emptyLayout = (LinearLayout)view.findViewById(R.id.message_empty);
        pullList = (PullToRefreshExpandableListView)view.findViewById(R.id.message_list);
        pullList.setOnRefreshListener(new PullRefreshListener(this));
        expandableList = (ExpandableListView)pullList.getRefreshableView();
        expandableList.setOnGroupClickListener(new GroupClickListener(this));
        expandableList.setOnChildClickListener(new ChildClickListener(this));
        pageIndex = 0;
        pageRowsShown = 0;
        newestTime = "";
        oldestTime = "";
        loadMode = 1;
        listAdapter = null;
        boolean hasUser;
        if(!TextUtils.isEmpty(getUserId()))
            hasUser = true;
        else
            hasUser = false;
        // Only a stored user id triggers loading; without one the empty view shows and no request
        // is sent, even though getAccount has a fallback.
        if(hasUser)
            requestFirstPage();
        else
            showEmpty(true);
        return view;
    }

    /**
     * Exactly one of the two views is visible.
     */
    void showEmpty(boolean empty)
    {
        if(empty)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        } else
        {
            emptyLayout.setVisibility(View.GONE);
            pullList.setVisibility(View.VISIBLE);
        }
    }

    void stopRefresh() {
        hideLoading();
        pullList.onRefreshComplete();
    }

    /**
     * Request id 3; the handler skips the rows of that page already shown, counted by
     * pageRowsShown.
     */
    void loadPage(int page) {
        if(isAdded())
            sendRequest(new LoadMessagesTask(3, getActivity(), page, getAccount()), getResponseHandler());
    }

    void loadMore(String time) {
        if(isAdded()) {
            showLoadingDialog();
            // Request id 4 with true fetches records older than time; loadNewer uses id 1 with
            // false for newer ones.
            sendRequest(new MessageHistoryTask(4, time, true, getAccount()), getResponseHandler());
        }
    }

    void loadNewer(String time) {
        if(isAdded()) {
            showLoadingDialog();
            sendRequest(new MessageHistoryTask(1, time, false, getAccount()), getResponseHandler());
        }
    }

    void markRead(String msgId) {
        sendRequest(new MarkMessageReadTask(getActivity(), msgId), getResponseHandler());
    }

    // Groups consecutive records sharing the same day into one group each
    List groupRecordsByDate(List records) {
        // Running state is reset on each call, so each batch is grouped on its own and never
        // merged into the adapter's existing groups.
        lastGroupIndex = -1;
        lastDate = null;
        List groups = new ArrayList();
        for (MessageItem message : (List<MessageItem>) records) {
            // getCreated is in seconds, so it is scaled to milliseconds before being formatted to
            // a day string.
            String day = dateFormat.format(new Date(message.getCreated() * 1000L));
            // Only consecutive records merge: days A, A, B, A give three groups holding two, one
            // and one records.
            if (!TextUtils.isEmpty(lastDate) && lastDate.equals(day)) {
                ((MessageGroup)groups.get(lastGroupIndex)).addMessage(message);
                continue;
            }
            MessageGroup group = new MessageGroup();
            group.setName(day);
            group.addMessage(message);
            lastDate = day;
            groups.add(group);
            lastGroupIndex = lastGroupIndex + 1;
        }
        return groups;
    }

    void handleRecordClick(MessageItem message) {
        // Action 20 opens the message URL in the browser screen; action 40 shows a dialog whose
        // button dials the number in opt; other actions do nothing.
        switch(message.getAction()) {
        case 20:
            String title = getString(R.string.title_message_detail);
            String url = message.getUrl();
            startActivityFromFragment(BrowserActivity.createIntent(getActivity(), title, url));
            break;
        case 40:
            String option = message.getOpt();
            String alert = message.getAlert();
            String button = message.getButton();
            if(isAdded())
            {
                ScrollDialog dialog = new ScrollDialog(getActivity(), false);
                dialog.setMessage(alert);
                dialog.setPositiveButton(button, new CallDialogClickListener(this, dialog, option));
                dialog.show();
            }
            break;

		default:
			break;
        }
    }

    /**
     * Expects an adapter to be set; the handler calls it right after setting or extending one.
     */
    void expandAllGroups() {
        if(expandableList != null) {
            MessageListAdapter adapter = (MessageListAdapter)expandableList.getExpandableListAdapter();
            for(int i = 0; i < adapter.getGroupCount(); i++)
                expandableList.expandGroup(i);

        }
    }

    /**
     * True when the MainActivity host holds a non-empty msgId; the cast requires that host.
     */
    boolean hasPendingMessage() {
        boolean pending;
        if(!isAdded())
            pending = false;
        else
        if(!TextUtils.isEmpty(((MainActivity)getActivity()).msgId))
            pending = true;
        else
            pending = false;
        return pending;
    }

    void showPendingMessage() {
        if(isAdded()) {
            MainActivity activity = (MainActivity)getActivity();
            markRead(activity.msgId);
            MessageListAdapter adapter = (MessageListAdapter)expandableList.getExpandableListAdapter();
            adapter.markRead(activity.msgId);
            adapter.notifyDataSetChanged();
        }
    }

    int lastGroupIndex;
    String lastDate;
    SimpleDateFormat dateFormat;
    int pageIndex;
    // Rows of page pageIndex already in the list (a short page)
    int pageRowsShown;
    String newestTime;
    /**
     * Creation time in seconds, as text, of the oldest record loaded; pull-up and empty page
     * results load older records from it.
     */
    String oldestTime;
    /**
     * 1 loads by page index on pull-up; a newer-load returning 20 or more records sets 2, which
     * loads older records by oldestTime.
     */
    int loadMode;
    private TaskHandler callback;
    MessageListAdapter listAdapter;
    PullToRefreshExpandableListView pullList;
    ExpandableListView expandableList;
    private LinearLayout emptyLayout;
}
