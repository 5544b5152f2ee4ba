/*
 * Checks the home tab screen: the sub-tab shortcuts built from the App data, the call, direction
 * and tell-a-friend buttons, and the shortcut that opens another tab. Some tests put a parsed App
 * straight into the cache under "APP_INFO_PROPERTY" plus the tab id, so the screen shows that
 * data. Others load the server's Home tab through Screens.home. The shared cart is reset before
 * each test.
 */
package com.prisalor.fragments.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.Screens;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppCore;
import com.prisalor.layout.R;
import com.prisalor.utils.JsonParserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Before
	public void start() throws Exception {
		Screens.start();
	}

	/**
	 * Opens the home tab tabId with appJson already in the cache, as a shortcut would.
	 */
	private SingleFragmentActivity cachedHome(String tabId, String appJson) {
		// Tab ids T1, T2 and T3 are distinct so each test's cached App stays apart.
		AppCore.getInstance().getCacher().saveData("APP_INFO_PROPERTY" + tabId, JsonParserUtils.parseApp(appJson));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
				.putExtra("TAB_FRAGMENT", "HomeViewController").putExtra("TAB_SPECIAL_ID", tabId);
		return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
	}

	private List<String> shortcutLabels(Activity home) {
		GridView shortcuts = (GridView) home.findViewById(R.id.home_tab_gallery_view);
		List<String> labels = new ArrayList<String>();
		// A null adapter, as after a failed load, gives an empty list instead of failing.
		for (int i = 0; shortcuts.getAdapter() != null && i < shortcuts.getAdapter().getCount(); i++) {
			View shortcut = (View) shortcuts.getAdapter().getItem(i);
			labels.add(((TextView) shortcut.findViewById(R.id.sub_home_text)).getText().toString());
		}
		return labels;
	}

	/**
	 * One sub tab as JSON with the given id, label and active flag, and a fixed colour and
	 * controller.
	 */
	private static String tab(String tabId, String label, boolean active) {
		return "{\"tab_id\": \"" + tabId + "\", \"label\": \"" + label + "\", \"active\": " + active
				+ ", \"tab_label_text_color\": \"FF0000\", \"view_controller\": \"ShoppingCartViewController\"}";
	}

	@Test
	public void cachedAppShowsItsActiveSubTabShortcutsWithTheirLabels() {
		SingleFragmentActivity home = cachedHome("T1", "{\"sub_tabs\": [" + tab("12", "Shop", true) + ", "
				+ tab("14", "Events", false) + ", " + tab("0", "Nowhere", true) + ", " + tab("13", "Outlet", true)
				+ "], \"locations\": []}");

		// "Events" is dropped as inactive, and "Nowhere" is dropped even though active because its
		// tab_id is "0". The rest keep their order.
		assertEquals(List.of("Shop", "Outlet"), shortcutLabels(home));
	}

	@Test
	public void homeScreenShowsTheDataShortcutsAndButtons() throws Exception {
		SingleFragmentActivity home = Screens.home();

		assertEquals(List.of("Shop", "Outlet"), shortcutLabels(home));
		// The server's Home tab sets the call, direction and tell-a-friend flags, so all three
		// buttons show.
		for (int id : new int[] {R.id.call_us_button, R.id.direction_button, R.id.tell_friend_button}) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
	}

	@Test
	public void homeTabTheServerDoesNotKnowShowsTheLoadingFailure() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
				.putExtra("TAB_FRAGMENT", "HomeViewController").putExtra("TAB_SPECIAL_ID", "77");
		final SingleFragmentActivity home = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

		// Tab "77" is unknown to the server. The progress bar hiding shows the load has ended in
		// failure.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !home.getProgressBar().isShowing();
			}
		});

		assertEquals(home.getString(R.string.data_loading_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), shortcutLabels(home));
	}

	@Test
	public void callUsDialsTheOneLocationAtOnce() {
		// With only one location, the call button dials at once with ACTION_DIAL, without a
		// chooser.
		SingleFragmentActivity home = cachedHome("T2", "{\"locations\": [{\"telephone\": \"5125550199\", \"city\": \"Austin\"}]}");

		home.findViewById(R.id.call_us_button).performClick();

		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5125550199", dial.getDataString());
	}

	@Test
	public void callUsWithSeveralLocationsDialsThePickedOneAndSkipsAnEmptyNumber() throws Exception {
		SingleFragmentActivity home = Screens.home();
		home.findViewById(R.id.call_us_button).performClick();
		ListView choices = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view);

		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			rows.add(((TextView) choices.getAdapter().getView(i, null, choices)).getText().toString());
		}
		// Each choice reads "city,state" with no space. "Portland" has no state and shows the city
		// alone.
		assertEquals(List.of("Austin,TX", "Dallas,TX", "Portland"), rows);

		// Portland has an empty number, so picking it starts nothing. Dallas at position 1 dials
		// its number.
		choices.performItemClick(null, 2, 2);
		assertNull(shadowOf(home).getNextStartedActivity());
		choices.performItemClick(null, 1, 1);
		assertEquals("tel:2145550102", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void directionsOpenGoogleMapsAtThePickedLocation() throws Exception {
		SingleFragmentActivity home = Screens.home();
		home.findViewById(R.id.direction_button).performClick();

		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);

		// The map Intent is started from the application context, so it is read from the
		// application's shadow. Latitude comes first in the URL.
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("http://maps.google.com/maps?q=30.2672,-97.7431", map.getDataString());
	}

	@Test
	public void tellAFriendShowsThePanelSharesAndCancels() throws Exception {
		SingleFragmentActivity home = Screens.home();
		View panel = home.findViewById(R.id.tell_friends_content);
		// The share panel starts hidden.
		assertEquals(View.GONE, panel.getVisibility());

		home.findViewById(R.id.tell_friend_button).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		home.findViewById(R.id.share_by_email_button).performClick();
		// Email sharing starts a chooser that wraps the ACTION_SEND Intent in EXTRA_INTENT, with
		// the check_out_app text.
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(home.getString(R.string.check_out_app), share.getStringExtra(Intent.EXTRA_TEXT));

		home.findViewById(R.id.cancel_button).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void shortcutOpensItsTabFromTheCachedTabList() throws Exception {
		SingleFragmentActivity home = Screens.home();
		View shopShortcut = (View) ((GridView) home.findViewById(R.id.home_tab_gallery_view)).getAdapter().getItem(0);

		shopShortcut.findViewById(R.id.sub_home_image).performClick();

		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals("Shop", shop.getStringExtra("TAB_LABEL"));
		assertEquals("2", shop.getStringExtra("TAB_UNIQUE_ID"));
		// The shortcut finds its tab in the cached tab list. It passes the label, the unique id
		// "2", the tab id "12" and the view controller as extras.
		assertEquals("12", shop.getStringExtra("TAB_SPECIAL_ID"));
		assertEquals("ShoppingCartViewController", shop.getStringExtra("TAB_FRAGMENT"));
	}

	@Test
	public void shortcutWhoseTabIsNotInTheCachedListDoesNothing() throws Exception {
		// Screens.home fills the cached tab list first. Tab "99" is not in it, so its shortcut
		// starts nothing.
		Screens.home();
		SingleFragmentActivity home = cachedHome("T3", "{\"sub_tabs\": [" + tab("99", "Gone", true) + "]}");
		View shortcut = (View) ((GridView) home.findViewById(R.id.home_tab_gallery_view)).getAdapter().getItem(0);

		shortcut.findViewById(R.id.sub_home_image).performClick();

		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
