package com.evtanix.sat.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.evtanix.sat.Await;
import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.db.MessageDao;
import com.evtanix.sat.db.MessageDbHelper;
import com.evtanix.sat.model.MessageGroup;
import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.ui.adapter.MessageListAdapter;
import com.evtanix.sat.view.TagBar;
import com.evtanix.stubs.StubServers;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Message centre (tab 2) of user 10001 against the stand-in's history URL and the app's SQLite store. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Set to null once a test has stopped the servers itself, so tearDown does not stop them
     * twice.
     */
    private StubServers servers;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Resets the helper before the servers start, so a helper left over from an earlier test
        // class is not reused.
        newProcess();
        servers = StubServers.start();
        StandIns.signIn("10001");
    }

    @After
    public void tearDown() throws Exception {
        if (servers != null) {
            servers.stop();
        }
        TradeAccount.clearInstance();
        newProcess();
    }

    /** The store's helper is a process-wide singleton; a new process (or test) opens the file afresh. */
    private static void newProcess() throws Exception {
        // Reaches the private static instance field by reflection; closing the held helper first
        // releases its connection before the field is nulled.
        Field f = MessageDbHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) {
            ((MessageDbHelper) f.get(null)).close();
        }
        f.set(null, null);
    }

    /** MainActivity, tab 2, until the list shows groups. */
    private ExpandableListView openMessages(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // With no intent the test selects tab 2 itself; a push intent is left to route the
        // activity on its own.
        if (intent == null) {
            ((TagBar) controller.get().findViewById(R.id.tag_bar)).selectTab(2);
        }
        // Waits until a refresh has finished and at least one day group exists.
        Await.until(() -> {
            PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) controller.get().findViewById(R.id.message_list);
            return pull != null && !pull.isRefreshing() && pull.getRefreshableView().getExpandableListAdapter() != null
                    && pull.getRefreshableView().getExpandableListAdapter().getGroupCount() > 0;
        });
        return ((PullToRefreshExpandableListView) controller.get().findViewById(R.id.message_list)).getRefreshableView();
    }

    private static String groups(ExpandableListView list) {
        MessageListAdapter adapter = (MessageListAdapter) list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Builds "name=count" pairs joined by single spaces, for example "2024-06-03=2
            // 2024-06-04=1".
            sb.append(((MessageGroup) adapter.getGroup(g)).getName()).append('=').append(adapter.getChildrenCount(g)).append(' ');
        }
        return sb.toString().trim();
    }

    private static String day(long seconds) {
        // Seconds are turned into milliseconds and formatted in the JVM's default time zone;
        // day(1717376400) gives 2024-06-03 in UTC and in UTC+8.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** The row's packed position in the list. */
    private static long row(ExpandableListView list, String msgId) {
        MessageListAdapter adapter = (MessageListAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.childAt(g, c).getMsgId().equals(msgId)) {
                    return ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        throw new AssertionError("no row " + msgId);
    }

    private static void tap(ExpandableListView list, String msgId) {
        // Turns the packed position into the flat list position that performItemClick needs; a
        // missing id fails the test inside row.
        list.performItemClick(null, list.getFlatListPosition(row(list, msgId)), 0);
    }

    public static boolean storedRead(String msgId) {
        MessageItem stored = new MessageDao(RuntimeEnvironment.getApplication()).findMessage(msgId);
        // A message missing from the store counts as unread.
        return stored != null && stored.getRead();
    }

    @Test
    public void messagesFromTheStandInShowGroupedByDayAndSurviveARestart() throws Exception {
        // One message for 10001 and one with an empty user id; both are created today with action
        // 20.
        servers.app.addMessage("10001", "策略已启动", "策略提醒", "/sat/page/s101", 20, "", "");
        servers.app.addMessage("", "今日收盘", "系统公告", "/sat/page/notice", 20, "", "");
        // the user's two messages of today, then the user's own and everyone's from 2024-06-03..07 (lisi's is not shown)
        java.util.Map<String, Integer> days = new java.util.LinkedHashMap<>();
        long now = System.currentTimeMillis() / 1000;
        // Two messages of today, then seven fixed creation times, counted per day in the order
        // first seen.
        for (long created : new long[] {now, now, 1717750800, 1717664400, 1717578000, 1717520400, 1717491600, 1717405200, 1717376400}) {
            days.merge(day(created), 1, Integer::sum);
        }
        // LinkedHashMap prints "{a=2, b=1}"; stripping braces and commas gives "a=2 b=1", the same
        // shape that groups returns.
        String expected = days.toString().replaceAll("[{},]", "").trim();
        assertEquals(expected, groups(openMessages(null)));

        // The activity is destroyed and the servers stopped, so the second open can only show what
        // SQLite kept.
        controller.pause().stop().destroy();
        servers.stop();
        servers = null;
        newProcess();
        assertEquals(expected, groups(openMessages(null)));
    }

    @Test
    public void aTapMarksTheMessageReadInTheDatabaseAndOpensItsLinkOrCallDialog() {
        ExpandableListView list = openMessages(null);
        MainActivity activity = controller.get();

        tap(list, "m1006"); // ACT 20
        Await.until(() -> storedRead("m1006"));
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Action 20 opens BrowserActivity with the message's page in jump_url.
        assertTrue(browser.getStringExtra("jump_url"), browser.getStringExtra("jump_url").endsWith("/sat/page/s301"));

        tap(list, "m1008"); // ACT 40, OPT tel://4008000356
        // Action 40 asks first; confirming the dialog starts the dial intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Await.until(() -> storedRead("m1008"));
        assertEquals("tel:4008000356", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        // Only tapped messages are marked read; m1004 was never tapped.
        assertFalse(storedRead("m1004"));
    }

    private static Intent push(String msgId) {
        // Fakes a notification tap: action 20 for the given message id, with a notice URL.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("msg_from_push", true)
                .putExtra("msg_action", 20).putExtra("msg_id", msgId).putExtra("msg_url", "http://sat.example:8080/sat/page/notice");
    }

    public static boolean shownRead(ExpandableListView list, String msgId) {
        long at = row(list, msgId);
        // Reads the read flag from the adapter's own item, which is the state the list shows, not
        // the stored one.
        return ((MessageListAdapter) list.getExpandableListAdapter()).childAt(
                ExpandableListView.getPackedPositionGroup(at), ExpandableListView.getPackedPositionChild(at)).getRead();
    }

    @Test
    public void theMessageAPushOpenedIsMarkedReadAndANewPushRefreshesTheList() {
        ExpandableListView list = openMessages(push("m1004"));
        // A push-opened message is marked read both in the store and in the row the list shows.
        Await.until(() -> storedRead("m1004"));
        assertTrue(shownRead(list, "m1004"));

        String id = servers.app.addMessage("10001", "策略已启动", "策略提醒", "/sat/page/s101", 20, "", "");
        controller.newIntent(push(id)); // MainActivity.onNewIntent on tab 2: refresh()
        Await.until(() -> storedRead(id));
        assertTrue(shownRead(list, id));
    }

    /** A pull from the end (up) or from the start (down). */
    private static void pull(ExpandableListView list, boolean up) {
        PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) list.getParent();
        // Scrolls to the end the pull starts from, then lets 100 ms of looper time pass so the
        // scroll settles.
        list.setSelection(up ? list.getCount() - 1 : 0); // scrolled to that end
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // For an up pull, dy is -1, so the finger goes from y 150 to 120 to -150. A down pull goes
        // from 150 to 180 to 450.
        float x = 10, y = 150, dy = up ? -1 : 1;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 30 * dy, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 300 * dy, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 300 * dy, 0));
    }

    /** Every row shown, top to bottom. */
    private static List<MessageItem> rows(ExpandableListView list) {
        MessageListAdapter adapter = (MessageListAdapter) list.getExpandableListAdapter();
        List<MessageItem> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                rows.add(adapter.childAt(g, c));
            }
        }
        return rows;
    }

    @Test
    public void pullUpPastTheFirstBatchShowsOlderMessagesThenAsksTheServerForMore() {
        for (int i = 0; i < 20; i++) { // one full batch of today's, newer than the stand-in's own
            servers.app.addMessage("10001", "策略已启动", "策略提醒", "/sat/page/s101", 20, "", "");
        }
        ExpandableListView list = openMessages(null);
        pull(list, true);
        Await.until(() -> groups(list).endsWith(day(1717376400) + "=2")); // m1001 and m1002
        // the pull goes to the server (backward from 2024-06-03), which has nothing older
        pull(list, true);
        // The second pull reaches the server, and its empty reply shows this toast.
        Await.until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void afterAPullDownBringsANewMessagePullingUpShowsEveryOlderMessageOnceInOrder() {
        List<String> ids = new ArrayList<>(List.of("m1001", "m1002", "m1003", "m1004", "m1005", "m1006", "m1008"));
        for (int i = 0; i < 45; i++) { // hourly from 2024-05-01, older than the stand-in's own
            // Adds 45 messages one hour apart from 1714521600; the last, i = 44, is at 1714680000.
            ids.add(servers.app.addMessage(1714521600L + i * 3600, "10001", "策略周报 " + i, "策略周报"));
        }
        ExpandableListView list = openMessages(null); // the newest 20 of 52
        String id = servers.app.addMessage("10001", "策略已启动", "策略提醒", "/sat/page/s101", 20, "", "");
        ids.add(id);
        pull(list, false);
        // After the pull-down the list holds 20 rows again, with the new message first.
        Await.until(() -> rows(list).size() == 20 && id.equals(rows(list).get(0).getMsgId()));
        // Pulls up until the end-of-list toast. Each pull waits for more rows or for the toast, so
        // a pull that adds nothing cannot hang the loop.
        while (!"没有更多了".equals(ShadowToast.getTextOfLatestToast())) {
            int shown = rows(list).size();
            pull(list, true);
            Await.until(() -> rows(list).size() > shown || "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        }
        List<String> shown = new ArrayList<>();
        List<MessageItem> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            shown.add(rows.get(i).getMsgId());
            // Rows must be ordered by creation time, newest first; equal times are allowed.
            assertTrue(i == 0 || rows.get(i - 1).getCreated() >= rows.get(i).getCreated());
        }
        // Sorting both lists and comparing them proves that every message shows exactly once, with
        // none missing and none repeated.
        Collections.sort(ids);
        Collections.sort(shown);
        assertEquals(ids, shown);
    }
}
