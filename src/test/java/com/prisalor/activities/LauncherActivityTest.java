/*
 * Checks app launch. Launching caches the server's four tabs, then opens the first active tab,
 * "Home", as a SingleFragmentActivity hosting HomeFragment, with the whole Tab in the Intent.
 */
package com.prisalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisalor.Screens;
import com.prisalor.api.AppCore;
import com.prisalor.model.Tab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Before
	public void start() throws Exception {
		Screens.start();
	}

	@Test
	public void cachesTheTabListAndOpensTheFirstActiveTab() throws Exception {
		SingleFragmentActivity home = Screens.home();

		assertEquals(4, AppCore.getInstance().getCacher().getTabList().size());
		assertEquals("Home", home.getTitle().toString());
		// The same tab carries "11" as TAB_SPECIAL_ID while getTabId returns "1", so these two ids
		// are not interchangeable.
		assertEquals("11", home.getIntent().getStringExtra("TAB_SPECIAL_ID"));
		assertEquals("1", home.getTabId());
		assertTrue(((Tab) home.getIntent().getSerializableExtra("TAB")).hasCallButton());
		assertTrue(Screens.fragment(home) instanceof com.prisalor.fragments.single.HomeFragment);
	}
}
