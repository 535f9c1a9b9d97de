/*
 * Stand-in support code: the servers the app talks to cannot be had here, so these stubs replace
 * them. HTTP helpers shared by the app, analytics, crash and feedback stand-ins.
 */
package com.evtanix.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Web {
	/** A 16x16 blue PNG served for every image URL. */
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOwqr5KEmIY1TCqYfhqAADbVooQwpxUpAAAAABJRU5ErkJggg==");

	private Web() { }

	/**
	 * Query as the app sends it: values are raw (not URL-encoded) except spaces as %20, so '+'
	 * stays '+'. Any valid %XX is decoded (as UTF-8) so percent-encoded callers work too.
	 */
	static Map<String, String> rawQuery(String q) {
		Map<String, String> m = new LinkedHashMap<>();
		if (q == null || q.isEmpty()) return m;
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			m.put(pct(k), eq < 0 ? "" : pct(pair.substring(eq + 1)));
		}
		return m;
	}

	private static String pct(String s) {
		if (s.indexOf('%') < 0) return s;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) && hex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] cb = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(cb, 0, cb.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean hex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** Body of a form POST; the charset is the Content-Type's, else ISO-8859-1 (HTTP default). */
	static Map<String, String> form(HttpExchange ex, String body) {
		Map<String, String> m = new LinkedHashMap<>();
		Charset cs = charset(ex);
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return m;
	}

	static Charset charset(HttpExchange ex) {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null) {
			int p = ct.toLowerCase().indexOf("charset=");
			if (p >= 0) {
				try {
					return Charset.forName(ct.substring(p + 8).replace("\"", "").split(";")[0].trim());
				} catch (RuntimeException ignored) { /* fall through */ }
			}
		}
		return StandardCharsets.ISO_8859_1;
	}

	static String body(HttpExchange ex) throws IOException {
		byte[] b = ex.getRequestBody().readAllBytes();
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	/** "http://host:port" as the client addressed us, for absolute links in replies. */
	static String base(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		if (h == null) h = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
		return "http://" + h;
	}

	static void json(HttpExchange ex, Object reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
	}

	static void html(HttpExchange ex, String title, String bodyHtml) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + bodyHtml + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : data.length == 0 ? -1 : data.length);
		if (!head && data.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		}
		ex.close();
	}
}
