/*
 * Tests MoveBrokerActivity, which moves a broker account. The simulated account moves with no
 * password and ends after the confirm dialog. The real account sends the safe password and shows
 * the server's refusal. Both start from BrokerBindFlowTest.signIn.
 */
package com.evtanix.sat.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evtanix.sat.Await;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.my.ModifySecurityPwdActivity;
import com.evtanix.sat.view.ConfirmDialog;
import com.evtanix.sat.view.ClearableEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoveBrokerFlowTest {

    @Rule
    public final StandIns servers = new StandIns();

    @Test
    public void simulatedAccountMovesWithoutAPasswordAndConfirms() {
        BrokerBindFlowTest.signIn("10001");
        MoveBrokerActivity activity = Robolectric.buildActivity(MoveBrokerActivity.class, MoveBrokerActivity.createIntent(
                RuntimeEnvironment.getApplication(), "50001", "zhangsan", "模拟炒股", "", true)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.move_bind_broker_fragment_container).getVisibility());
        activity.findViewById(R.id.move_bind_broker_submit_button).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        // The confirm dialog's negative button still closes the screen with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // Reloading the profile confirms that the server still lists exactly one broker for 10001
        // after the move.
        StandIns.load(new UserInfoTask(1, "10001"));
        assertEquals(1, TradeAccount.getInstance().currentUser.brokers.size());
    }

    @Test
    public void moveBindWithAWrongSafePasswordShowsTheServersMessage() {
        BrokerBindFlowTest.signIn("10001");
        MoveBrokerActivity activity = Robolectric.buildActivity(MoveBrokerActivity.class, MoveBrokerActivity.createIntent(
                RuntimeEnvironment.getApplication(), "50002", "880012345", "中信证券", "", false)).setup().get();
        ((ClearableEditText) activity.findViewById(R.id.move_bind_broker_edit_password)).setText("wrong123");
        activity.findViewById(R.id.move_bind_broker_submit_button).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);

        // The server's error text is shown word for word as a toast, and the screen stays open.
        assertEquals("安全密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The modify link starts ModifySecurityPwdActivity as the next activity.
        activity.findViewById(R.id.move_bind_broker_modify).performClick();   // reset the password
        assertEquals(ModifySecurityPwdActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
