/*
 * STAND-IN for the analytics/update server (stat.example:8080/razor/index.php?...), the crash
 * collector (crash.example/interface/ExceptionProcess.php) and the feedback page
 * (feedback.example/gphone/suggestion.php), none of which can be had here. Everything received is
 * kept in memory for tests: received(kind). The update check answers from the version and APK held.
 */
package com.evtanix.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatServer {
	private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
	private String version, message;
	private byte[] apk;

	StatServer(Map<String, Object> update) {
		setUpdate(AppServer.str(update, "version"), AppServer.str(update, "message"), (int) AppServer.num(update, "apk_size"));
		Path build = buildPackage();
		try {
			if (Files.isRegularFile(build)) apk = Files.readAllBytes(build); // a real package, as the newer version's APK
		} catch (IOException ignored) { /* keep the made-up bytes */ }
	}

	/** The build's resources.ap_ (aapt's package): android_resource_apk of the test config, else target/resources.ap_. */
	private static Path buildPackage() {
		Properties p = new Properties();
		try (InputStream in = StatServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			if (in != null) p.load(in);
		} catch (IOException ignored) { /* no test config */ }
		return Paths.get(p.getProperty("android_resource_apk", "target/resources.ap_"));
	}

	// test API

	/**
	 * What arrived, by kind: "event", "error", "page", "client", "update" (analytics methods, see
	 * README), "crash" (crash POSTs and PostLogTask messages), "feedback" (feedback form posts).
	 * Each entry holds the request's fields plus "_method" (analytics method as sent).
	 */
	public synchronized List<Map<String, String>> received(String kind) {
		return new ArrayList<>(received.getOrDefault(kind, List.of()));
	}

	/** Replaces the offered version; the APK becomes apkSize deterministic bytes. */
	public synchronized void setUpdate(String version, String message, int apkSize) {
		this.version = version;
		this.message = message;
		apk = new byte[apkSize];
		byte[] magic = {'P', 'K', 3, 4};
		for (int i = 0; i < apkSize; i++) apk[i] = i < 4 ? magic[i] : (byte) (i * 31 + (i >> 8) * 7);
	}

	public synchronized byte[] apkBytes() {
		return apk.clone();
	}

	public synchronized String apkPath() {
		return "/razor/download/sat-" + version + ".apk";
	}

	// HTTP

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	synchronized boolean handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		boolean post = "POST".equals(ex.getRequestMethod());
		if (path.equals("/razor/index.php")) {
			String raw = ex.getRequestURI().getRawQuery();
			String method = raw == null ? "" : raw.split("&", 2)[0];
			if (method.contains("=")) method = q.getOrDefault("method", q.getOrDefault("m", ""));
			method = Web.rawQuery("m=" + method).get("m");
			Map<String, String> fields = new LinkedHashMap<>(q);
			fields.remove(method);
			if (post) fields.putAll(bodyFields(ex));
			fields.put("_method", method);
			if (post && fields.getOrDefault("appkey", "").isEmpty()) {
				Web.send(ex, 400, "application/json; charset=utf-8",
						Json.write(Json.obj("code", 1, "flag", -1, "msg", "no appkey")).getBytes(StandardCharsets.UTF_8));
				return true;
			}
			String kind = kind(method);
			record(kind, fields);
			if (kind.equals("update")) Web.json(ex, update(Web.base(ex), fields));
			else Web.json(ex, Json.obj("code", 0, "flag", 1, "msg", "ok"));
			return true;
		}
		if (path.equals(apkPath())) {
			apk(ex);
			return true;
		}
		if (path.equals("/interface/ExceptionProcess.php")) {
			record("crash", post ? bodyFields(ex) : q);
			Web.send(ex, 200, "text/plain; charset=utf-8", "1".getBytes(StandardCharsets.UTF_8));
			return true;
		}
		if (path.equals("/gphone/suggestion.php")) {
			if (post) {
				Map<String, String> f = new LinkedHashMap<>(q);
				f.putAll(bodyFields(ex));
				record("feedback", f);
				Web.html(ex, "意见反馈", "<p>感谢您的反馈！</p>");
			} else Web.html(ex, "意见反馈", "<form method=\"post\"><p><textarea name=\"content\" rows=\"6\" cols=\"30\"></textarea></p>"
					+ "<p>联系方式 <input name=\"contact\"></p><p><input type=\"submit\" value=\"提交\"></p></form>");
			return true;
		}
		return false;
	}

	private void record(String kind, Map<String, String> fields) {
		received.computeIfAbsent(kind, k -> new ArrayList<>()).add(fields);
	}

	/** Form fields (charset from Content-Type) or a JSON object; a JSON "content" field is flattened too. */
	private static Map<String, String> bodyFields(HttpExchange ex) throws IOException {
		String body = Web.body(ex).trim();
		Map<String, String> f = new LinkedHashMap<>();
		if (body.startsWith("{")) flatten(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), f);
		else {
			f.putAll(Web.form(ex, body));
			String c = f.get("content");
			if (c != null && c.trim().startsWith("{")) flatten(c, f);
		}
		return f;
	}

	private static void flatten(String json, Map<String, String> into) {
		try {
			Object o = Json.parse(json);
			if (o instanceof Map)
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
					into.put(String.valueOf(e.getKey()), e.getValue() instanceof String ? (String) e.getValue() : Json.write(e.getValue()));
		} catch (RuntimeException e) {
			into.put("_raw", json);
		}
	}

	static String kind(String method) {
		String m = method.toLowerCase();
		if (m.contains("update")) return "update";
		if (m.contains("event")) return "event";
		if (m.contains("error")) return "error";
		if (m.contains("page") || m.contains("activit") || m.contains("usinglog")) return "page";
		if (m.contains("client")) return "client";
		return m.replaceAll("^/*(ums/)?", "");
	}

	/** Read by UmsAgent.checkUpdate: top-level version, url, message (it decides "newer" itself too). */
	private Map<String, Object> update(String base, Map<String, String> f) {
		boolean newer = compare(version, f.getOrDefault("version", "")) > 0;
		return Json.obj("code", 0, "flag", 1, "msg", newer ? "" : "already latest", "update", newer, "version", version,
				"url", base + apkPath(), "message", message, "size", apk.length);
	}

	/** Dotted version compare; missing or non-numeric parts count as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(part(x, i), part(y, i));
			if (c != 0) return c;
		}
		return 0;
	}

	private static long part(String[] p, int i) {
		if (i >= p.length) return 0;
		String d = p[i].replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Long.parseLong(d);
	}

	/** The APK, whole (200 with Content-Length) or from a "RANGE: bytes=a-[b]" (206). */
	private void apk(HttpExchange ex) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null) {
			Web.send(ex, 200, "application/vnd.android.package-archive", apk);
			return;
		}
		Matcher m = RANGE.matcher(range.trim());
		int n = apk.length;
		boolean ok = m.matches();
		long from = ok ? Long.parseLong(m.group(1)) : n;
		long to = ok && !m.group(2).isEmpty() ? Math.min(n - 1, Long.parseLong(m.group(2))) : n - 1;
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
			Web.send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + n);
		byte[] part = java.util.Arrays.copyOfRange(apk, (int) from, (int) to + 1);
		Web.send(ex, 206, "application/vnd.android.package-archive", part);
	}
}
