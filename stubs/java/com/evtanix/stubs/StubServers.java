/*
 * Starts the STAND-INS for the servers the app talks to, which cannot be had here: the app server
 * (sat.example:8080) and analytics/update (stat.example:8080) on one port, crash and feedback
 * (crash.example, feedback.example) on port 80, and push (push.server.example:8887). All bind to
 * 127.0.0.1 only; map the names with -Djdk.net.hosts.file=stubs/hosts. See stubs/README.md.
 */
package com.evtanix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServers {
	public final AppServer app;
	public final StatServer stat;
	public final PushServer push;
	private final List<HttpServer> http = new ArrayList<>();
	private ExecutorService pool;

	private StubServers(Map<String, Object> data) {
		app = new AppServer(data);
		@SuppressWarnings("unchecked") Map<String, Object> update = (Map<String, Object>) data.get("update");
		stat = new StatServer(update);
		push = new PushServer(AppServer.list(data, "push_apps"), app);
	}

	/** Ports 8080 (app + stat), 80 (crash + feedback), 8887 (push), state from the default data file. */
	public static StubServers start() throws IOException {
		return start(8080, 80, 8887);
	}

	/** Any port may be 0 for a free one (see httpPort/webPort/pushPort); webPort -1 skips it. */
	public static StubServers start(int httpPort, int webPort, int pushPort) throws IOException {
		return start(defaultData(), httpPort, webPort, pushPort);
	}

	@SuppressWarnings("unchecked")
	public static StubServers start(Path dataFile, int httpPort, int webPort, int pushPort) throws IOException {
		StubServers s = new StubServers((Map<String, Object>) Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8)));
		s.pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		});
		try {
			s.listen(httpPort);
			if (webPort >= 0) s.listen(webPort);
			s.push.start(pushPort);
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	/** stubs.data system property, else stubs/data/state.json or data/state.json from the working dir. */
	public static Path defaultData() {
		String p = System.getProperty("stubs.data");
		if (p != null) return Paths.get(p);
		Path a = Paths.get("stubs", "data", "state.json");
		return Files.exists(a) ? a : Paths.get("data", "state.json");
	}

	public int httpPort() {
		return http.get(0).getAddress().getPort();
	}

	public int webPort() {
		return http.size() > 1 ? http.get(1).getAddress().getPort() : -1;
	}

	public int pushPort() {
		return push.port();
	}

	public void stop() {
		for (HttpServer h : http) h.stop(0);
		push.stop();
		if (pool != null) pool.shutdownNow();
	}

	private void listen(int port) throws IOException {
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		h.createContext("/", this::route);
		h.setExecutor(pool);
		h.start();
		http.add(h);
	}

	/** Paths do not overlap between the hosts, so every port routes on the path alone. */
	private void route(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = Web.rawQuery(ex.getRequestURI().getRawQuery());
			if (!app.handle(ex, path, q) && !stat.handle(ex, path, q))
				Web.send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			try {
				Web.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException | RuntimeException ignored) { /* reply already started */ }
		}
	}

	/** Usage: StubServers [httpPort webPort pushPort]; state file via -Dstubs.data=... */
	public static void main(String[] args) throws Exception {
		StubServers s = args.length == 3
				? start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])) : start();
		System.out.println("stand-in servers on 127.0.0.1: http " + s.httpPort() + ", web " + s.webPort()
				+ ", push " + s.pushPort() + " (data " + defaultData().toAbsolutePath() + ")");
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}
}
