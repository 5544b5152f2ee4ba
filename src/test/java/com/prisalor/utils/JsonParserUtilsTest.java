/*
 * Runs JsonParserUtils.parseApp under Robolectric on a hand-written app JSON and on inputs that
 * are not an app object. It checks the parsed App's image URL, its sub-tab fields and its
 * locations, and checks that unusable text gives null.
 */
package com.prisalor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prisalor.model.App;
import com.prisalor.model.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserUtilsTest {

	@Test
	public void parseAppReadsTheBackgroundSubTabsAndLocations() {
		// The first sub-tab sets active and call_button but has no direction-button key. The
		// second sub-tab carries only tab_id.
		App app = JsonParserUtils.parseApp("{\"image_url\": \"http://img.example/home.png\", \"sub_tabs\": [{\"id\": \"2\","
				+ " \"tab_id\": \"12\", \"label\": \"Shop\", \"active\": true, \"tab_label_text_color\": \"FFD700\","
				+ " \"view_controller\": \"ShoppingCartViewController\", \"call_button\": true}, {\"tab_id\": \"14\"}],"
				+ " \"locations\": [{\"telephone\": \"5125550101\", \"city\": \"Austin\", \"state\": \"TX\","
				+ " \"latitude\": 30.25, \"longitude\": -97.75}]}");

		assertEquals("http://img.example/home.png", app.getImageUrl());
		assertEquals(2, app.getSubTabs().size());
		Tab shop = app.getSubTabs().get(0);
		assertEquals("12", shop.getTabId());
		assertEquals("Shop", shop.getLabel());
		assertEquals("FFD700", shop.getTabLabelTextColor());
		assertEquals("ShoppingCartViewController", shop.getViewController());
		// hasDirectionButton is false here because the JSON gives no direction-button key.
		assertTrue(shop.isActive() && shop.hasCallButton() && !shop.hasDirectionButton());
		// A sub-tab with no active key comes back inactive.
		assertFalse(app.getSubTabs().get(1).isActive());
		assertEquals("Austin", app.getLocations().get(0).getCity());
		// A delta of 0 requires an exact match, which works because -97.75 (minus 97 and three
		// quarters) is exact in binary floating point.
		assertEquals(-97.75, app.getLocations().get(0).getLongitude(), 0);
	}

	@Test
	public void parseAppGivesNullForTextThatIsNoApp() {
		// Null input, an HTML error page and a top-level JSON array each give null, not an
		// exception.
		assertNull(JsonParserUtils.parseApp(null));
		assertNull(JsonParserUtils.parseApp("<html>Not found</html>"));
		assertNull(JsonParserUtils.parseApp("[1, 2]"));
	}
}
