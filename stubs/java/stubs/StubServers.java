/*
 * Stand-in for the servers the app talks to, which cannot be had here: the app builder's app
 * server (appbuilder.example, cart-service.example and the images on www.appbuilder.example), a
 * Volusion store's web service, and a plain stand-in for Google Checkout's sandbox, which is a
 * payment service. One HTTP and one HTTPS listener on 127.0.0.1 serve every host by the request's
 * Host and path, from the data files in the folder that the property stubs.data names (default
 * stubs/data). stubs/hosts points the host names here; the HTTPS key is the store that the property
 * stubs.keystore names, made by the build.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

	private static boolean started;

	static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

	/**
	 * Brings the listeners up once per JVM. When the ports are taken, the stand-in already running
	 * there is used.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			};
			http.createContext("/", handler);
			https.createContext("/", handler);
			http.start();
			https.start();
		} catch (BindException e) {
			System.out.println("stubs: ports 80 and 443 are taken; using the stand-in running there");
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.jks"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/images/")) {
				File image = new File(DATA, path);
				send(exchange, image.isFile() ? 200 : 404, "application/octet-stream",
						image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
			} else if (host.equals("appbuilder.example") || host.equals("cart-service.example")) {
				String body = AppServer.answer(host + path, query);
				send(exchange, body == null ? 404 : 200, "application/json", bytes(body));
			} else if (path.equals("/net/WebService.aspx")) {
				VolusionStore.answer(exchange, host, query);
			} else if (host.equals("sandbox.google.com")) {
				GoogleCheckout.answer(exchange, path);
			} else {
				send(exchange, 404, "text/plain", bytes("no such page"));
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", bytes(e.toString()));
		}
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	static JSONObject readJson(File file) throws IOException, JSONException {
		return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
	}

	static JSONArray array(JSONObject object, String key) {
		JSONArray array = object == null ? null : object.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	static byte[] bytes(String text) {
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
