// Stand-in for the restaurant backend, used by the tests and the README's start command; not part of the app.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The outside services the app calls: the maps directions and geocode JSON (answered from the data
 * file's places and restaurants) and the card token endpoint of the payment SDK.
 */
final class Outside {

	private static final SecureRandom RND = new SecureRandom();

	private Outside() {
	}

	static String maps(String path, Map<String, String> q) {
		if (path.endsWith("/directions/json")) {
			double[] a = locate(q.get("origin")), b = locate(q.get("destination"));
			if (a == null || b == null) {
				return "{\"status\":\"NOT_FOUND\",\"routes\":[]}";
			}
			// Directions here come from the straight-line great-circle distance between the two
			// points, with the duration at a fixed 11.1 metres per second, which is about 40 km/h.
			// The real directions service follows roads, so its distances and times can differ
			// from these. The answer always holds one route with one leg.
			long m = Math.round(haversine(a[0], a[1], b[0], b[1]));
			long s = Math.round(m / 11.1);
			return String.format(Locale.US, "{\"status\":\"OK\",\"routes\":[{\"summary\":\"stand-in\",\"legs\":[{\"distance\":"
					+ "{\"text\":\"%.1f km\",\"value\":%d},\"duration\":{\"text\":\"%d mins\",\"value\":%d},"
					+ "\"start_address\":%s,\"end_address\":%s}]}]}", m / 1000.0, m, Math.max(1, s / 60), s,
					str(q.get("origin")), str(q.get("destination")));
		}
		Map<String, String> p;
		// Reverse geocoding here gives the single data-file place or restaurant nearest the point,
		// however far away it is. A latlng value that does not parse finds no place and gives
		// ZERO_RESULTS. The real service returns addresses for the point itself.
		if (q.get("latlng") != null) {
			double[] at = coords(q.get("latlng").trim());
			p = null;
			double best = Double.MAX_VALUE;
			for (Map<String, String> c : places()) {
				double dist = at == null ? 0 : haversine(at[0], at[1], Store.d(c, "lat"), Store.d(c, "lng"));
				if (at != null && dist < best) {
					best = dist;
					p = c;
				}
			}
		} else {
			p = match(q.get("address"));
		}
		if (p == null) {
			return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		}
		return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":" + str(p.get("address")) + ",\"place_id\":\"place-"
				+ p.get("id") + "\",\"geometry\":{\"location\":{\"lat\":" + Double.parseDouble(p.get("lat")) + ",\"lng\":"
				+ Double.parseDouble(p.get("lng")) + "}}}]}";
	}

	/** The data file's places plus every restaurant, each with address, line1, zip, lat and lng. */
	private static List<Map<String, String>> places() {
		List<Map<String, String>> all = new ArrayList<>(Store.t("place"));
		for (Map<String, String> r : Store.t("restaurant")) {
			Map<String, String> p = new LinkedHashMap<>();
			Store.set(p, "id", "r" + r.get("id"), "line1", r.get("addr1line"), "zip", r.get("zip"), "lat", r.get("lat"), "lng",
					r.get("lng"), "address", r.get("addr1line") + ", " + r.get("addr1") + ", " + r.get("state") + " " + r.get("zip"));
			all.add(p);
		}
		return all;
	}

	private static Map<String, String> match(String text) {
		String t = " " + norm(text) + " ";
		for (Map<String, String> p : places()) {
			if (!norm(p.get("line1")).isEmpty() && t.contains(" " + norm(p.get("line1")) + " ")) {
				return p;
			}
		}
		for (Map<String, String> p : places()) {
			if (!norm(p.get("zip")).isEmpty() && t.contains(" " + norm(p.get("zip")) + " ")) {
				return p;
			}
		}
		return null;
	}

	/** Metres from an address found among the places to a point, 0 when the address is not found. */
	static double distance(String address, double lat, double lng) {
		double[] p = locate(address);
		return p == null ? 0 : haversine(p[0], p[1], lat, lng);
	}

	private static double[] locate(String text) {
		double[] c = coords(text);
		Map<String, String> p = c != null ? null : match(text);
		return c != null ? c : p == null ? null : new double[] {Store.d(p, "lat"), Store.d(p, "lng")};
	}

	private static double[] coords(String text) {
		if (text == null || !text.trim().matches("-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?")) {
			return null;
		}
		String[] s = text.trim().split("\\s*,\\s*");
		return new double[] {Double.parseDouble(s[0]), Double.parseDouble(s[1])};
	}

	private static String norm(String s) {
		return s == null ? "" : s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
	}

	static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** POST /v1/tokens as the payment SDK sends it; returns {http status, JSON}. */
	static String[] stripe(String path, String auth, Map<String, String> f) {
		// Any Authorization value that starts with "Bearer pk_" is accepted as a key. The real
		// token endpoint checks that the key belongs to an account.
		if (auth == null || !auth.startsWith("Bearer pk_")) {
			return err(401, "invalid_request_error", null, "Invalid API Key provided.", null);
		}
		if (!path.equals("/v1/tokens") || f.get("card[number]") == null) {
			return err(404, "invalid_request_error", null, "Unrecognized request URL.", null);
		}
		String number = f.get("card[number]").replaceAll("\\D", "");
		int month = (int) Store.num(f.get("card[exp_month]")), year = (int) Store.num(f.get("card[exp_year]"));
		year = year < 100 ? year + 2000 : year;
		Calendar now = Calendar.getInstance();
		if (!luhn(number)) {
			return err(402, "card_error", "incorrect_number", "Your card number is incorrect.", "number");
		}
		if (month < 1 || month > 12) {
			return err(402, "card_error", "invalid_expiry_month", "Your card's expiration month is invalid.", "exp_month");
		}
		if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
			return err(402, "card_error", "invalid_expiry_year", "Your card's expiration year is invalid.", "exp_year");
		}
		String decline = Map.of("4000000000000002", "generic_decline", "4000000000009995", "insufficient_funds",
				"4000000000000069", "expired_card", "4000000000000127", "incorrect_cvc").get(number);
		if (decline != null) {
			return err(402, "card_error", decline.endsWith("_funds") || decline.startsWith("generic") ? "card_declined\",\"decline_code\":\"" + decline
					: decline, "Your card was declined.", null);
		}
		String brand = number.startsWith("4") ? "Visa" : number.matches("5[1-5].*|2[2-7].*") ? "MasterCard"
				: number.matches("3[47].*") ? "American Express" : number.matches("6011.*|65.*") ? "Discover" : "Unknown";
		String id = "tok_" + rand(24), last4 = number.substring(number.length() - 4);
		Map<String, String> tok = new LinkedHashMap<>();
		Store.set(tok, "id", id, "last4", last4, "brand", brand, "used", "N");
		Store.t("token").add(tok);
		String card = String.format(Locale.US, "{\"id\":\"card_%s\",\"object\":\"card\",\"address_city\":null,\"address_country\":null,"
				+ "\"address_line1\":null,\"address_line1_check\":null,\"address_line2\":null,\"address_state\":null,"
				+ "\"address_zip\":null,\"address_zip_check\":null,\"brand\":\"%s\",\"country\":\"US\",\"cvc_check\":\"pass\","
				+ "\"exp_month\":%d,\"exp_year\":%d,\"fingerprint\":\"%s\",\"funding\":\"credit\",\"last4\":\"%s\",\"name\":%s,"
				+ "\"tokenization_method\":null}", rand(24), brand, month, year, Store.sha256(number).substring(0, 16), last4,
				f.get("card[name]") == null ? "null" : str(f.get("card[name]")));
		return new String[] {"200", "{\"id\":\"" + id + "\",\"object\":\"token\",\"card\":" + card
				+ ",\"client_ip\":\"127.0.0.1\",\"created\":" + Store.now() / 1000
				+ ",\"livemode\":false,\"type\":\"card\",\"used\":false}"};
	}

	/** Takes the payment with a token this server issued (once); returns the charge id. */
	static String charge(String token, double amount) {
		Map<String, String> t = Store.one("token", r -> r.get("id").equals(token));
		if (t == null || "Y".equals(t.get("used"))) {
			throw new Actions.Fail("Payment refused: the card token is not valid.");
		}
		t.put("used", "Y");
		t.put("amount", Store.money(amount));
		return "ch_" + rand(24);
	}

	static String rand(int n) {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(abc.charAt(RND.nextInt(abc.length())));
		}
		return sb.toString();
	}

	private static boolean luhn(String n) {
		if (n.length() < 12 || n.length() > 19) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < n.length(); i++) {
			int d = n.charAt(n.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return sum % 10 == 0;
	}

	private static String[] err(int status, String type, String code, String msg, String param) {
		return new String[] {String.valueOf(status), "{\"error\":{\"type\":\"" + type + "\""
				+ (code == null ? "" : ",\"code\":\"" + code + "\"") + ",\"message\":" + str(msg)
				+ (param == null ? "" : ",\"param\":\"" + param + "\"") + "}}"};
	}

	private static String str(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
