/*
 * Runs the app's account tasks directly on the test thread against the rule's servers and checks
 * what their handlers receive. run() installs an ErrorTaskHandler that records either the result
 * or the message prefixed with "msg:", runs the task synchronously, then idles the main looper so
 * anything posted to the main thread is delivered before the outcome is read. If the handler is
 * never called, run returns null.
 */
package com.evtanix.sat.login.account;

import static org.junit.Assert.assertEquals;

import com.evtanix.sat.StandIns;
import com.evtanix.sat.broker.request.BindBrokerRequest;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.task.ErrorTaskHandler;
import com.evtanix.sat.task.Task;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's account tasks against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {

    @Rule
    public final StandIns servers = new StandIns();

    /** Runs the task as a pool thread would and returns what reached its handler. */
    private static Object run(Task task) {
        // A one-element array lets the anonymous handler write a value the enclosing method can
        // read.
        final Object[] outcome = new Object[1];
        task.setListener(new ErrorTaskHandler() {
            @Override
            public void onResult(int requestCode, Object result) {
                outcome[0] = result;
            }

            @Override
            public void onMessage(int taskId, int requestCode, String message) {
                outcome[0] = "msg:" + message;
            }
        });
        task.run();
        // Handler calls that the task posts to the main thread run only when the looper idles.
        ShadowLooper.idleMainLooper();
        return outcome[0];
    }

    @Test
    public void userIdTaskChecksThePassword() {
        assertEquals("10001", run(new UserIdTask("zhangsan", "pass1234")));
        assertEquals("msg:用户名或密码错误", run(new UserIdTask("zhangsan", "pass9999")));
        // With the ampersand added, the server gets a different password and answers as for a
        // wrong one.
        assertEquals("msg:用户名或密码错误", run(new UserIdTask("zhangsan", "pass1234&x"))); // '&' is part of the password
    }

    @Test
    public void userInfoTaskListsABrokerJustBound() {
        // Binds a broker first so the user info that follows lists it; this run's outcome is
        // ignored.
        run(new BindBrokerRequest("10003", "002", "660011122", "zs1234a"));
        AccountInfo user = (AccountInfo) run(new UserInfoTask(1, "10003"));
        assertEquals("13900139000", user.mobile);
        assertEquals(1, user.brokers.size());
        BrokerInfo broker = user.brokers.get(0);
        assertEquals("002 招商证券 660011122", broker.getCode() + " " + broker.getName() + " " + broker.getFundCode());
    }

    @Test
    public void isBuyTaskAnswersUnpaid() {
        // optInt also yields 0 when isbuy is absent, so this passes for a missing key as well.
        assertEquals(0, ((JSONObject) run(new IsBuyTask(2, "10001"))).optInt("isbuy"));
    }
}
