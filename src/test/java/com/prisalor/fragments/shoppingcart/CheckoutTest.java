/*
 * Follows a purchase through the app: the details screen adds products to the shared ShoppingCart
 * singleton, the cart icon opens the checkout list with a total, and GoogleCheckoutView posts the
 * cart in the background. GoogleCheckoutView then either loads the returned redirect page or shows
 * an error and closes. Each test starts from Screens.start, so the cart is empty and quantities do
 * not carry over between tests.
 */
package com.prisalor.fragments.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisalor.Screens;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.layout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AppHost;

/**
 * Buying from the MyCart shop: product details, the checkout screen and Google Checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@Before
	public void start() throws Exception {
		Screens.start();
	}

	/**
	 * Opens the details of the first product of the shop's category at categoryRow.
	 */
	private SingleFragmentActivity details(SingleFragmentActivity shop, int categoryRow) throws Exception {
		// categoryRow is counted after the list header. Row 0 is Coffee, whose first product is
		// House Blend. Row 2 is Kitchen, whose first product is Salt & Pepper Mill, as the
		// checkout rows below show.
		Screens.clickRow(shop, categoryRow);
		SingleFragmentActivity products = Screens.follow(shop);
		Screens.clickRow(products, 0);
		return Screens.follow(products);
	}

	@Test
	public void detailsAddToTheCartAndTheCounterFollows() throws Exception {
		SingleFragmentActivity details = details(Screens.shop("Shop"), 0);
		TextView counter = (TextView) details.findViewById(R.id.cart_counter_text_product_details);
		assertEquals("House Blend", ((TextView) details.findViewById(R.id.product_name)).getText().toString());
		// The counter shows the size of the cart, which starts empty.
		assertEquals("0", counter.getText().toString());

		// Two clicks on the same product leave the counter at "1" but the quantity at 2. The
		// counter counts distinct products, while checkoutProducts maps each name to how many were
		// added.
		details.findViewById(R.id.add_to_cart_btn).performClick();
		details.findViewById(R.id.add_to_cart_btn).performClick();

		assertEquals(details.getString(R.string.product_is_added), ShadowToast.getTextOfLatestToast());
		assertEquals("1", counter.getText().toString());
		assertEquals(Integer.valueOf(2), ShoppingCart.getInstance().getCheckoutProducts().get("House Blend"));
	}

	@Test
	public void checkoutListsTheRowsAndTheTotalAndStartsGoogleCheckout() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Shop");
		SingleFragmentActivity houseBlend = details(shop, 0);
		houseBlend.findViewById(R.id.add_to_cart_btn).performClick();
		houseBlend.findViewById(R.id.add_to_cart_btn).performClick();
		details(shop, 2).findViewById(R.id.add_to_cart_btn).performClick();

		// The cart holds products here, so the icon starts the checkout screen instead of showing
		// the empty-cart toast.
		shop.findViewById(R.id.cart_image).performClick();
		SingleFragmentActivity checkout = Screens.follow(shop);

		// One row per distinct product, in the order first added.
		assertEquals(List.of("House Blend", "Salt & Pepper Mill"), Screens.rows(checkout, R.id.product_name));
		assertEquals(List.of("2", "1"), Screens.rows(checkout, R.id.counter_text));
		assertEquals(List.of("$12.50", "$24.00"), Screens.rows(checkout, R.id.product_price));
		// Total: 2 × 12.50 + 1 × 24.00 = 49.00.
		assertEquals("$49.00", ((TextView) checkout.findViewById(R.id.total_value)).getText().toString());

		checkout.findViewById(R.id.checkout).performClick();
		// The checkout button starts GoogleCheckoutView itself; the test inspects only the
		// Intent's target class.
		Intent payment = shadowOf(checkout).getNextStartedActivity();
		assertEquals(GoogleCheckoutView.class.getName(), payment.getComponent().getClassName());
	}

	@Test
	public void googleCheckoutPostsTheCartInTheBackgroundAndShowsTheRedirectPage() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Shop");
		details(shop, 2).findViewById(R.id.add_to_cart_btn).performClick();
		// Holds AsyncTask background work until runAll. This is what lets the next asserts see the
		// screen mid-request: progress dialog up and no page loaded yet.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);

		GoogleCheckoutView payment = Robolectric.buildActivity(GoogleCheckoutView.class).setup().get();
		WebView webView = (WebView) payment.findViewById(R.id.google_checkout_webview);
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(webView).getLastLoadedUrl());

		// Running the background post and then idling the main looper delivers its result to the
		// UI thread, where the WebView is given the redirect URL.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://sandbox.google.com/checkout/view/"));
		// Fetches the redirect page to confirm the server received the cart. The ampersand of
		// "Salt & Pepper Mill" arrives escaped as &amp;, and one item at 24.00 gives the total
		// 24.00 USD.
		try (InputStream page = new URL(url).openStream()) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("<td>Salt &amp; Pepper Mill</td><td>1</td><td>24.00</td>"));
			assertTrue(html, html.contains("Total: 24.00 USD"));
		}
	}

	@Test
	public void aRefusedCheckoutRequestShowsAnErrorAndClosesTheScreen() throws Exception {
		SingleFragmentActivity shop = Screens.shop("Shop");
		details(shop, 2).findViewById(R.id.add_to_cart_btn).performClick();
		// Changes the merchant key on the shared store after the shop loaded it. The later
		// checkout request therefore goes out with a key the server refuses.
		ShoppingCart.getInstance().getStore().setGoogleCheckoutMerchantKey("mk-replaced");

		// No executor override here, so the request runs on the normal background path.
		// AppHost.waitFor returns once isFinishing reports true.
		final GoogleCheckoutView payment = Robolectric.buildActivity(GoogleCheckoutView.class).setup().get();

		assertEquals(Boolean.TRUE, AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return payment.isFinishing();
			}
		}));
		assertEquals(payment.getString(R.string.data_loading_failure), ShadowToast.getTextOfLatestToast());
		// After a refused request the WebView never loads a URL.
		assertNull(shadowOf((WebView) payment.findViewById(R.id.google_checkout_webview)).getLastLoadedUrl());
	}
}
