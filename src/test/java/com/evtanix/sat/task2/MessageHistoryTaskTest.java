/*
 * Runs MessageHistoryTask against a local HttpServer by pointing the static
 * ResourceStrings.versionText at it. The field is restored after each test so other tests see its
 * old value. The first test checks the query the task sends, and checks that a reply with a
 * non-zero code reaches onMessage carrying the server's msg. The second test runs three tasks
 * against an endpoint that answers 503, on a daemon thread. It fails if they have not all finished
 * within ten seconds, which is more requests than the connections the loop's note says the pool
 * holds.
 */
package com.evtanix.sat.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.task.http.ResourceStrings;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageHistoryTaskTest {

    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    private String originalUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/history", exchange -> {
            // Keeps the raw query, so parameters are checked exactly as they were encoded on the
            // wire.
            queries.add(exchange.getRequestURI().getRawQuery());
            // Every request gets the same reply: a non-zero code together with a msg.
            byte[] body = "{\"code\":3,\"msg\":\"没有权限\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // versionText is static and shared, so its value is saved here for tearDown to put back.
        originalUrl = ResourceStrings.versionText;
        ResourceStrings.versionText = "http://127.0.0.1:" + server.getAddress().getPort() + "/history?appid=109";
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        ResourceStrings.versionText = originalUrl;
    }

    @Test
    public void nonZeroCodeReachesOnMessageWithTheServersMsg() {
        TaskHandler handler = new TaskHandler() {
            @Override
            public void onResult(int requestCode, Object result) {
                calls.add("result " + result);
            }

            @Override
            public void onMessage(int taskId, int requestCode, String message) {
                calls.add("message " + requestCode + " " + message);
            }

            @Override
            public void onError(int taskId, int requestCode, Exception error) {
                calls.add("error " + error);
            }
        };
        // The last argument appears as the rolename parameter in the query that is checked below.
        MessageHistoryTask task = new MessageHistoryTask(1, "", false, "acc1");
        task.setListener(handler);

        task.run();
        // Runs the callbacks posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, queries.size());
        // The query itself is the failure message, so a mismatch shows what was sent.
        assertTrue(queries.get(0), queries.get(0).endsWith("&direction=forward&rolename=acc1"));
        // The result and error callbacks record other text, so this proves that only onMessage
        // ran, with request code 1.
        assertEquals("[message 1 没有权限]", calls.toString());
    }

    @Test
    public void errorRepliesGiveTheirConnectionBack() throws Exception {
        // Added for this test only: every request gets status 503 and a short body.
        server.createContext("/busy", exchange -> {
            byte[] body = "busy".getBytes("UTF-8");
            exchange.sendResponseHeaders(503, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        ResourceStrings.versionText = "http://127.0.0.1:" + server.getAddress().getPort() + "/busy?appid=109";
        // Runs on its own thread so a blocked request cannot hang the test, because join waits at
        // most 10 s.
        Thread requests = new Thread(() -> {
            for (int i = 0; i < 3; i++) { // the pool holds two connections per host
                new MessageHistoryTask(1, "", false, "acc1").run();
            }
        });
        // As a daemon, a stuck thread does not keep the JVM alive after the test.
        requests.setDaemon(true);
        requests.start();
        requests.join(10000);
        // A live thread means at least one of the three requests is still waiting.
        assertFalse(requests.isAlive());
    }
}
