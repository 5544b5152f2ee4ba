/*
 * Checks the two JSON parsers of the shop code. parseStoreInfoList builds Store objects from
 * inline JSON. parseCustomeCartProductList fetches a product list, files products under their
 * category names, and registers them by name in the shared cart.
 */
package com.prisalor.fragments.shoppingcart;

import static org.junit.Assert.assertEquals;

import com.prisalor.Screens;
import com.prisalor.fragments.shoppingcart.entities.Category;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.fragments.shoppingcart.entities.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

	@Test
	public void storeInfoTakesTheStoreTheFirstGatewayAndTheTopLevelBackground() {
		// Two stores but two gateways. Store 0 gets merchant_id 42, and store 1 gets key42 rather
		// than the second gateway's values, so every store takes the first gateway. The background
		// URL comes from the top level, outside "response".
		List<Store> stores = JSONUtils.parseStoreInfoList("{\"background\": \"http://img.example/bg.png\", \"response\": {"
				+ "\"Stores\": [{\"store_name\": \"Volusion\", \"api_key\": \"login\", \"api_secret\": \"secret\","
				+ " \"base_domain\": \"store.example\"}, {\"store_name\": \"MyCart\"}],"
				+ " \"PaymentGateways\": [{\"merchant_id\": \"42\", \"merchant_key\": \"key42\"}, {\"merchant_id\": \"43\"}]}}");

		assertEquals(2, stores.size());
		Store store = stores.get(0);
		assertEquals("Volusion", store.getStoreName());
		assertEquals("login", store.getApikey());
		assertEquals("secret", store.getApiSecret());
		assertEquals("store.example", store.getDomain());
		assertEquals("http://img.example/bg.png", store.getBackgroundURL());
		assertEquals("42", store.getGoogleCheckoutMerchantID());
		assertEquals("key42", stores.get(1).getGoogleCheckoutMerchantKey());
		// A response with no Stores array gives an empty list, not an error.
		assertEquals(0, JSONUtils.parseStoreInfoList("{\"response\": {}}").size());
	}

	@Test
	public void productsWithARelativeImagePathGetTheImageHost() throws Exception {
		// Clears the shared cart, because the parse writes into its products table and reads its
		// category table.
		Screens.start();
		Category coffee = new Category();
		coffee.setCatId("1");
		// Products are filed under the category name whose Category has the matching catId, here
		// "1" mapped to "Coffee"; the result map is keyed "Coffee".
		ShoppingCart.getInstance().getCategoryTable().put("Coffee", coffee);
		Map<String, List<Product>> categoryProducts = new HashMap<String, List<Product>>();

		JSONUtils.parseCustomeCartProductList("PR1234", "12", categoryProducts);

		List<Product> products = categoryProducts.get("Coffee");
		assertEquals(3, products.size());
		// A relative image path is prefixed with the image host, for both the full and the small
		// image URL.
		assertEquals("http://www.appbuilder.example/images/product.png", products.get(0).getImageUrl());
		assertEquals("http://www.appbuilder.example/images/product.png", products.get(2).getSmallImageUrl());
		// The parse also registers each product by name in the cart's products table with its
		// price as a float.
		assertEquals(12.5f, ShoppingCart.getInstance().getProductsTable().get("House Blend").getProductPrice(), 0);
	}
}
