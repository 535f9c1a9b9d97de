/*
 * Steps BindMobileActivity through its two fragments, phone entry and then SMS sending, for user
 * 10002, whom setUp signs in before building the activity. Check codes are read back from the
 * server with servers.app.lastCheckCode, so a test can compare the code on screen with the one the
 * server issued. Dialogs and started activities are observed through Robolectric shadows.
 */
package com.evtanix.sat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.sat.Await;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Binding a phone through BindMobileActivity's two steps (user lisi has no mobile). */
@RunWith(RobolectricTestRunner.class)
public class BindMobileFlowTest {

    @Rule
    public final StandIns servers = new StandIns();
    private BindMobileActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.signIn("10002");
        activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        // Every test starts at the phone entry step.
        Await.until(() -> shown() instanceof MobileInputFragment);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The request, if one is sent, completes asynchronously, so callers wait for the next fragment
     * or dialog.
     */
    private void verify(String phone) {
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.verify).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBadNumberIsRefusedBeforeAnyRequest() {
        // A ten-digit number is refused on the device: the error hint shows and no dialog has been
        // created, so no request went out.
        verify("1380013800");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_hint).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aGoodNumberReachesTheSmsStepWhoseSendOpensTheSmsApp() {
        verify("13700137000");
        Await.until(() -> shown() instanceof SmsSendFragment);
        // Read only after SmsSendFragment appears, by which time the server has issued the code.
        String code = servers.app.lastCheckCode("10002");
        // Joining both values into one string lets a single failure message show the number and
        // the code together.
        assertEquals("13700137000 " + code, text(R.id.mobile) + " " + text(R.id.code));
        activity.findViewById(R.id.send).performClick();
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        // ACTION_SENDTO with an smsto URI and the code as sms_body hands sending over to the SMS
        // app.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1069055356", sms.getData().toString()); // the stand-in's target
        assertEquals(code, sms.getStringExtra("sms_body"));
    }

    @Test
    public void askingAgainOffersAResendAndBackReturnsOk() {
        verify("13700137000");
        Await.until(() -> shown() instanceof SmsSendFragment);
        // Kept to tell the reissued code apart from the first one.
        String first = servers.app.lastCheckCode("10002");
        activity.findViewById(R.id.back).performClick();
        Await.until(() -> shown() instanceof MobileInputFragment);
        verify("13700137000");
        // The second verify for the same number shows a dialog; requiring positive_button
        // distinguishes it from a dialog without that button.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        Dialog resend = ShadowDialog.getLatestDialog();
        resend.findViewById(R.id.positive_button).performClick();
        // The second condition waits for the code to change, so the old code on screen cannot
        // satisfy the wait.
        Await.until(() -> shown() instanceof SmsSendFragment && !text(R.id.code).equals(first));
        assertEquals(servers.app.lastCheckCode("10002"), text(R.id.code));
        // Back after a completed step sets RESULT_OK and finishes the activity.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
