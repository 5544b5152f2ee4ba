/*
 * Checks the products screen of the Coffee category, opened fresh before each test from the Shop
 * store: sorting by the name and price header buttons, search filtering, and opening product
 * details.
 */
package com.prisalor.fragments.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prisalor.Screens;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.layout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartProductsFragmentTest {

	private SingleFragmentActivity coffee;

	@Before
	public void openCoffee() throws Exception {
		Screens.start();
		SingleFragmentActivity shop = Screens.shop("Shop");
		Screens.clickRow(shop, 0);
		coffee = Screens.follow(shop);
	}

	@Test
	public void sortsByNameAndByPrice() throws Exception {
		coffee.findViewById(R.id.list_header_name_btn).performClick();
		// Sorting by name is alphabetical.
		assertEquals(List.of("Dark Roast", "Decaf", "House Blend"), Screens.rows(coffee, R.id.product_name));

		coffee.findViewById(R.id.list_header_price_btn).performClick();
		// Sorting by price is ascending: 11.00, 12.50, 13.75.
		assertEquals(List.of("Decaf", "House Blend", "Dark Roast"), Screens.rows(coffee, R.id.product_name));
		assertEquals(List.of("$11.00", "$12.50", "$13.75"), Screens.rows(coffee, R.id.product_price));
	}

	@Test
	public void filterThenClickOpensTheDetailsOfThatProduct() throws Exception {
		((EditText) coffee.findViewById(R.id.shop_product_search_box)).setText("roast");
		Screens.waitForRows(coffee, 1);
		assertEquals(List.of("Dark Roast"), Screens.rows(coffee, R.id.product_name));

		Screens.clickRow(coffee, 0);

		// The details screen gets the fragment key and the whole Product as a Serializable extra,
		// so its price comes from the clicked row's product, 13.75.
		Intent details = shadowOf(coffee).getNextStartedActivity();
		assertEquals("SHOPPPING_CART_PRODUCTS_DETAILS", details.getStringExtra("TAB_FRAGMENT"));
		Product product = (Product) details.getSerializableExtra("productDetails");
		assertEquals("Dark Roast", product.getProductName());
		assertEquals(13.75f, product.getProductPrice(), 0);
	}
}
