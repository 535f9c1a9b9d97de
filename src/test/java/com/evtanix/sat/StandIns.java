package com.evtanix.sat;

import android.app.Activity;
import android.view.View;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.task.Task;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.StringCipher;
import com.evtanix.stubs.AppServer;
import com.evtanix.stubs.PushServer;
import com.evtanix.stubs.StatServer;
import com.evtanix.stubs.StubServers;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test rule: the stand-in servers on the ports the app's URLs name for each test, and no signed-in
 * user left behind in TradeAccount afterwards.
 */
public final class StandIns extends ExternalResource {

    private StubServers servers;
    public AppServer app;
    public StatServer stat;
    public PushServer push;

    @Override
    protected void before() throws Throwable {
        // New servers for each test. The fields let tests set replies, such as app.setPaid.
        servers = StubServers.start();
        app = servers.app;
        stat = servers.stat;
        push = servers.push;
    }

    @Override
    protected void after() {
        servers.stop();
        // Clearing the singleton keeps a user signed in by one test out of the next.
        TradeAccount.clearInstance();
    }

    /** Stores the user id as LoginCallback does: encrypted under sp_sat/userid. */
    public static void signIn(String userId) {
        PrefsUtil.putPrefString(RuntimeEnvironment.getApplication(), "sp_sat", "userid", StringCipher.encryptString(userId));
    }

    /** The trade tab shows its positions and strategy groups: its requests are done, so no reply lands in the next test. */
    public static boolean tradeTabLoaded(Activity activity) {
        return activity.findViewById(R.id.layout_list).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.card_list).getVisibility() == View.VISIBLE;
    }

    /** Runs a task of the app and waits for its reply, which goes into TradeAccount as the app puts it. */
    public static void load(Task task) {
        // A one-element array, so the anonymous listener can set it.
        final boolean[] done = {false};
        task.setListener(new TaskHandler() {
            @Override
            public void onResult(int code, Object result) {
                // AccountInfo replies go through updateUser and JSONObject ones through
                // loadBuyInfo. Any other result only ends the wait.
                if (result instanceof AccountInfo) {
                    TradeAccount.getInstance().updateUser((AccountInfo) result);
                } else if (result instanceof JSONObject) {
                    TradeAccount.getInstance().loadBuyInfo((JSONObject) result);
                }
                done[0] = true;
            }
            @Override
            public void onMessage(int id, int code, String msg) { done[0] = true; }
            @Override
            public void onError(int id, int code, Exception e) { done[0] = true; }
        });
        task.run();
        // The reply is delivered through the main looper, which Await keeps running.
        Await.until(() -> done[0]);
    }
}
