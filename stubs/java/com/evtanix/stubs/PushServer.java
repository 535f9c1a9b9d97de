/*
 * STAND-IN for the push server (push.server.example:8887), which cannot be had here. Plain TCP in
 * the framing of com.evtanix.android.connection: "FDFDFDFD" + 8 hex digits of body length + 00, then
 * a little-endian packet. Answers auth (cmd 0) and bind (1), unbind (2), add/delete tag (3/4), takes
 * heartbeats and push receipts, and pushes messages to bound clients: push(...).
 */
package com.evtanix.stubs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {
	static final int REQUEST = 0x80000, HEARTBEAT = 0x90000, RECEIPTS = 0x60000, PUSH = 1, UTF8 = 0x10000000;

	/** One client app bound on one connection. */
	static final class Binding {
		final Conn conn;
		final String appId, uid;
		volatile String tags, extra;
		Binding(Conn c, String appId, String uid) { conn = c; this.appId = appId; this.uid = uid; }
	}

	final class Conn {
		final Socket socket;
		volatile String devId;
		volatile boolean authed;
		Conn(Socket s) { socket = s; }

		synchronized void send(int type, int version, int cmd, String key, String value) throws IOException {
			byte[] k = key.getBytes(StandardCharsets.UTF_8), v = value.getBytes(StandardCharsets.UTF_8);
			int len = 48 + k.length + v.length; // PushPacketParser: 24-byte header, key at 24, value at 48 + keyLength
			ByteBuffer b = ByteBuffer.allocate(13 + len).order(ByteOrder.LITTLE_ENDIAN).putInt(0xFDFDFDFD);
			b.put(String.format("%08x", len).getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
			b.putShort((short) 24).putInt(type).putInt(version).putShort((short) 0).putInt(v.length)
					.putInt(UTF8 | cmd).putInt(k.length).put(k).put(new byte[24]).put(v);
			socket.getOutputStream().write(b.array());
		}
	}

	private final Map<String, String> certs = new LinkedHashMap<>(); // appid -> cert
	private final List<Binding> bindings = new CopyOnWriteArrayList<>();
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> receipts = new CopyOnWriteArrayList<>();
	private final AppServer history;
	private int nextPushId = 9000;
	private ServerSocket server;

	PushServer(List<Object> apps, AppServer history) {
		this.history = history;
		for (Object o : apps) certs.put(AppServer.str(AppServer.map(o), "appid"), AppServer.str(AppServer.map(o), "cert"));
	}

	void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "push-accept");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			if (server != null) server.close();
		} catch (IOException ignored) { /* closing */ }
		for (Conn c : conns) close(c);
	}

	// test API

	/**
	 * Pushes {APPID, ID, DESC, APPMSG{ACT, URL, TITLE, BUTTON, OPT}} to the clients bound with appId
	 * (and uid, unless uid is null), and records it in the app stand-in's history under the push ID for
	 * that uid (or everyone). Returns the push ID, or null if no such client is bound.
	 */
	public String push(String appId, String uid, String desc, int act, String url, String title, String button, String opt) {
		String id;
		synchronized (this) {
			id = String.valueOf(++nextPushId);
		}
		history.addMessage(id, uid == null ? "" : uid, desc, title, url, act, button, opt);
		String key = Json.write(Json.obj("APPID", appId, "ID", id, "DESC", desc,
				"APPMSG", Json.obj("ACT", act, "URL", url, "TITLE", title, "BUTTON", button, "OPT", opt)));
		boolean sent = false;
		for (Binding b : bindings) {
			if (!b.appId.equals(appId) || (uid != null && !uid.equals(b.uid))) continue;
			try {
				b.conn.send(Integer.parseInt(id), PUSH, 0, key, "");
				sent = true;
			} catch (IOException e) {
				close(b.conn);
			}
		}
		return sent ? id : null;
	}

	/** Bound clients: appid, uid, tags, extr, devid. */
	public List<Map<String, String>> bindings() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Binding b : bindings) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("appid", b.appId); m.put("uid", b.uid); m.put("tags", b.tags); m.put("extr", b.extra); m.put("devid", b.conn.devId);
			out.add(m);
		}
		return out;
	}

	/** Receipts sent by clients after a heartbeat: APPID, PUSHID, TYPE, UID. */
	public List<Map<String, String>> receipts() {
		return new ArrayList<>(receipts);
	}

	// protocol

	private void accept() {
		while (!server.isClosed()) {
			try {
				Conn c = new Conn(server.accept());
				conns.add(c);
				Thread t = new Thread(() -> serve(c), "push-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Conn c) {
		try (DataInputStream in = new DataInputStream(c.socket.getInputStream())) {
			while (true) {
				int marks = 0;
				while (marks < 4) {
					int v = in.read();
					if (v < 0) throw new EOFException();
					marks = v == 0xFD ? marks + 1 : 0;
				}
				byte[] head = new byte[9];
				in.readFully(head);
				if (head[8] != 0) continue;
				int len = Integer.parseInt(new String(head, 0, 8, StandardCharsets.US_ASCII).trim(), 16);
				if (len <= 0) continue;
				byte[] body = new byte[len];
				in.readFully(body);
				packet(c, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
			}
		} catch (IOException | RuntimeException e) {
			close(c);
		}
	}

	private void packet(Conn c, ByteBuffer b) throws IOException {
		int headerLength = b.getShort() & 0xffff;
		int type = b.getInt(), version = b.getInt();
		b.getShort(); // status 0xFF00
		int valueLength = b.getInt(), encoding = b.getInt(), keyLength = b.getInt();
		String key = new String(b.array(), headerLength, keyLength, (encoding & UTF8) != 0 ? StandardCharsets.UTF_8 : java.nio.charset.Charset.forName("GB2312"));
		int cmd = encoding & 0x0FFFFFFF;
		if (version == HEARTBEAT) {
			return;
		}
		if (version == RECEIPTS) {
			Object o = Json.parse(key);
			for (Object one : o instanceof List ? (List<?>) o : List.of(o)) receipts.add(strings(one));
			return;
		}
		if (version != REQUEST) return;
		switch (cmd) {
			case 0: { // auth {DEVID, CERT, SDKV, EXTR}
				Map<String, String> m = strings(Json.parse(key));
				c.devId = m.get("DEVID");
				c.authed = m.get("CERT") != null && certs.containsValue(m.get("CERT"));
				c.send(type, version, cmd, Json.write(c.authed ? Json.obj("CODE", 0, "MSG", "ok") : Json.obj("CODE", 1, "MSG", "invalid CERT")), "");
				break;
			}
			case 1: { // bind {CERT, APPID, UID, TAGS, EXTR} or an array of them (bind-all)
				Object o = Json.parse(key);
				List<Object> replies = new ArrayList<>();
				for (Object one : o instanceof List ? (List<?>) o : List.of(o)) replies.add(bind(c, strings(one)));
				c.send(type, version, cmd, Json.write(o instanceof List ? replies : replies.get(0)), "");
				break;
			}
			case 2: { // unbind {APPID}
				String app = strings(Json.parse(key)).get("APPID");
				boolean had = bindings.removeIf(x -> x.conn == c && x.appId.equals(app));
				c.send(type, version, cmd, Json.write(Json.obj("CODE", had ? 0 : 1, "APPID", app)), "");
				break;
			}
			case 3: case 4: { // add tags {APPID, TAGS = all tags} / delete tag {APPID, TAGS = one tag}
				Map<String, String> m = strings(Json.parse(key));
				Binding found = null;
				for (Binding x : bindings) if (x.conn == c && x.appId.equals(m.get("APPID"))) found = x;
				if (found != null) found.tags = cmd == 3 ? m.get("TAGS") : removeTag(found.tags, m.get("TAGS"));
				c.send(type, version, cmd, Json.write(Json.obj("CODE", found == null ? 1 : 0, "APPID", m.get("APPID"),
						"TAGS", found == null ? m.get("TAGS") : found.tags)), "");
				break;
			}
			default:
				c.send(type, version, cmd, Json.write(Json.obj("CODE", 1, "MSG", "unknown command")), "");
		}
	}

	private Map<String, Object> bind(Conn c, Map<String, String> m) {
		String app = m.get("APPID"), uid = m.get("UID");
		if (!c.authed) return Json.obj("CODE", 2, "APPID", app, "MSG", "not authed");
		if (app == null || uid == null || !m.getOrDefault("CERT", "").equals(certs.get(app)))
			return Json.obj("CODE", 1, "APPID", app, "MSG", "bad APPID or CERT");
		bindings.removeIf(x -> x.appId.equals(app) && x.uid.equals(uid)); // latest connection wins
		Binding b = new Binding(c, app, uid);
		b.tags = m.getOrDefault("TAGS", "");
		b.extra = m.getOrDefault("EXTR", "");
		bindings.add(b);
		return Json.obj("CODE", 0, "APPID", app);
	}

	private static String removeTag(String tags, String tag) {
		List<String> out = new ArrayList<>();
		for (String t : (tags == null ? "" : tags).split(",")) if (!t.isEmpty() && !t.equals(tag)) out.add(t);
		return String.join(",", out);
	}

	private static Map<String, String> strings(Object o) {
		Map<String, String> m = new LinkedHashMap<>();
		if (o instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
		return m;
	}

	private void close(Conn c) {
		conns.remove(c);
		bindings.removeIf(b -> b.conn == c);
		try {
			c.socket.close();
		} catch (IOException ignored) { /* closing */ }
	}
}
