/*
 * Checks that a Task passes its outcome to the listener given through setListener. A delivered
 * result, a delivered message and a thrown JSONException each reach the matching TaskHandler
 * callback with the task's request code once the main looper is idled. A task cancelled before it
 * runs reaches no callback. Scripted picks its outcome from a string, and Recorder keeps the
 * callbacks in the order they arrive.
 */
package com.evtanix.sat.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskHandlerTest {

    /**
     * Records each callback as "kind requestCode text" and leaves out taskId, so the assertion
     * depends only on request codes and outcomes.
     */
    static class Recorder extends TaskHandler {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResult(int requestCode, Object result) {
            calls.add("result " + requestCode + " " + result);
        }

        @Override
        public void onMessage(int taskId, int requestCode, String message) {
            calls.add("message " + requestCode + " " + message);
        }

        @Override
        public void onError(int taskId, int requestCode, Exception error) {
            calls.add("error " + requestCode + " " + error.getMessage());
        }
    }

    static class Scripted extends Task {
        private final String outcome;

        Scripted(int requestCode, String outcome) {
            super(requestCode);
            this.outcome = outcome;
        }

        @Override
        protected void doWork() throws JSONException {
            if (outcome.equals("fail")) {
                throw new JSONException("bad reply");
            } else if (outcome.startsWith("msg:")) {
                deliverMessage(outcome.substring(4));
            } else {
                deliverResult(outcome);
            }
        }
    }

    @Test
    public void eachOutcomeReachesItsCallbackWithTheRequestCode() {
        Recorder handler = new Recorder();
        for (Task task : new Task[] {new Scripted(1, "ok"), new Scripted(2, "msg:密码错误"), new Scripted(3, "fail")}) {
            task.setListener(handler);
            // run is called on the test thread, so the tasks finish one after another in array
            // order.
            task.run();
        }
        // Runs whatever the tasks posted to the main looper, so the callbacks are recorded before
        // the check.
        ShadowLooper.idleMainLooper();
        assertEquals("[result 1 ok, message 2 密码错误, error 3 bad reply]", handler.calls.toString());
    }

    @Test
    public void aCancelledTaskDeliversNothing() {
        Recorder handler = new Recorder();
        Task task = new Scripted(1, "ok");
        task.setListener(handler);
        // cancel comes before run, so the task is already cancelled when doWork could deliver.
        task.cancel();
        task.run();
        ShadowLooper.idleMainLooper();
        assertTrue(handler.calls.isEmpty());
    }
}
