/*
 * Plain stand-in for Google Checkout's sandbox, a payment service that is not rebuilt here. A
 * checkout-shopping-cart posted to /checkout/api/checkout/v2/request/Merchant/<merchant id> with
 * the Basic authorization of a merchant id and key in the stub store data is answered with a
 * checkout-redirect; its redirect-url is a page of this stand-in listing the posted items and their
 * total, marked unpaid. Nothing is ever paid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

class GoogleCheckout {

	private static final String REQUEST_PATH = "/checkout/api/checkout/v2/request/Merchant/";
	private static final String VIEW_PATH = "/checkout/view/";

	private static final List<String> pages = new CopyOnWriteArrayList<String>();

	static void answer(HttpExchange exchange, String path) throws IOException, JSONException {
		if (path.startsWith(VIEW_PATH) && path.substring(VIEW_PATH.length()).matches("\\d+")
				&& Integer.parseInt(path.substring(VIEW_PATH.length())) < pages.size()) {
			String page = pages.get(Integer.parseInt(path.substring(VIEW_PATH.length())));
			StubServers.send(exchange, 200, "text/html; charset=utf-8", StubServers.bytes(page));
		} else if (path.startsWith(REQUEST_PATH) && exchange.getRequestMethod().equals("POST")) {
			String merchantId = path.substring(REQUEST_PATH.length());
			String authorization = "Basic " + Base64.getEncoder().encodeToString(
					(merchantId + ":" + merchantKey(merchantId)).getBytes(StandardCharsets.UTF_8));
			if (merchantKey(merchantId) == null
					|| !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				// Rejections are sent as plain text with status 401 here and 400 below, whereas
				// Google Checkout's XML API answered errors with an XML error document.
				StubServers.send(exchange, 401, "text/plain", StubServers.bytes("wrong merchant id or key"));
				return;
			}
			String page;
			try {
				page = cartPage(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody()));
			} catch (Exception e) {
				StubServers.send(exchange, 400, "text/plain", StubServers.bytes("bad checkout-shopping-cart: " + e));
				return;
			}
			pages.add(page);
			String redirect = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<checkout-redirect xmlns=\"http://checkout.google.com/schema/2\" serial-number=\"" + (pages.size() - 1)
					+ "\">\n  <redirect-url>https://sandbox.google.com" + VIEW_PATH + (pages.size() - 1) + "</redirect-url>\n"
					+ "</checkout-redirect>\n";
			StubServers.send(exchange, 200, "application/xml", StubServers.bytes(redirect));
		} else {
			StubServers.send(exchange, 404, "text/plain", StubServers.bytes("no such page"));
		}
	}

	/**
	 * The merchant key that a store's payment gateway in the app data gives merchantId, or null.
	 */
	private static String merchantKey(String merchantId) throws IOException, JSONException {
		File[] apps = new File(StubServers.DATA, "apps").listFiles();
		for (File appFile : apps == null ? new File[0] : apps) {
			JSONObject stores = StubServers.readJson(appFile).getJSONObject("stores");
			for (Iterator<String> tabIds = stores.keys(); tabIds.hasNext();) {
				JSONArray gateways = StubServers.array(stores.getJSONObject(tabIds.next()).getJSONObject("response"), "PaymentGateways");
				for (int i = 0; i < gateways.length(); i++) {
					if (merchantId.equals(gateways.getJSONObject(i).optString("merchant_id"))) {
						return gateways.getJSONObject(i).optString("merchant_key");
					}
				}
			}
		}
		return null;
	}

	private static String cartPage(Document cart) {
		StringBuilder page = new StringBuilder("<html><body><h1>Google Checkout (stand-in)</h1><table>\n");
		NodeList items = cart.getElementsByTagName("item");
		double total = 0;
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String name = text(item, "item-name");
			double price = Double.parseDouble(text(item, "unit-price"));
			int quantity = Integer.parseInt(text(item, "quantity"));
			total += price * quantity;
			page.append(String.format(Locale.US, "<tr><td>%s</td><td>%d</td><td>%.2f</td></tr>\n",
					name.replace("&", "&amp;").replace("<", "&lt;"), quantity, price));
		}
		return page.append(String.format(Locale.US, "</table><p>Total: %.2f USD</p><p>Status: unpaid</p></body></html>\n", total))
				.toString();
	}

	private static String text(Element item, String name) {
		return item.getElementsByTagName(name).item(0).getTextContent().trim();
	}
}
