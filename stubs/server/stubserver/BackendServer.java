// Stand-in for the restaurant backend, used by the tests and the README's start command; not part of the app.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * HTTPS server on 127.0.0.1:443 that answers for the app's backend and for the outside services
 * the app calls (maps, card tokens, images, order tracking). The host names reach it through
 * stubs/hosts and its certificate is trusted through stubs/server.p12.
 */
public final class BackendServer {

	/** JVM-wide handle (reset, stop), so classes loaded by another class loader find the running server. */
	private static final String KEY = "stubserver.running";
	private static HttpsServer server;
	private static byte[] png;

	private BackendServer() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend stand-in listening on https://127.0.0.1:443");
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM and seeds the store; later calls do nothing. */
	public static synchronized void start() {
		if (System.getProperties().get(KEY) != null) {
			return;
		}
		try {
			char[] pwd = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(dir(), "server.p12"))) {
				ks.load(in, pwd);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pwd);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			reseed();
			// The address that stubs/hosts gives the backend host (127.0.0.1), port 443 as the app's URLs imply.
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("restoserver.example"), 443), 50);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.getProperties().put(KEY, new Runnable[] {BackendServer::reseed, BackendServer::halt});
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	public static synchronized void stop() {
		Object h = System.getProperties().get(KEY);
		if (h != null) {
			((Runnable[]) h)[1].run();
		}
	}

	/** Re-seeds the in-memory store from the data file, so each test starts from the same data. */
	public static synchronized void reset() {
		Object h = System.getProperties().get(KEY);
		if (h != null) {
			((Runnable[]) h)[0].run();
		} else {
			reseed();
		}
	}

	private static void reseed() {
		synchronized (Store.class) {
			try {
				Store.load(new File(dir(), "server-data.xml"));
			} catch (Exception e) {
				throw new IllegalStateException("bad data file", e);
			}
		}
	}

	private static void halt() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
		System.getProperties().remove(KEY);
	}

	private static File dir() {
		return new File(System.getProperty("stubs.dir", "stubs"));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		int code = 200;
		String type = "application/json";
		byte[] out;
		try {
			synchronized (Store.class) {
				if (Boolean.getBoolean("stubs.log")) {
					System.err.println("stand-in: " + ex.getRequestMethod() + " " + host + ex.getRequestURI());
				}
				if (host.equals("maps.googleapis.com")) {
					out = Outside.maps(path, q).getBytes(StandardCharsets.UTF_8);
				} else if (host.equals("api.stripe.com")) {
					String[] r = Outside.stripe(path, ex.getRequestHeaders().getFirst("Authorization"),
							form(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
					code = Integer.parseInt(r[0]);
					out = r[1].getBytes(StandardCharsets.UTF_8);
				} else if (host.endsWith("stripe.com")) {
					out = "{}".getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/FileRendererServlet")) {
					type = "image/png";
					out = png();
				} else if (path.endsWith("/TrackOrderForm.jsp")) {
					type = "text/html; charset=UTF-8";
					out = trackPage(q.get("trackorderId")).getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/AppRequestProcessor")) {
					q.putAll(form(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1));
					type = "text/xml; charset=UTF-8";
					out = Actions.answer(q).getBytes(StandardCharsets.UTF_8);
				} else {
					code = 404;
					type = "text/plain";
					out = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> form(String raw, Charset cs) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				if (!k.isEmpty()) {
					m.put(URLDecoder.decode(k, cs), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), cs));
				}
			}
		}
		return m;
	}

	/** One small plain placeholder for every image the app asks for. */
	private static byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, new Color(0xB0, 0xBE, 0xC5).getRGB());
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			png = bos.toByteArray();
		}
		return png;
	}

	/** The tracking link carries the order id in one-way form ("R" + id); orders are matched by that form, never decoded. */
	private static String trackPage(String key) {
		Map<String, String> o = Store.one("order", r -> Store.sha256("R" + r.get("id")).equals(key));
		String text = "Order not found";
		if (o != null) {
			Map<String, String> rest = Store.byId("restaurant", o.get("restaurantId"));
			text = "Order #" + o.get("displayOrderId") + " at " + rest.get("name") + ": "
					+ Map.of("OP", "Placed", "OPR", "In preparation", "ORD", "Ready", "PFD", "Picked up for delivery",
							"OD", "Dispatched", "OCL", "Cancelled", "NP", "Awaiting payment").getOrDefault(o.get("status"), o.get("status"));
		}
		return "<!DOCTYPE html><html><head><title>Track order</title></head><body><h1>Track order</h1><p id=\"status\">"
				+ text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
	}
}
