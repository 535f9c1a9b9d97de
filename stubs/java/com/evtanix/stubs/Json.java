/*
 * Stand-in support code: the servers the app talks to cannot be had here, so these stubs replace
 * them for tests and local runs. This is the tiny JSON reader/writer they share (no org.json).
 */
package com.evtanix.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** parse() gives Map (ordered), List, String, Long, Double, Boolean or null; write() the reverse. */
public final class Json {
	private final String s;
	private int i;

	private Json(String s) { this.s = s; }

	public static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length()) throw p.err("trailing text");
		return v;
	}

	/** Builds an ordered map from key, value pairs. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) b.append("null");
		else if (v instanceof String) quote(b, (String) v);
		else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			// Whole doubles under 1e15 in size are written without a fraction, so 3.0 is written
			// as 3 and parses back as Long, while 3.5 stays 3.5.
			if (d == Math.rint(d) && Math.abs(d) < 1e15) b.append((long) d); else b.append(d);
		} else if (v instanceof Number || v instanceof Boolean) b.append(v);
		else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof Iterable) {
			b.append('[');
			boolean first = true;
			for (Object o : (Iterable<?>) v) {
				if (!first) b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else quote(b, v.toString());
	}

	private static void quote(StringBuilder b, String str) {
		b.append('"');
		for (int k = 0; k < str.length(); k++) {
			char c = str.charAt(k);
			switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c);
			}
		}
		b.append('"');
	}

	private IllegalArgumentException err(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private Object value() {
		ws();
		if (i >= s.length()) throw err("unexpected end");
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			ws();
			if (s.charAt(i) == '}') { i++; return m; }
			while (true) {
				ws();
				if (s.charAt(i) != '"') throw err("key expected");
				String k = string();
				ws();
				if (s.charAt(i++) != ':') throw err("':' expected");
				m.put(k, value());
				ws();
				char d = s.charAt(i++);
				if (d == '}') return m;
				if (d != ',') throw err("',' expected");
			}
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<>();
			ws();
			if (s.charAt(i) == ']') { i++; return l; }
			while (true) {
				l.add(value());
				ws();
				char d = s.charAt(i++);
				if (d == ']') return l;
				if (d != ',') throw err("',' expected");
			}
		}
		if (c == '"') return string();
		if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
		if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
		if (s.startsWith("null", i)) { i += 4; return null; }
		int st = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String num = s.substring(st, i);
		if (num.isEmpty()) throw err("value expected");
		// Only an optional minus and 1 to 18 digits parse as Long, which always fits: "12" gives
		// Long 12, while "12.0", "1e2" or a 19-digit integer give Double.
		if (num.matches("-?\\d{1,18}")) return Long.parseLong(num);
		return Double.parseDouble(num);
	}

	private String string() {
		i++;
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length()) throw err("open string");
			char c = s.charAt(i++);
			if (c == '"') return b.toString();
			if (c != '\\') { b.append(c); continue; }
			char e = s.charAt(i++);
			switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(e);
			}
		}
	}
}
