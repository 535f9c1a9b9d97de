/*
 * Signs in through LoginFragment on MainActivity's tab 1 with no stored user, checking the
 * successful path, a server refusal and input rejected on the device. setUp waits for the strategy
 * tab's loading dialog to close, switches to tab 1, then waits for LoginFragment with no dialog
 * showing, so each test starts from an idle form. loading() counts any showing latest dialog as a
 * request in flight.
 */
package com.evtanix.sat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.evtanix.sat.Await;
import com.evtanix.sat.BrowserActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.home.HomeFragment;
import com.evtanix.sat.view.ClearableEditText;
import com.evtanix.sat.view.TagBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from MainActivity's trade tab (tab 1, signed out) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Rule
    public final StandIns servers = new StandIns();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching tabs while the first load is still running would not match how a user reaches
        // the form.
        Await.until(() -> !loading()); // a user waits for the strategy tab's first load before switching
        ((TagBar) activity.findViewById(R.id.tag_bar)).selectTab(1);
        Await.until(() -> shown() instanceof LoginFragment && !loading());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Any showing dialog counts, not only a loading dialog.
     */
    private static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private void login(String account, String password) {
        ((ClearableEditText) activity.findViewById(R.id.account)).setText(account);
        ((ClearableEditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void signInStoresTheUserIdAndShowsTheTradeTab() {
        login("zhangsan", "pass1234");
        // tradeTabLoaded adds the check that the trade tab's data has arrived to the HomeFragment
        // check.
        Await.until(() -> shown() instanceof HomeFragment && StandIns.tradeTabLoaded(activity));
        assertEquals("10001", activity.getUserId());
        // The id is also written under uid in the clientinfo_sp preferences.
        assertEquals("10001", activity.getSharedPreferences("clientinfo_sp", 0).getString("uid", null)); // push
    }

    @Test
    public void aWrongPasswordKeepsTheFormWithTheServerMessage() {
        login("zhangsan", "wrong999");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LoginFragment);
        // With no stored user the id is an empty string, not null.
        assertEquals("", activity.getUserId());
    }

    @Test
    public void anEmptyAccountOrASpacedPasswordIsRefusedBeforeAnyRequest() {
        // An account of spaces only counts as empty.
        login("  ", "pass1234");
        assertEquals(activity.getString(R.string.toast_email_required), ShadowToast.getTextOfLatestToast());
        // A leading space is refused, not trimmed.
        login("zhangsan", " pass1234");
        assertEquals(activity.getString(R.string.toast_password_invalid), ShadowToast.getTextOfLatestToast());
        // No showing dialog means neither check reached the request.
        assertFalse(loading()); // the request would come right after the loading dialog
    }

    @Test
    public void registerOpensTheRegisterPage() {
        activity.findViewById(R.id.register).performClick();
        assertEquals(BrowserActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
