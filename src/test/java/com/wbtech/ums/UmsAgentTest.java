/*
 * Tests UmsAgent against a local HttpServer that records each request as "METHOD query|body" in a
 * blocking queue and replies with a fixed string. The cases cover posting an event, uploading an
 * uncaught crash once setDeviceId has installed a CrashHandler, and looking up the device id again
 * after a lookup denied the phone permission. They also cover checkUpdate reporting a newer
 * version, or none. Tests wait on the queue with a timeout, and checkUpdate also idles the main
 * looper until its callback arrives.
 */
package com.wbtech.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wbtech.ums.crash.CrashHandler;
import com.wbtech.ums.model.VersionInfo;
import com.wbtech.ums.result.callback.Callback;
import com.wbtech.ums.util.DeviceIdentifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UmsAgentTest {

    private HttpServer server;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    /** Starts a server on a free local port that records "query|body" and answers with reply. */
    private void startServer(final String reply) throws Exception {
        // Port 0 lets the system choose a free port, which goes into the server URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // Reads the whole request body before recording it.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                // getQuery is null when the URL has none, which gives the "POST null|" entries the
                // crash test expects.
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + "|"
                        + body.toString("UTF-8"));
                byte[] out = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        // Requests add their route after the trailing "?", so the recorded query is the route
        // itself, for example /ums/postEvent.
        UmsAgent.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/razor/index.php?");
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 1 gives open exchanges up to a second to finish.
            server.stop(1);
        }
    }

    @Test
    public void reportEventPostsTheEventToTheServer() throws Exception {
        startServer("ok");
        Context context = RuntimeEnvironment.getApplication();
        UmsAgent.onEvent(context, "wo_gywm");
        // The request can arrive after onEvent returns, so this waits up to 10 s for it.
        String request = received.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(request), request.startsWith("POST /ums/postEvent|"));
        assertTrue(request, request.contains("event_identifier=wo_gywm"));
    }

    @Test
    public void crashAfterSetDeviceIdIsUploadedToTheCrashUrl() throws Exception {
        startServer("ok");
        // Saved here and restored in finally, so later tests keep the JVM's original handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            UmsAgent.setExceptionConfig("YOUR_APP_ID", "example_app",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/interface/ExceptionProcess.php");
            UmsAgent.setDeviceId(RuntimeEnvironment.getApplication(), "dev-1");
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 s for the default handler to become a CrashHandler before causing the
            // crash.
            while (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // Thrown on a new thread, so the exception goes to the default uncaught handler and
            // not to the test.
            Thread crashing = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("boom");
                }
            });
            crashing.start();
            crashing.join(20000);
            String request = received.poll(10, TimeUnit.SECONDS);
            // The crash URL has no query, so the recorded query is null.
            assertTrue(String.valueOf(request), request.startsWith("POST null|"));
            assertTrue(request, request.contains("USERNAME=dev-1"));
            assertTrue(request, request.contains("EXCEPTION_TYPE=IllegalStateException"));
            assertTrue(request, request.contains("APPNAME=example_app"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void getDeviceIdLooksAgainAfterALookupThatFailed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reflection clears the static cachedIds, so the first lookup does not come from an
        // earlier test's result.
        java.lang.reflect.Field cache = DeviceIdentifier.class.getDeclaredField("cachedIds");
        cache.setAccessible(true);
        cache.set(null, null); // as in a fresh process
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Without the phone-state permission the first lookup may throw a SecurityException, which
        // the catch below accepts.
        phone.setReadPhoneStatePermission(false);
        try {
            UmsAgent.getDeviceId(context);
        } catch (SecurityException denied) {
            // the first lookup fails
        } finally {
            // The permission is restored in finally; the next call must then return an id, so the
            // failed lookup was not kept.
            phone.setReadPhoneStatePermission(true);
        }
        assertNotNull(UmsAgent.getDeviceId(context));
    }

    /**
     * done is set by either callback, so the wait in checkUpdate ends either way; completed is set
     * only by onComplete.
     */
    static class Recorder implements Callback {
        boolean done;
        boolean completed;
        VersionInfo result;

        @Override
        public void onResult(VersionInfo versionInfo) {
            done = true;
            result = versionInfo;
        }

        @Override
        public void onComplete() {
            done = true;
            completed = true;
        }
    }

    /**
     * Checks that the update request reached the server, then idles the main looper every 20 ms
     * for up to 10 s until a callback arrives.
     */
    private Recorder checkUpdate() throws Exception {
        Recorder recorder = new Recorder();
        UmsAgent.checkUpdate(RuntimeEnvironment.getApplication(), recorder);
        String request = received.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(request), request.startsWith("POST /ums/getApplicationUpdate|"));
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(recorder.done);
        return recorder;
    }

    @Test
    public void checkUpdateReportsANewerVersion() throws Exception {
        startServer("{\"version\":\"1.2.1\",\"url\":\"http://sat.example:8080/sat-1.2.1.apk\",\"message\":\"fixes\"}");
        Recorder recorder = checkUpdate();
        assertEquals("1.2.1", recorder.result.version);
        assertEquals("http://sat.example:8080/sat-1.2.1.apk", recorder.result.url);
        assertEquals("fixes", recorder.result.message);
    }

    @Test
    public void checkUpdateReportsNoneWhenServerVersionIsNotNewer() throws Exception {
        // The manifest's versionName is 1.0.
        startServer("{\"version\":\"1.0\",\"url\":\"http://sat.example:8080/sat-1.0.apk\",\"message\":\"\"}");
        Recorder recorder = checkUpdate();
        // done is true while completed is false, so onResult ran, and it ran with null.
        assertTrue(!recorder.completed);
        assertNull(recorder.result);
    }
}
