/*
 * Stand-in for the Android device that hosts the app: under Robolectric it brings up the stand-in
 * servers, starts the launcher, follows the intent that it starts into SingleFragmentActivity and
 * prints what the home screen shows. It is the README's start command, not a test.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.prisalor.activities.LauncherActivity;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.layout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		StubServers.start();
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent intent = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(launcher).getNextStartedActivity();
			}
		});
		if (intent == null) {
			System.out.println("The launcher shows: " + ((TextView) ((ViewGroup) launcher
					.findViewById(android.R.id.content)).getChildAt(0)).getText());
			return;
		}
		SingleFragmentActivity home = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
		final GridView shortcuts = (GridView) home.findViewById(R.id.home_tab_gallery_view);
		waitFor(new Callable<Object>() {
			public Object call() {
				return shortcuts.getAdapter();
			}
		});
		System.out.println("Screen: " + home.getTitle());
		for (int i = 0; shortcuts.getAdapter() != null && i < shortcuts.getAdapter().getCount(); i++) {
			View shortcut = (View) shortcuts.getAdapter().getItem(i);
			System.out.println("Shortcut: " + ((TextView) shortcut.findViewById(R.id.sub_home_text)).getText());
		}
		for (int id : new int[] {R.id.call_us_button, R.id.direction_button, R.id.tell_friend_button}) {
			TextView button = (TextView) home.findViewById(id);
			System.out.println("Button: " + button.getText() + (button.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
	}

	/**
	 * Runs the main looper, as the device does, until condition gives a value other than null or
	 * false, for at most ten seconds; then returns that value, or null.
	 */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		return null;
	}
}
