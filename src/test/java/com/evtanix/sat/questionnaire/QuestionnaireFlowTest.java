/*
 * Drives the questionnaire screen through Robolectric, against servers started by the StandIns
 * rule. It checks when submit becomes clickable, where a good or a refused submit leads, and what
 * the screen shows offline. Each test signs in, builds the activity and waits for list rows.
 * answer scrolls one question into view and clicks one of its options, and nextScreen polls for
 * the activity the screen starts next. The shared TradeAccount singleton holds the user whose
 * questionnaire flag is read after a good submit.
 */
package com.evtanix.sat.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.sat.Await;
import com.evtanix.sat.ErrorActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The risk questionnaire against the stand-in server (4 questions: radio, radio, checkbox, radio).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireFlowTest {
    @Rule
    public final StandIns servers = new StandIns();

    /**
     * Signs in before the activity is built, so its first load runs as that user, then requires
     * exactly four questions once rows appear.
     */
    private static QuestionnairesActivity open(String userId) {
        StandIns.signIn(userId);
        QuestionnairesActivity activity = Robolectric.buildActivity(QuestionnairesActivity.class).setup().get();
        Await.until(() -> activity.listView.getChildCount() > 0);
        assertEquals(4, activity.listView.getCount());
        return activity;
    }

    /** Scrolls to question {@code question} and taps its option {@code option} (radio or checkbox). */
    private static void answer(QuestionnairesActivity activity, int question, int option) {
        // Selecting scrolls the question into view, and idling the main looper lets the list lay
        // out its rows before one is looked up.
        activity.listView.setSelection(question);
        ShadowLooper.idleMainLooper();
        // ListView keeps children only for visible rows, so the child index is the position minus
        // the first visible one; question 3 with row 1 first visible is child 2.
        View row = activity.listView.getChildAt(question - activity.listView.getFirstVisiblePosition());
        ViewGroup radios = (ViewGroup) row.findViewById(R.id.rg_options_left);
        // Whichever of the two containers is visible tells a radio question from a checkbox one,
        // and the option index counts that container's children.
        ViewGroup boxes = (ViewGroup) row.findViewById(R.id.ll_options_right);
        (radios.getVisibility() == View.VISIBLE ? radios : boxes).getChildAt(option).performClick();
    }

    /**
     * Every question gets an answer, with two boxes ticked on the checkbox question, enough to
     * unlock submit.
     */
    private static void answerAll(QuestionnairesActivity activity) {
        answer(activity, 0, 1);
        answer(activity, 1, 2);
        answer(activity, 2, 0);
        answer(activity, 2, 2);
        answer(activity, 3, 0);
    }

    private static String nextScreen(android.app.Activity activity) {
        // A one-element array lets the lambda pass its result out, since a captured local must be
        // effectively final.
        String[] next = new String[1];
        Await.until(() -> {
            // Each poll takes the next started intent off the shadow's queue; null means nothing
            // has started yet, so the wait goes on.
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            next[0] = intent == null ? null : intent.getComponent().getClassName();
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void submitUnlocksOnlyWhenEveryQuestionIsAnsweredAndAGoodSubmitReachesMain() {
        // Putting user 10002 into TradeAccount first gives the test a current user whose
        // questionnaire flag it can read after submitting.
        AccountInfo user = new AccountInfo();
        user.userId = "10002";
        TradeAccount.getInstance().updateUser(user);
        QuestionnairesActivity activity = open("10002");
        View submit = activity.findViewById(R.id.btn_submit);

        assertFalse(submit.isClickable());
        answer(activity, 0, 1);
        answer(activity, 1, 2);
        answer(activity, 3, 0);
        assertFalse(submit.isClickable()); // the checkbox question is still open
        answer(activity, 2, 1);
        assertTrue(submit.isClickable());
        answer(activity, 2, 1); // unticking its only box opens it again
        assertFalse(submit.isClickable());
        // Ticking boxes 0 and 2 answers the checkbox question again and unlocks submit.
        answer(activity, 2, 0);
        answer(activity, 2, 2);
        assertTrue(submit.isClickable());

        submit.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
        assertTrue(TradeAccount.getInstance().currentUser.isFinishQuestion);
    }

    @Test
    public void aRefusedSubmitOpensTheErrorPageWhoseBackReturnsToMain() {
        QuestionnairesActivity activity = open("99999"); // the server knows no such user
        answerAll(activity);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(ErrorActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());

        // Built fresh rather than from the started intent; back is expected to lead to
        // MainActivity.
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        error.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextScreen(error));
    }

    @Test
    public void offlineShowsTheNetworkPanelWhoseButtonsOpenSettingsAndReload() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before the reload.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the error panel is expected to replace the list.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        QuestionnairesActivity activity = Robolectric.buildActivity(QuestionnairesActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(View.GONE, activity.listContainer.getVisibility());

        activity.findViewById(R.id.btn_set_net).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS,
                Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        // Once the network is back, reload is expected to fetch the questions and show the list
        // again.
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.btn_reload).performClick();
        Await.until(() -> activity.listView.getChildCount() > 0);
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertEquals(View.VISIBLE, activity.listContainer.getVisibility());
    }
}
