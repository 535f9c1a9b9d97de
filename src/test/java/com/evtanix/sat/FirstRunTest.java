/*
 * Drives the launch flow through Robolectric activities. Each test seeds preferences, a stored
 * user or the app server's paid state, then runs the splash through leaveSplash until it starts
 * the next screen. That screen is built from the returned Intent and checked for where it leads.
 * The looper clock is advanced by hand throughout, since the splash delay, the guide popup and
 * pager scrolling all wait on it.
 */
package com.evtanix.sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.history.HistoryFragment;
import com.evtanix.sat.home.HomeFragment;
import com.evtanix.sat.login.LoginFragment;
import com.evtanix.sat.my.MyFragment;
import com.evtanix.sat.questionnaire.QuestionnairesActivity;
import com.evtanix.sat.strategy.StrategyFragment;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.StringCipher;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * First run: the splash with and without a stored user, the introduction, the risk protocol and
 * MainActivity's tabs, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Servers start fresh before each test, and TradeAccount is cleared after it, so no user
     * carries over.
     */
    @Rule
    public final StandIns servers = new StandIns();

    private static void storeUser(String userId) {
        StandIns.signIn(userId);
    }

    private static void firstLaunchDone() {
        // With is_first false the splash skips the introduction, as the second half of the first
        // test shows.
        PrefsUtil.putPrefBoolean(RuntimeEnvironment.getApplication(), "sp_sat", "is_first", false);
    }

    /** Runs the splash, advancing the looper's clock, until it starts the next screen. */
    private static Intent leaveSplash() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Each round advances the looper clock by 500 ms and checks for a started activity.
        // Await.until gives up after 15 seconds of wall time.
        Await.until(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next[0] = Shadows.shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        assertTrue(splash.isFinishing());
        return next[0];
    }

    private static Fragment shownFragment(MainActivity main) {
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment must be on screen, not merely attached, hence the isShown check.
        assertTrue(shown.getView().isShown());
        return shown;
    }

    @Test
    public void splashWithoutUserGoesToIntroductionOnFirstLaunchThenToMainWithFourTabs() {
        long start = SystemClock.uptimeMillis();
        assertEquals(IntroductionActivity.class.getName(), leaveSplash().getComponent().getClassName());
        // The looper moves in 500 ms steps, so this proves the splash waited at least 3 seconds of
        // looper time.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);

        firstLaunchDone();
        Intent next = leaveSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNull(main.findViewById(com.wbtech.ums.test.R.id.report_button));
        assertTrue(shownFragment(main) instanceof StrategyFragment);
        main.tagBar.selectTab(1);
        // With no user stored, tabs 1 and 3 show LoginFragment while tabs 0 and 2 show their own
        // fragments. The final return to tab 1 checks that the login page comes back after
        // switching away.
        assertTrue(shownFragment(main) instanceof LoginFragment);
        main.tagBar.selectTab(3);
        assertTrue(shownFragment(main) instanceof LoginFragment);
        main.tagBar.selectTab(2);
        assertTrue(shownFragment(main) instanceof HistoryFragment);
        main.tagBar.selectTab(0);
        assertTrue(shownFragment(main) instanceof StrategyFragment);
        main.tagBar.selectTab(1);
        assertTrue(shownFragment(main) instanceof LoginFragment);
    }

    @Test
    public void firstLaunchCopiesTheTradingClientUserAndTheIntroductionEndsOnItsLastPage() {
        // Expiry one day ahead, in seconds: now / 1000 plus 86400.
        servers.app.setPaid("10002", System.currentTimeMillis() / 1000 + 86400); // protocol not yet accepted
        // The content URI answers with a userid line, which the splash reads on first launch and
        // stores.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                Uri.parse("content://com.evtanix.plat.android.userinfo/passport"),
                new ByteArrayInputStream("userid=10002\r\n".getBytes()));

        Intent next = leaveSplash();
        assertEquals("10002", StringCipher.decryptString(
                PrefsUtil.getPrefString(RuntimeEnvironment.getApplication(), "sp_sat", "userid")));
        // The first broadcast the app sends asks the launcher to add a shortcut.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", Shadows.shadowOf(
                RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        // After one second of looper time the guide popup is showing, and a click on its content
        // dismisses it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow guide = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        guide.getContentView().performClick();
        assertFalse(guide.isShowing());
        ViewPager pager = intro.viewPager;
        // Tapping page 0 or 1 moves the pager on by one, so each round starts on that page.
        // Tapping page 2, the last, ends the introduction.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            ((View) intro.pageViews.get(page)).performClick();
        }
        // is_first is read with a default of true, so false means the introduction stored it.
        assertFalse(PrefsUtil.getPrefBoolean(intro, "sp_sat", "is_first", true));
        assertEquals(RiskProtocolActivity.class.getName(),
                Shadows.shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user's swipe on the pager: drag by dx pixels, release, and let it settle frame by frame. */
    private static void swipe(ViewPager pager, float dx) {
        // Ten moves of dx / 10, each followed by 10 ms of looper time, make a gradual drag rather
        // than a jump.
        pager.beginFakeDrag();
        for (int step = 0; step < 10; step++) {
            pager.fakeDragBy(dx / 10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        pager.endFakeDrag();
        // Sixty frames of 16 ms, about a second of looper time, with computeScroll each frame so
        // the settle animation actually moves the pager.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    @Test
    public void swipingOntoTheLastIntroPageStaysAndSwipingPastItEnds() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // A negative dx drags toward the next page, so two swipes go from page 0 to page 2, the
        // last of three.
        swipe(intro.viewPager, -250);
        swipe(intro.viewPager, -250);
        assertEquals(2, intro.viewPager.getCurrentItem());
        assertFalse(intro.isFinishing());

        // A third swipe past the last page finishes the activity and starts MainActivity.
        swipe(intro.viewPager, -250);
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedBoughtUserWithoutProtocolGoesToRiskProtocolAndItsNextToTheQuestionnaire() {
        firstLaunchDone();
        storeUser("10002");
        // Paid but with no protocol accepted, so the splash sends this stored user to
        // RiskProtocolActivity.
        servers.app.setPaid("10002", System.currentTimeMillis() / 1000 + 86400);

        Intent next = leaveSplash();
        assertEquals(RiskProtocolActivity.class.getName(), next.getComponent().getClassName());

        RiskProtocolActivity protocol = Robolectric.buildActivity(RiskProtocolActivity.class, next).setup().get();
        assertEquals("file:///android_asset/stockautotrade/protocol1.html", Shadows.shadowOf(
                (android.webkit.WebView) protocol.findViewById(R.id.webview_contain)).getLastLoadedUrl());
        protocol.findViewById(R.id.bt_next).performClick();
        assertEquals(QuestionnairesActivity.class.getName(),
                Shadows.shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());
        // Back shows a dialog here, and the protocol screen stays open.
        protocol.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(protocol.isFinishing());
    }

    @Test
    public void storedUnpaidUserGoesToMainAndEachTabShowsItsFragment() {
        firstLaunchDone();
        storeUser("10002");

        Intent next = leaveSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Set before MainActivity is built, so the new-message dot is visible from the start.
        PrefsUtil.putPrefBoolean(RuntimeEnvironment.getApplication(), "sp_sat", "has_new_msg", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View dot = main.findViewById(R.id.dropdown);
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.tagBar.selectTab(1);
        // With a user stored, tab 1 shows HomeFragment instead of the LoginFragment seen without
        // one.
        assertTrue(shownFragment(main) instanceof HomeFragment);
        main.tagBar.selectTab(2);
        assertTrue(shownFragment(main) instanceof HistoryFragment);
        // Opening tab 2 hides the dot and stores has_new_msg as false; reading with a default of
        // true proves the value was written.
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(PrefsUtil.getPrefBoolean(main, "sp_sat", "has_new_msg", true));
        main.tagBar.selectTab(3);
        assertTrue(shownFragment(main) instanceof MyFragment);

        // After this result the account is marked paid, and MainActivity moves to tab 1 with
        // HomeFragment shown.
        Shadows.shadowOf(main).callOnActivityResult(0, 257, null); // a strategy was paid for
        assertTrue(TradeAccount.getInstance().isPaid);
        assertEquals(1, main.tagBar.getSelectedIndex());
        assertTrue(shownFragment(main) instanceof HomeFragment);

        main.onBackPressed();
        // Back asks for confirmation, and the dialog's positive button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(main.isFinishing());
    }
}
