// Stand-in for the restaurant backend, used by the tests and the README's start command; not part of the app.
package stubserver;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * In-memory tables seeded from the data file: each element of the file is one row, its name the
 * table and its attributes the columns. Every table keys its rows by "id".
 */
public final class Store {

	static final Map<String, List<Map<String, String>>> T = new HashMap<>();
	/** Time of the last seed; the change check compares the app's sync time with it. */
	static long seeded;

	private Store() {
	}

	static void load(File file) throws Exception {
		T.clear();
		seeded = now();
		Map<String, Map<String, String>> defaults = new HashMap<>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			Map<String, String> row = new LinkedHashMap<>();
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				row.put(attrs.item(i).getNodeName(), time(attrs.item(i).getNodeValue()));
			}
			if ("defaults".equals(e.getTagName())) {
				defaults.put(row.remove("table"), row);
				continue;
			}
			Map<String, String> full = new LinkedHashMap<>(defaults.getOrDefault(e.getTagName(), Map.of()));
			full.putAll(row);
			full.putIfAbsent("lastModified", String.valueOf(seeded));
			t(e.getTagName()).add(full);
		}
	}

	/** "+3d" / "-2d" / "+5h" in the data file mean now plus or minus that many days or hours. */
	private static String time(String v) {
		if (v.matches("[+-]\\d+[dh]")) {
			long unit = v.endsWith("d") ? 86400000L : 3600000L;
			return String.valueOf(seeded + Long.parseLong(v.substring(0, v.length() - 1)) * unit);
		}
		return v;
	}

	public static List<Map<String, String>> t(String table) {
		return T.computeIfAbsent(table, k -> new ArrayList<>());
	}

	static List<Map<String, String>> where(String table, Predicate<Map<String, String>> p) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : t(table)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	static Map<String, String> one(String table, Predicate<Map<String, String>> p) {
		for (Map<String, String> r : t(table)) {
			if (p.test(r)) {
				return r;
			}
		}
		return null;
	}

	public static Map<String, String> byId(String table, String id) {
		return one(table, r -> r.get("id").equals(id));
	}

	/** Adds a row with the next free id (at least 5000) and returns it. */
	public static Map<String, String> insert(String table, Object... kv) {
		long max = 5000;
		for (Map<String, String> r : t(table)) {
			max = Math.max(max, Long.parseLong(r.get("id")) + 1);
		}
		Map<String, String> row = new LinkedHashMap<>();
		row.put("id", String.valueOf(max));
		set(row, kv);
		row.put("lastModified", String.valueOf(now()));
		t(table).add(row);
		return row;
	}

	public static void set(Map<String, String> row, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			row.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		}
	}

	/** Joins the row's columns in the order the layout names them ("" = an unused position). */
	static String rec(String layout, Map<String, String> row) {
		StringBuilder sb = new StringBuilder();
		String[] cols = layout.split(",", -1);
		for (int i = 0; i < cols.length; i++) {
			if (i > 0) {
				sb.append('~');
			}
			String v = cols[i].isEmpty() ? "" : row.getOrDefault(cols[i].trim(), "");
			sb.append(v.replace('~', '-'));
		}
		return sb.toString();
	}

	/**
	 * The real time in ms. Taken through Date, not System.currentTimeMillis(): under Robolectric the
	 * latter is rewritten in loaded classes to the simulated clock.
	 */
	static long now() {
		return new Date().getTime();
	}

	static double d(Map<String, String> row, String col) {
		return num(row == null ? null : row.get(col));
	}

	static double num(String v) {
		try {
			return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** Lower-case hex SHA-256, the one-way form the app's links carry. */
	static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
