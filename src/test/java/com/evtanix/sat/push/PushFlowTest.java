/*
 * Exercises push messaging end to end inside one Robolectric process. MainActivity's setup sends
 * the app's push registration, runStartedServices plays the host by creating PushService on the
 * first start and handing it every started intent, and servers.push binds the client and pushes
 * messages. Tests then look for notifications, started activities or receipts, calling
 * runStartedServices on every Await.until poll because the app keeps reaching the service through
 * new start intents. tearDown destroys the service and clears CommunicationManager's static
 * instance so the next test builds a fresh one.
 */
package com.evtanix.sat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evtanix.android.connection.CommunicationManager;
import com.evtanix.android.pushservice.PushService;
import com.evtanix.android.pushservice.util.PushUtils;
import com.evtanix.sat.Await;
import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.history.MessageCentreTest;
import com.evtanix.sat.view.TagBar;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * Issue 17: push messages end to end. MainActivity registers push through the app's own
 * broadcasts; the stand-in push server binds the client and pushes messages to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {
    /**
     * Pushes are addressed to this app id, and the add-tags intent carries the same value.
     */
    private static final String APP_ID = "YOUR_PUSH_APP_ID";
    /**
     * The link of action 20 messages, checked as jump_url on the browser intent.
     */
    private static final String URL = "http://sat.example:8080/sat/page/news";

    @Rule
    public final StandIns servers = new StandIns();
    private Application app;
    /**
     * Null until runStartedServices sees the first started service, then shared by every later
     * start in the test.
     */
    private ServiceController<PushService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Null when no service was ever started.
        if (service != null) {
            service.destroy();
        }
        // The push singleton belongs to the ":push" process, which a real run starts afresh.
        Field instance = CommunicationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The host's part: runs the services the app starts and lists them as running. */
    private boolean runStartedServices() {
        Intent started;
        // Drains every queued start, not just one, so intents started while handling earlier ones
        // are handled too.
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            // Only the first intent creates a service; each intent is then delivered to that
            // PushService, whatever component it names.
            if (service == null) {
                service = Robolectric.buildService(PushService.class, started).create();
                // Listing the service as running with ActivityManager lets code that checks
                // running services find it.
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = started.getComponent();
                Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setServices(Collections.singletonList(info));
            }
            // Each start uses flags 0 and start id 1.
            service.withIntent(started).startCommand(0, 1);
        }
        // Always true, so it can lead an && condition and run the services on every poll.
        return true;
    }

    /** Opens MainActivity, which registers push, and waits until the stand-in has bound the client. */
    private ActivityController<MainActivity> registerApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The client's binding on the server is the sign that registration went through.
        Await.until(() -> runStartedServices() && !servers.push.bindings().isEmpty());
        return main;
    }

    /** The host's part: the task on top of the screen. */
    private void setTopActivity(ComponentName top) {
        // Lists one task with the given top activity, so code checking the foreground task sees
        // it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private Notification awaitNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Services run on each poll until any notification is posted.
        Await.until(() -> runStartedServices() && !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        // Tests push one message, so the first notification is the one of interest.
        return Shadows.shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void pushedMessagePostsNotificationThatOpensItsLinkAndShowsReadInTheMessageCentre() {
        // Without the stored user, push would not bind as user 10001 and the message centre would
        // not load that user's history.
        StandIns.signIn("10001"); // push binds as the user, and the message centre asks for the user's history
        ActivityController<MainActivity> main = registerApp();
        // Returns the push id, used later to check the message is stored and shown as read.
        String id = servers.push.push(APP_ID, "10001", "新消息", 20, URL, "标题", "", "");
        // The saved intent inside the PendingIntent is the one the notification would send when
        // tapped.
        Intent open = Shadows.shadowOf(awaitNotification().contentIntent).getSavedIntent();

        // MainActivity is singleTask and running: the notification's intent arrives as a new intent
        main.newIntent(open);
        // The new intent starts BrowserActivity with the message's link.
        Intent browser = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(URL, browser.getStringExtra("jump_url"));
        // Reading is stored asynchronously, so the wait comes before checking the list.
        Await.until(() -> MessageCentreTest.storedRead(id)); // the intent also selected the message centre
        assertTrue(MessageCentreTest.shownRead(((PullToRefreshExpandableListView) main.get()
                .findViewById(R.id.message_list)).getRefreshableView(), id));
        // has_new_msg: a MainActivity opened without the message shows the dot on the messages tab
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A newly built activity shows the dot because the message left the has_new_msg state
        // behind.
        assertTrue(((TagBar) plain.findViewById(R.id.tag_bar)).isDropdownShown());
    }

    @Test
    public void action40WithAppInFrontOpensDialogWhoseButtonDials() {
        registerApp();
        setTopActivity(new ComponentName(app, MainActivity.class));
        servers.push.push(APP_ID, null, "请致电客服", 40, "", "", "拨打", "tel://95555");

        Intent[] started = new Intent[1];
        // The array holds the intent out of the lambda; each poll runs services, then takes the
        // next started activity.
        Await.until(() -> runStartedServices() && (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DialogActivity.class.getName(), started[0].getComponent().getClassName());
        // Builds DialogActivity from the started intent so its button reads the same extras.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started[0]).setup().get();
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent dial = Shadows.shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95555", dial.getDataString());
    }

    @Test
    public void action40WithAppInBackgroundPostsNotificationInstead() {
        registerApp();
        // A launcher on top stands for the app being in the background.
        setTopActivity(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        servers.push.push(APP_ID, null, "请致电客服", 40, "", "", "拨打", "tel://95555");

        Intent open = Shadows.shadowOf(awaitNotification().contentIntent).getSavedIntent();
        // The notification's intent carries the action and option, so the dial can happen later.
        assertEquals(40, open.getIntExtra("msg_action", 0));
        assertEquals("tel://95555", open.getStringExtra("msg_opt"));
        // In the background no dialog is started.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void action40WithNoTaskOfTheAppPostsNotification() {
        // With no task listed, the app counts as not in front and posts a notification.
        registerApp(); // the host lists no task: only the push process runs
        servers.push.push(APP_ID, null, "请致电客服", 40, "", "", "拨打", "tel://95555");
        assertEquals(40, Shadows.shadowOf(awaitNotification().contentIntent).getSavedIntent().getIntExtra("msg_action", 0));
    }

    @Test
    public void addedTagIsRegisteredUnderTheAppsBinding() {
        registerApp();
        // newMethodIntent gives the broadcast the push code listens for; the method extra selects
        // tag adding.
        Intent add = PushUtils.newMethodIntent();
        add.putExtra("method", "method_addtags");
        add.putExtra("app_id", APP_ID);
        add.putExtra("tags", "vip");
        app.sendBroadcast(add);
        // The tag shows on the app's first binding on the server.
        Await.until(() -> runStartedServices() && servers.push.bindings().get(0).get("tags").contains("vip"));
    }

    @Test
    public void receiptGoesBackWithTheNextHeartbeat() {
        registerApp();
        String pushId = servers.push.push(APP_ID, null, "新消息", 20, URL, "标题", "", "");
        awaitNotification();

        // Heartbeats are scheduled with AlarmManager, so the test fires them itself.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Await.until(() -> {
            // Each round fires the next scheduled alarm to force a heartbeat, which carries the
            // pending receipt.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            return runStartedServices() && !servers.push.receipts().isEmpty();
        });
        Map<String, String> receipt = servers.push.receipts().get(0);
        assertEquals(pushId, receipt.get("PUSHID"));
        assertEquals(APP_ID, receipt.get("APPID"));
        // The receipt names the push id, the app id and type PR.
        assertEquals("PR", receipt.get("TYPE"));
    }
}
