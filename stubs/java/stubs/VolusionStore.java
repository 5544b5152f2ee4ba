/*
 * Stand-in for a Volusion store's web service export (/net/WebService.aspx): checks Login and
 * EncryptedPassword against the store's, then exports Generic/all_Products (each product with its
 * Category elements) or Generic/featured_Products (the featured products' name, photos and price)
 * from stubs/data/volusion/<store domain>.json.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class VolusionStore {

	static void answer(HttpExchange exchange, String host, Map<String, String> query) throws IOException, JSONException {
		JSONObject store = StubServers.readJson(new File(StubServers.DATA, "volusion/" + host + ".json"));
		if (store == null) {
			StubServers.send(exchange, 404, "text/plain", StubServers.bytes("no such store"));
			return;
		}
		if (!store.getString("login").equals(query.get("Login"))
				|| !store.getString("encrypted_password").equals(query.get("EncryptedPassword"))) {
			StubServers.send(exchange, 401, "text/plain", StubServers.bytes("wrong login"));
			return;
		}
		boolean all = "Generic/all_Products".equals(query.get("EDI_Name"));
		if (!all && !"Generic/featured_Products".equals(query.get("EDI_Name"))) {
			StubServers.send(exchange, 404, "text/plain", StubServers.bytes("no such export"));
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<xmldata>\n");
		JSONArray products = store.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			JSONObject featured = product.optJSONObject("featured");
			if (all) {
				xml.append("<Product>").append(element("ProductCode", product.getString("code")))
						.append(element("ProductName", product.getString("name")))
						.append(element("ProductDescription", product.getString("description")))
						.append(element("ProductPrice", product.getString("price")));
				JSONArray categories = product.getJSONArray("categories");
				for (int j = 0; j < categories.length(); j++) {
					xml.append("<Category>").append(element("CategoryID", categories.getJSONObject(j).getString("id")))
							.append(element("CategoryName", categories.getJSONObject(j).getString("name")))
							.append("</Category>");
				}
				xml.append("</Product>\n");
			} else if (featured != null) {
				xml.append("<Product>").append(element("ProductName", product.getString("name")))
						.append(element("PhotoURL", featured.getString("photo")))
						.append(element("PhotoURLSmall", featured.getString("photo_small")))
						.append(element("ProductPrice", featured.getString("price"))).append("</Product>\n");
			}
		}
		StubServers.send(exchange, 200, "text/xml", StubServers.bytes(xml.append("</xmldata>\n").toString()));
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}
}
