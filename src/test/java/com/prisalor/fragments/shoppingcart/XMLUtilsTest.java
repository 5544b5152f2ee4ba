/*
 * Checks XMLUtils on three inputs: the checkout server's redirect reply, the paged category list
 * of the Outlet store, and the featured-products update that changes prices of products already in
 * the shared cart.
 */
package com.prisalor.fragments.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prisalor.Screens;
import com.prisalor.fragments.shoppingcart.entities.Category;
import com.prisalor.fragments.shoppingcart.entities.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XMLUtilsTest {

	@Test
	public void googleCheckoutResponseGivesTheLastRedirectUrlAndNullForNoXml() {
		// With two redirect-url elements, the last one wins.
		assertEquals("https://pay.example/2", XMLUtils.ParseGoogleCheckoutResponseUrl("<checkout-redirect>"
				+ "<redirect-url>https://pay.example/1</redirect-url><redirect-url>https://pay.example/2</redirect-url>"
				+ "</checkout-redirect>"));
		// Without a redirect-url element the result is null.
		assertNull(XMLUtils.ParseGoogleCheckoutResponseUrl("<checkout-redirect serial-number=\"1\"/>"));
		// Malformed text also gives null rather than an exception.
		assertNull(XMLUtils.ParseGoogleCheckoutResponseUrl("not xml at all <"));
	}

	@Test
	public void volusionCategoryListStopsAtTheResultLimitAndFlagsMoreData() throws Exception {
		Screens.start();
		// These statics are set before the call and the running flag is cleared after it, because
		// their values remain set for any code that runs later.
		XMLUtils.volusionStorelistHaveMoreData = false;
		ShoppingCartCategoryFragment.volusionParseThreadRunning = true;
		Map<String, List<Product>> categoryProducts = new HashMap<String, List<Product>>();
		List<Category> cache = new ArrayList<Category>();

		// A limit of 3 stops the list at three categories, fills the given cache with the same
		// list, and sets the more-data flag because the store has more. Products of Aprons, the
		// first category, are filed too: two of them.
		List<Category> categories = XMLUtils.parseVolusionStoreCategoryList("https://volusion-store.example/net/WebService.aspx"
				+ "?Login=outlet@example.com&EncryptedPassword=E4F1A9C2&EDI_Name=Generic/all_Products", categoryProducts, 3, cache);
		ShoppingCartCategoryFragment.volusionParseThreadRunning = false;

		assertEquals(3, categories.size());
		assertEquals("Bowls", categories.get(2).getCatName());
		assertEquals(categories, cache);
		assertEquals(2, categoryProducts.get("Aprons").size());
		assertTrue(XMLUtils.volusionStorelistHaveMoreData);
	}

	@Test
	public void featuredProductsNotInTheCartAreSkippedAndTheRestUpdated() throws Exception {
		Screens.start();
		Product deluxe = new Product();
		deluxe.setProductName("Apron Deluxe");
		deluxe.setProductPrice(19f);
		ShoppingCart.getInstance().getProductsTable().put("Apron Deluxe", deluxe);

		XMLUtils.updateFeaturedProductsProperties("https://volusion-store.example/net/WebService.aspx"
				+ "?Login=outlet@example.com&EncryptedPassword=E4F1A9C2&EDI_Name=Generic/featured_Products");

		// Apron Deluxe is already in the cart, so its 19 becomes the featured 18 and its image URL
		// is taken from the featured list. Featured products not in the cart are skipped.
		assertEquals(18f, deluxe.getProductPrice(), 0);
		assertEquals("https://volusion-store.example/images/product.png", deluxe.getImageUrl());
	}
}
