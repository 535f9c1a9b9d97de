/*
 * Exercises three connection paths under Robolectric. A push receipt built from an Intent is
 * stored through the shared scheduler and read back as JSON. A receive loop is fed a truncated
 * frame. Tag replies arrive for an app id that is not bound.
 */
package com.evtanix.android.connection;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.codec.SchedulerPool;
import com.evtanix.android.pushservice.PushCore;
import com.evtanix.android.pushservice.util.PushFileManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheReplyTest {

    @Test
    public void receiptIsStoredAndReadBackForTheNextHeartbeat() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PushCore.getInstance().setContext(ctx);
        Intent feedback = new Intent();
        feedback.putExtra("app_id", "app1");
        feedback.putExtra("push_id", "p42");
        feedback.putExtra("uid", "u7");
        feedback.putExtra("type", "PR");

        CommunicationManager.getInstance().sendCacheReply(feedback);
        // Shutting the shared scheduler down and waiting up to 5 seconds lets the queued work end
        // before the receipt file is read.
        ScheduledThreadPoolExecutor pool = SchedulerPool.getScheduler();
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);

        String receipts = PushFileManager.getPushCount(ctx);
        // Receipts come back as a JSON array, with the app_id, push_id, uid and type extras under
        // APPID, PUSHID, UID and TYPE.
        JSONObject receipt = new JSONArray(receipts).getJSONObject(0);
        assertEquals("app1", receipt.getString("APPID"));
        assertEquals("p42", receipt.getString("PUSHID"));
        assertEquals("u7", receipt.getString("UID"));
        assertEquals("PR", receipt.getString("TYPE"));
    }

    @Test
    public void aFrameCutShortEndsTheSessionWithoutHandingOnAPayload() {
        SocketSession session = new SocketSession();
        // The frame is cut to 16 bytes, so the 8-byte payload its header announces never fully
        // arrives.
        byte[] frame = Arrays.copyOf(SocketSession.buildFrameHeader(8), 13 + 3); // 3 of its 8 bytes
        session.inputStream = new ByteArrayInputStream(frame);
        List<String> seen = new ArrayList<>();
        session.setListener(new SessionListener() {
            public void onData(byte[] data, int length) { seen.add("data " + length); }
            public void onStateChanged(int state) { seen.add("state " + state); }
        });
        // run() is called directly, so the receive loop runs on the test thread and has ended by
        // the next line.
        new ReceiveThread(session, "receive").run();
        session.cancelTimeout(); // its timer thread
        // The cut frame yields a single state change, to 10, and no onData call.
        assertEquals(Arrays.asList("state 10"), seen);
    }

    @Test
    public void tagResultsForAnAppNoLongerBoundAreDropped() {
        PushCore.getInstance().setContext(RuntimeEnvironment.getApplication());
        ServerMessage reply = new ServerMessage() { };
        reply.setKey("{\"CODE\":0,\"APPID\":\"gone\",\"TAGS\":\"vip\"}");
        // No assertions here: the test passes as long as neither handler throws for an app id that
        // has no binding.
        new ClientManager().handleAddTagResult(reply, "gone");
        new ClientManager().handleDelTagResult(reply, "gone");
    }
}
