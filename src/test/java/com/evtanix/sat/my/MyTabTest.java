/*
 * Covers the my tab and the screens it leads to for signed-in user 10001: the FAQ list in
 * TZGLActivity, the safe-password reset in ModifySecurityPwdActivity, the tab's statistics event
 * and the update check. setUp points UmsAgent at servers.stat and resets its exception settings
 * and TZGLActivity's static FAQ cache, and tearDown clears the cache again, because both are
 * static and outlast a test. Code and update tests read what the server issued through servers.app
 * and servers.stat, polling with Await.until because requests finish off the main thread.
 */
package com.evtanix.sat.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.sat.Await;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.model.ContactItem;
import com.evtanix.sat.update.AppUpgradeService;
import com.evtanix.sat.view.ClearableEditText;
import com.evtanix.sat.view.ScrollDialog;
import com.evtanix.sat.view.TagBar;
import com.wbtech.ums.UmsAgent;

import org.junit.After;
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

import java.util.Map;

/** The "my" tab of user 10001 against the stand-in server: FAQ, safe password reset, app update. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    @Rule
    public final StandIns servers = new StandIns();

    @Before
    public void setUp() throws Exception {
        // what LoginCallback stores and StartActivity sets up
        StandIns.signIn("10001");
        // Sends statistics and update requests to servers.stat, where the event and update tests
        // read them.
        UmsAgent.setServerUrl("http://stat.example:8080/razor/index.php?");
        UmsAgent.setExceptionConfig("", "", null); // the SDK's start values: the sample's key may linger from other tests
        // Clearing the static cache makes the FAQ list load from the server instead of reusing
        // rows from an earlier test.
        TZGLActivity.cachedFaqs = null;
    }

    @After
    public void tearDown() {
        TZGLActivity.cachedFaqs = null;
    }

    @Test
    public void faqListShowsTheStandInRows() {
        TZGLActivity activity = Robolectric.buildActivity(TZGLActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.faq_list);
        Await.until(() -> list.getAdapter() != null);

        // Four rows; the first and last questions are checked.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("1、什么是模拟账户？", ((ContactItem) list.getAdapter().getItem(0)).getQuestion());
        assertEquals("4、还有其他问题？", ((ContactItem) list.getAdapter().getItem(3)).getQuestion());
    }

    /**
     * Fills the code and both password fields, then confirms; refusals happen at once, so callers
     * can read the toast right after.
     */
    private static void fill(ModifySecurityPwdActivity activity, String code, String pwd, String confirm) {
        ((ClearableEditText) activity.findViewById(R.id.code_input)).setText(code);
        ((ClearableEditText) activity.findViewById(R.id.pwd_input)).setText(pwd);
        ((ClearableEditText) activity.findViewById(R.id.pwd_confirm_input)).setText(confirm);
        activity.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void resetSafePasswordWithTheSentCodeFinishes() {
        ModifySecurityPwdActivity activity = Robolectric.buildActivity(ModifySecurityPwdActivity.class).setup().get();
        activity.findViewById(R.id.btn_get_phone_code).performClick();
        // Idling the main looper lets the countdown's first step run, so the button already reads
        // 60s.
        ShadowLooper.idleMainLooper();
        assertEquals("60s", ((TextView) activity.findViewById(R.id.btn_get_phone_code)).getText().toString());
        Await.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // Uses the code the server issued to user 10001, so the reset succeeds.
        fill(activity, servers.app.lastCheckCode("10001"), "newpwd88", "newpwd88");
        Await.until(activity::isFinishing);
        assertEquals("安全密码重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetIsRefusedWithAFiveCharacterCodeOrMismatchedPasswords() {
        ModifySecurityPwdActivity activity = Robolectric.buildActivity(ModifySecurityPwdActivity.class).setup().get();
        activity.findViewById(R.id.btn_get_phone_code).performClick();
        // Waiting for the server to issue a code means substring below has six characters to cut.
        Await.until(() -> servers.app.lastCheckCode("10001") != null);
        String code = servers.app.lastCheckCode("10001");

        // Five characters are refused on the device with a toast, before any request.
        fill(activity, code.substring(0, 5), "newpwd88", "newpwd88");
        assertEquals("验证码应为6位", ShadowToast.getTextOfLatestToast());
        fill(activity, code, "newpwd88", "newpwd89");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the activity.
        assertFalse(activity.isFinishing());
    }

    /**
     * Selecting tab 3 and waiting for the user name shows the user info has loaded before a test
     * goes on.
     */
    private MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TagBar) main.findViewById(R.id.tag_bar)).selectTab(3);
        Await.until(() -> "zhangsan".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
        return main;
    }

    @Test
    public void theTabsEventCarriesTheManifestsAppKeyAndADeviceId() {
        openMyTab();
        // Two events arrive in order, so get(1) is this tab's.
        Await.until(() -> servers.stat.received("event").size() == 2); // the strategy tab's, then this tab's
        Map<String, String> event = servers.stat.received("event").get(1);
        assertEquals("wo", event.get("event_identifier"));
        // The appkey comes from the manifest, not from setUp.
        assertEquals("sat-ums-appkey", event.get("appkey"));
        assertFalse(event.get("deviceid").isEmpty());
    }

    @Test
    public void updateCheckReportsTheNewerVersionAndItsButtonStartsTheDownload() {
        // The update reply is set before the tab opens, so the tab's own check already sees
        // version 9.9.9.
        servers.stat.setUpdate("9.9.9", "新版本", 1000);
        MainActivity main = openMyTab();
        Await.until(() -> main.findViewById(R.id.update_hint).getVisibility() == View.VISIBLE);
        assertEquals("可更新至 9.9.9", ((TextView) main.findViewById(R.id.versionOLD)).getText().toString());

        main.findViewById(R.id.my_update).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ScrollDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button).performClick();

        // Services started earlier are skipped until AppUpgradeService is found.
        Intent service = Shadows.shadowOf(main).getNextStartedService(); // the push service started first
        while (!AppUpgradeService.class.getName().equals(service.getComponent().getClassName())) {
            service = Shadows.shadowOf(main).getNextStartedService();
        }
        // The download address is the stat server's host joined with the APK path it serves.
        assertEquals("http://stat.example:8080" + servers.stat.apkPath(), service.getStringExtra("download"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateCheckWithNoNewerVersionSaysLatest() {
        // Version 1.0 is not newer than the installed app, so the tab reports it is the latest.
        servers.stat.setUpdate("1.0", "", 1000);
        MainActivity main = openMyTab();
        main.findViewById(R.id.my_update).performClick();
        Await.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // No ScrollDialog means no update dialog was offered.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ScrollDialog);
    }
}
