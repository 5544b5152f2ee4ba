package com.prisalor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.activities.LauncherActivity;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.fragments.shoppingcart.ShoppingCart;
import com.prisalor.layout.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AppHost;
import stubs.StubServers;

/**
 * Walks the app's screens as a user does, against the stand-in servers.
 */
public class Screens {

	/**
	 * Brings the stand-ins up and empties the shared cart that an earlier test filled.
	 */
	public static void start() throws Exception {
		StubServers.start();
		// The cart is one instance for the whole process, so every table is cleared; a test
		// without this sees the previous test's products and counts.
		ShoppingCart cart = ShoppingCart.getInstance();
		cart.setStore(null);
		cart.getProductsTable().clear();
		cart.getCategoryTable().clear();
		cart.getCategoryProductsTbl().clear();
		cart.getCheckoutProducts().clear();
	}

	public static SingleFragmentActivity home() throws Exception {
		// setup takes the launcher through create, start and resume, after which it starts the
		// first screen that follow opens.
		return follow(Robolectric.buildActivity(LauncherActivity.class).setup().get());
	}

	/**
	 * Opens the screen that from started, as the device would.
	 */
	public static SingleFragmentActivity follow(final Activity from) throws Exception {
		// The next screen may start only after background loading, so this waits instead of
		// reading once.
		Intent intent = AppHost.waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		assertNotNull("no screen started", intent);
		// Robolectric records started activities without running them, so the screen is built here
		// from the recorded intent.
		return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
	}

	/**
	 * Opens the shop whose home shortcut has label, and waits for its categories.
	 */
	public static SingleFragmentActivity shop(String label) throws Exception {
		SingleFragmentActivity home = home();
		final GridView shortcuts = (GridView) home.findViewById(R.id.home_tab_gallery_view);
		// The shortcut grid gets its adapter only once the home data has arrived.
		AppHost.waitFor(new Callable<Object>() {
			public Object call() {
				return shortcuts.getAdapter();
			}
		});
		// Every shortcut with a matching label is clicked; with none, follow fails with no screen
		// started.
		for (int i = 0; i < shortcuts.getAdapter().getCount(); i++) {
			View shortcut = (View) shortcuts.getAdapter().getItem(i);
			if (((TextView) shortcut.findViewById(R.id.sub_home_text)).getText().toString().equals(label)) {
				shortcut.findViewById(R.id.sub_home_image).performClick();
			}
		}
		SingleFragmentActivity shop = follow(home);
		// Waiting for the list adapter means the categories are on screen before the caller looks.
		listAdapter(shop);
		return shop;
	}

	public static ListAdapter listAdapter(Activity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.list_view);
		return AppHost.waitFor(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return list.getAdapter();
			}
		});
	}

	public static Fragment fragment(Activity screen) {
		return screen.getFragmentManager().findFragmentById(R.id.main_layout);
	}

	/**
	 * The text of each row of the screen's list, as the row's view textId shows it.
	 */
	public static List<String> rows(Activity screen, int textId) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		List<String> rows = new ArrayList<String>();
		// Starts after the header rows, so index 0 of the result is the first data row.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return rows;
	}

	/**
	 * Taps the position-th row of the screen's list, header rows not counted.
	 */
	public static void clickRow(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		int listPosition = position + list.getHeaderViewsCount();
		// performItemClick takes the list position with headers included; the row view is built
		// fresh, not taken from the screen.
		list.performItemClick(list.getAdapter().getView(listPosition, null, list), listPosition, listPosition);
	}

	/**
	 * Waits until the screen's list shows count rows, header rows not counted.
	 */
	public static void waitForRows(Activity screen, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.list_view);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Needs an exact match: a list that jumps past count keeps the wait going.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() == count;
			}
		});
	}
}
