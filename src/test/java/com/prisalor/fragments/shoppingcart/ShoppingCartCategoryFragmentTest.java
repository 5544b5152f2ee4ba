/*
 * Checks the shop category screen for two kinds of store. The "Shop" store lists its categories in
 * one go. The "Outlet" store first shows a page of 25, fills in the rest later, and updates prices
 * from a separate featured-products pass. The tests also cover search filtering, the
 * pull-to-refresh header, the empty-cart toast, and tabs whose store has no categories or does not
 * exist. The shared cart is reset before each test.
 */
package com.prisalor.fragments.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.prisalor.Screens;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.layout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartCategoryFragmentTest {

	@Before
	public void start() throws Exception {
		Screens.start();
	}

	@Test
	public void myCartShopListsItsCategoriesAndTheirProducts() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Shop");
		// Screens.rows skips the refresh header, so these are the categories only.
		assertEquals(List.of("Coffee", "Tea", "Kitchen"), Screens.rows(shop, R.id.category_name));

		Screens.clickRow(shop, 0);
		SingleFragmentActivity coffee = Screens.follow(shop);

		// The products screen takes the clicked category's name as its title.
		assertEquals("Coffee", coffee.getTitle().toString());
		assertEquals(List.of("House Blend", "Dark Roast", "Decaf"), Screens.rows(coffee, R.id.product_name));
	}

	@Test
	public void volusionShopShowsTwentyFiveCategoriesThenAllWithFeaturedPricesAndEachProductOnce() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Outlet");
		// The Outlet store shows a first page of 25 categories before the rest arrive.
		assertEquals(25, Screens.rows(shop, R.id.category_name).size());
		// The main looper is not run while waiting, so only the background pass can set the price.
		long deadline = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds, in 20 ms steps, for the featured pass to change Apron Deluxe to
		// 18. Apron Deluxe must already be in the products table, or get returns null and the loop
		// throws.
		while (ShoppingCart.getInstance().getProductsTable().get("Apron Deluxe").getProductPrice() != 18f
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals(18f, ShoppingCart.getInstance().getProductsTable().get("Apron Deluxe").getProductPrice(), 0);

		// The list grows from 25 to 30 rows once the remaining categories load; "Whisks" ends up
		// last, at index 29.
		Screens.waitForRows(shop, 30);
		List<String> categories = Screens.rows(shop, R.id.category_name);
		assertEquals(30, categories.size());
		assertEquals("Whisks", categories.get(29));

		Screens.clickRow(shop, 0);
		SingleFragmentActivity aprons = Screens.follow(shop);
		assertEquals(List.of("Apron No. 1", "Apron Deluxe"), Screens.rows(aprons, R.id.product_name));
		// Each apron appears once, and Apron Deluxe shows the featured price of $18.00.
		assertEquals(List.of("$4.00", "$18.00"), Screens.rows(aprons, R.id.product_price));
	}

	@Test
	public void pullToRefreshHeaderRefreshesTheList() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Shop");
		((EditText) shop.findViewById(R.id.shop_category_search_box)).setText("tea");
		// Typing "tea" filters the three categories down to one row, waited for because filtering
		// may complete later.
		Screens.waitForRows(shop, 1);

		ListView list = (ListView) shop.findViewById(R.id.list_view);
		// Adapter position 0 is the refresh header. Clicking it reaches the OnRefreshListener, and
		// the full list of three comes back even though the search box still reads "tea".
		list.getAdapter().getView(0, null, list).performClick();
		Screens.waitForRows(shop, 3);

		assertEquals(List.of("Coffee", "Tea", "Kitchen"), Screens.rows(shop, R.id.category_name));
	}

	@Test
	public void clickOnAFilteredRowOpensThatCategorysProducts() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Shop");
		((EditText) shop.findViewById(R.id.shop_category_search_box)).setText("tea");
		Screens.waitForRows(shop, 1);
		assertEquals(List.of("Tea"), Screens.rows(shop, R.id.category_name));

		// Position 0 of the filtered list is Tea, not Coffee: clickRow goes through the filtered
		// adapter.
		Screens.clickRow(shop, 0);
		SingleFragmentActivity tea = Screens.follow(shop);

		assertEquals("Tea", tea.getTitle().toString());
		assertEquals(List.of("Green Tea"), Screens.rows(tea, R.id.product_name));
	}

	@Test
	public void cartIconWithAnEmptyCartShowsAToast() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Shop");

		shop.findViewById(R.id.cart_image).performClick();

		assertEquals("Your cart is Empty", ShadowToast.getTextOfLatestToast());
		// With an empty cart, only the toast appears and no screen starts.
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	/**
	 * Opens the shop of the tab tabId as its home shortcut does, and waits until its store list has
	 * been handled.
	 */
	private SingleFragmentActivity shopOfTab(String tabId) throws Exception {
		// Builds the shop Intent directly with the fragment key and tab id, without going through
		// the home screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
				.putExtra("TAB_FRAGMENT", "ShoppingCartViewController").putExtra("TAB_SPECIAL_ID", tabId);
		final SingleFragmentActivity shop = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
		// The progress bar hiding marks the end of store-list handling, successful or not.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shop.getProgressBar().isShowing();
			}
		});
		return shop;
	}

	@Test
	public void aStoreWithNoCategoriesShowsNoRowsAndTakesSearchText() throws Exception {
		// Tab "15" has the MyCart store with no categories. The adapter stays null, and typing
		// search text must not fail.
		SingleFragmentActivity shop = shopOfTab("15");

		((EditText) shop.findViewById(R.id.shop_category_search_box)).setText("tea");

		assertEquals("MyCart", ShoppingCart.getInstance().getStore().getStoreName());
		assertNull(((ListView) shop.findViewById(R.id.list_view)).getAdapter());
	}

	@Test
	public void aTabWithoutAStoreShowsTheLoadingFailure() throws Exception {
		// Tab "14" has no store: the loading-failure toast shows and the cart's store stays null.
		SingleFragmentActivity shop = shopOfTab("14");

		assertEquals(shop.getString(R.string.data_loading_failure), ShadowToast.getTextOfLatestToast());
		assertNull(ShoppingCart.getInstance().getStore());
	}
}
