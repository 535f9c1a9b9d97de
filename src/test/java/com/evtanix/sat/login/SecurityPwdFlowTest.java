/*
 * Tests the trade-password screen that MainActivity shows through showSecurityPwdTab before the
 * trade tab, for signed-in user 10001. setUp waits for the strategy tab's first load to end before
 * switching, then waits for SecurityPwdFragment. Each test types into trade_pwd and presses
 * confirm. A right password sets TradeAccount's isPaid and shows HomeFragment; a wrong or badly
 * formed one toasts and leaves the form in place.
 */
package com.evtanix.sat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.evtanix.sat.Await;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.history.HistoryFragment;
import com.evtanix.sat.home.HomeFragment;
import com.evtanix.sat.my.ModifySecurityPwdActivity;
import com.evtanix.sat.task.TaskExecutor;
import com.evtanix.sat.view.ClearableEditText;
import com.evtanix.sat.view.TagBar;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The trade-password gate MainActivity shows before the trade tab. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPwdFlowTest {

    @Rule
    public final StandIns servers = new StandIns();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.signIn("10001");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> !loading()); // a user waits for the strategy tab's first load before switching
        // The gate is shown by direct call, not by a tab click.
        activity.showSecurityPwdTab();
        Await.until(() -> shown() instanceof SecurityPwdFragment);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private void confirm(String password) {
        ((ClearableEditText) activity.findViewById(R.id.trade_pwd)).setText(password);
        activity.findViewById(R.id.trade_confirm).performClick();
    }

    @Test
    public void theRightSafePasswordShowsTheTradeTab() {
        confirm("safe1234");
        Await.until(() -> shown() instanceof HomeFragment && StandIns.tradeTabLoaded(activity));
        // isPaid is kept on the TradeAccount singleton, so it is read there rather than from the
        // activity.
        assertTrue(TradeAccount.getInstance().isPaid);
    }

    @Test
    public void aReplyArrivingAfterTheUserLeftForTheMessageTabIsDropped() {
        confirm("safe1234");
        ((TagBar) activity.findViewById(R.id.tag_bar)).selectTab(2);
        // Committing the switch now makes HistoryFragment current before the reply is handled.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The cast to ThreadPoolExecutor exposes the active count and queue used below.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.executor;
        // No running and no queued task means the password request has finished and posted its
        // reply.
        Await.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Runs what the task posted to the main thread; without this the check below would pass
        // before the reply was handled.
        ShadowLooper.idleMainLooper();
        // The late reply leaves the message tab in place instead of showing the trade tab.
        assertTrue(shown() instanceof HistoryFragment);
    }

    @Test
    public void aWrongSafePasswordToastsAndStays() {
        confirm("safe9999");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.trade_pwd_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SecurityPwdFragment);
    }

    @Test
    public void aPasswordBreakingTheRulesSendsNothingAndForgetOpensTheReset() {
        // A password of digits only is refused on the device.
        confirm("123456");
        assertEquals(activity.getString(R.string.yds_invalid_only_numbers), ShadowToast.getTextOfLatestToast());
        assertFalse(loading()); // the request would come right after the loading dialog
        activity.findViewById(R.id.forget_pwd).performClick();
        assertEquals(ModifySecurityPwdActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
