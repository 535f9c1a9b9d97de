/*
 * Launches the sample MainActivity with the servers of the StandIns rule running and checks its
 * traffic to them. At start it shows the update dialog with the server's release notes. The report
 * button and the dialog's positive button each send an event. A throwable handed to the default
 * uncaught handler reaches the crash endpoint with its class name. Feedback opens FeedBackActivity
 * both from the dialog's web button and, with ActivityStyle, from the application context.
 */
package com.wbtech.ums.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.evtanix.android.feedback.ActivityStyle;
import com.evtanix.android.feedback.FeedBackActivity;
import com.evtanix.android.feedback.FeedBackBuilder;
import com.evtanix.sat.Await;
import com.evtanix.sat.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The analytics SDK's sample activity against the analytics, crash and feedback stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Rule
    public final StandIns servers = new StandIns();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // setup runs the activity through create, start and resume, so its start-up work begins
        // here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheNewerVersionAndTheReportButtonSendsItsEvent() {
        // The dialog appears only after the update reply arrives, so Await polls for it.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 新增策略分组视图\n2. 修复消息列表刷新问题", shadowOf(dialog).getMessage().toString());

        assertNull(activity.findViewById(R.id.tag_bar));
        // The report button sends event 101, and the dialog's positive button sends event 100;
        // hasEvent finds each among the server's received events.
        activity.findViewById(R.id.report_button).performClick();
        Await.until(() -> hasEvent("101"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> hasEvent("100"));
    }

    @Test
    public void anUncaughtExceptionReachesTheCrashServerWithItsType() {
        try {
            // Calls the default handler directly on the test thread instead of crashing a thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("sample crash"));
        } catch (RuntimeException noPreviousHandler) {
            // the test JVM has no platform handler to hand on to
        }
        Await.until(() -> !servers.stat.received("crash").isEmpty());
        // The crash record carries the exception's fully qualified class name.
        assertTrue(servers.stat.received("crash").toString().contains("java.lang.IllegalStateException"));
    }

    @Test
    public void theFeedbackDialogsWebButtonOpensTheFeedbackPage() {
        activity.findViewById(R.id.umeng_feedback_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.evtanix.android.feedback.R.id.examinationButton).performClick();
        // The shadow records the started intent instead of launching the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        // The feedback_url_key extra must start with the feedback page's base URL.
        assertTrue(started.getStringExtra("feedback_url_key").startsWith("http://feedback.example/gphone/suggestion.php"));
    }

    @Test
    public void theActivityStyleOpensTheFeedbackPageFromTheApplicationContext() {
        Application app = RuntimeEnvironment.getApplication();
        // Shown from the application context and not an activity, so the intent is recorded on the
        // application's shadow.
        new FeedBackBuilder().setAppVer("V1.0").setForType("fund").setStyle(new ActivityStyle()).build().show(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Scans every "event" record the server received, each a map of parameters, for a matching
     * event_identifier.
     */
    private boolean hasEvent(String id) {
        for (Map<String, String> event : servers.stat.received("event")) {
            if (id.equals(event.get("event_identifier"))) {
                return true;
            }
        }
        return false;
    }
}
