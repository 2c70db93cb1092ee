package com.elvania.and.resto;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app from its launcher under Robolectric against the backend replacement and prints
 * each screen it reaches. {@code -Dclick=Text,...} clicks the views showing those texts in turn.
 * Its name matches no test pattern, so {@code mvn test} skips it; run it with {@code mvn -q test -Dtest=ShowApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {

	@Test
	public void show() {
		AppDriver.startServer();
		Activity screen = AppDriver.open(AppDriver.launcherIntent());
		System.out.print(AppDriver.describe(screen));
		screen = printFollowing(screen);
		String clicks = System.getProperty("click", "");
		for (String text : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
			System.out.println("> click '" + text + "'");
			AppDriver.click(screen, text);
			Activity next = printFollowing(screen);
			if (next == screen) {
				System.out.print(AppDriver.describe(screen));
			}
			screen = next;
		}
	}

	private static Activity printFollowing(Activity screen) {
		for (Activity next = AppDriver.next(); next != null; next = AppDriver.next()) {
			System.out.print(AppDriver.describe(next));
			screen = next;
		}
		return screen;
	}
}
