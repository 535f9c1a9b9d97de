package com.evtanix.sat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The start command (see README): Robolectric plays the host. It starts the stand-in servers, the
 * application, then the launch activity (StartActivity, or -Dlaunch=CLASS), and follows every
 * activity the app itself starts, printing each screen it reaches. Taps are the user's part, not
 * the host's: it stops when the app starts nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServers servers = StubServers.start();
        try {
            // The launch class defaults to StartActivity and can be replaced with a system
            // property; it is always looked up in the package com.evtanix.sat.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.evtanix.sat", System.getProperty("launch", StartActivity.class.getName()));
            // Stops when a screen starts nothing, or after 10 screens, so a pair of activities
            // that keep starting each other cannot loop forever.
            for (int screen = 0; intent != null && screen < 10; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                intent = null;
                // Waits at most 10 rounds, each a 300 ms real sleep plus one second of main-looper
                // time. The first started intent found ends the wait early.
                for (int second = 0; second < 10 && intent == null; second++) {
                    Thread.sleep(300);
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                    intent = Shadows.shadowOf(activity).getNextStartedActivity();
                }
                System.out.println("== screen: " + type.getName());
                print(activity.getWindow().getDecorView());
                // The latest dialog can come from an earlier screen; the isShowing check leaves
                // out one that has already been dismissed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("   -- dialog:");
                    print(dialog.getWindow().getDecorView());
                }
            }
        } finally {
            servers.stop();
        }
    }

    /**
     * Walks the views depth first. A view that is not VISIBLE skips its whole subtree, and a
     * TextView with empty text prints nothing. Button extends TextView, so buttons take the same
     * branch and only add the tag.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "   [button] " : "   ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
