/*
 * Drives the restaurant selection screen through whole jobs: picking a restaurant from the list or
 * through the search screen, the last-visited and favourite lists, and setting a location. Every
 * test gets a fresh process and a running server from setUp. Most tests then open the selection
 * screen through selection(), which returns once a known restaurant shows, and tap rows, stars or
 * toolbar items. Rows are found by climbing from a text view to the AdapterView's direct child.
 * The helpers poll with AppDriver.settle up to 60 times so that loads queued on AsyncTask can
 * finish before anything is asserted.
 */
package com.elvania.and.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.and.ui.FavoriteRestListFragment;
import com.elvania.and.resto.and.ui.LastVisitedRestListFragment;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.RestaurantSelectionActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.imenu4u.us.sd.vatanpurevegind.R;

/**
 * Jobs 3, 4 and 5 belong to the master app (AndroidAppUtil.isMasterApp() is false in this build), so
 * nothing in the live build opens RestaurantSelectionActivity: each test opens it with the intent
 * its "change restaurant" links send and works its screens from there.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantChoiceJobsTest {

	/**
	 * Runs before each test, calling AppDriver.freshProcess and then startServer in that order, so
	 * every test opens the app against a running server.
	 */
	@Before
	public void setUp() {
		AppDriver.freshProcess();
		AppDriver.startServer();
	}

	@Test
	public void chooseARestaurantFromTheListOrBySearch() {
		Activity selection = selection(false);
		// The tap starts the restaurant's download. awaitNext polls until a next activity is
		// queued, and followAll then follows the screens that open, ending on the menu.
		tapRow(selection, "harborgrill");
		Activity menu = AppDriver.followAll(awaitNext(selection));
		assertTrue(menu instanceof MenuListActivity);
		assertShown(menu, "Harbor Grill", "Classic Burger", "Single: $9.99  Double: $13.49");

		selection = selection(false);
		// Passes the toolbar's search item to onOptionsItemSelected, as a tap on it would. The
		// selection screen starts the search screen for a result, and that request is kept so the
		// result can be delivered back by hand further down.
		selection.onOptionsItemSelected(((Toolbar) selection.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
		ShadowActivity.IntentForResult request = shadowOf(selection).getNextStartedActivityForResult();
		Activity search = AppDriver.next();
		SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
		searchView.setQuery("spice", false);
		waitFor(search, "spicegarden");
		// The query filters the search screen, so a restaurant that does not match "spice" must be
		// absent.
		assertNull(AppDriver.findByText(search, "harborgrill"));
		tapRow(search, "spicegarden");
		// A tap on a search result finishes the search screen with a result instead of opening the
		// menu itself.
		assertTrue(search.isFinishing());
		// The search screen's result code and intent go back to the selection screen through
		// receiveResult with the kept request intent. The selection screen then downloads the
		// picked restaurant and opens its menu.
		shadowOf(selection).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertShown(AppDriver.followAll(awaitNext(selection)), "Spice Garden", "Samosa");
	}

	@Test
	public void aChosenRestaurantIsListedAsLastVisited() throws ApplicationException {
		// Completes the launcher start, waiting until the menu shows an item, and then logs in
		// through PersonService directly rather than through the screens. An answer of "Y" from
		// authenticateUser is what the test takes as success.
		waitFor(AppDriver.followAll(awaitNext(AppDriver.open(AppDriver.launcherIntent()))), "Samosa");
		assertEquals("Y", new PersonService(RuntimeEnvironment.getApplication()).authenticateUser("jane@example.com", "secret1", null));
		Activity selection = selection(false);
		tapRow(selection, "harborgrill");
		AppDriver.followAll(awaitNext(selection));
		selection = selection(false); // back on the selection screen: the list is refreshed from the server
		// fragment() throws if the screen holds no LastVisitedRestListFragment. The restaurant
		// opened just before must be listed in that fragment's view.
		assertNotNull(AppDriver.find(fragment(selection, LastVisitedRestListFragment.class).getView(), "harborgrill"));
	}

	@Test
	public void markAndUnmarkAFavouriteRestaurant() throws ApplicationException {
		waitFor(AppDriver.followAll(awaitNext(AppDriver.open(AppDriver.launcherIntent()))), "Samosa");
		assertEquals("Y", new PersonService(RuntimeEnvironment.getApplication()).authenticateUser("jane@example.com", "secret1", null));
		Activity selection = selection(false);
		View favourites = fragment(selection, FavoriteRestListFragment.class).getView();
		// The restaurant starts out as no favourite, so its later presence shows that the star tap
		// added it.
		assertNull(AppDriver.find(favourites, "spicegarden"));

		// The star is the row's CheckBox. Clicking it on the row found by text anywhere in the
		// activity marks the restaurant as a favourite and shows a toast.
		star(row(AppDriver.findByText(selection, "spicegarden"))).performClick();
		AppDriver.settle();
		assertEquals("Added as favorite successfully.", ShadowToast.getTextOfLatestToast());
		// The same favourites view is searched again after settling, so the fragment's list must
		// have refreshed in place.
		View favourite = AppDriver.find(favourites, "spicegarden");
		assertNotNull(favourite);

		// Clicking the star on the favourites row removes the favourite. Afterwards that row is
		// gone and the star on the other list's row is unchecked, so both lists agree.
		star(row(favourite)).performClick();
		AppDriver.settle();
		assertNull(AppDriver.find(favourites, "spicegarden"));
		assertTrue(!star(row(AppDriver.findByText(selection, "spicegarden"))).isChecked());
	}

	@Test
	public void setMyLocationAndTheListReSortsByDistance() {
		// Opened with fromLaunch, the screen shows its "Set Location" dialog at once, found here
		// by fragment tag. Before any location is set, harborgrill is the top row.
		Activity selection = selection(true);
		assertEquals("harborgrill", firstRestaurant(selection));
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) selection).getSupportFragmentManager().findFragmentByTag("Set Location");
		((EditText) dialog.getDialog().findViewById(R.id.editTxtLocation)).setText("62701");
		dialog.getDialog().findViewById(R.id.btnSetLocation).performClick();
		AppDriver.settle();
		assertEquals("Location set successfully.", ShadowToast.getTextOfLatestToast());
		// The typed postcode is kept as the filter address in the app state.
		assertEquals("62701", RestoAppCache.getAppState(selection).getFilterAddress());
		// Once a location is set, the list is sorted by distance: spicegarden moves to the top,
		// and the rows show distances in miles.
		assertEquals("spicegarden", firstRestaurant(selection));
		assertShown(selection, "0.38 mi", "178.95 mi");
	}

	@Test
	public void setLocationFromTheListsMenuRefusesAnUnknownAddress() {
		Activity selection = selection(false);
		MenuItem setLocation = ((Toolbar) selection.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_setlocation);
		// Without fromLaunch no dialog is open, so it is reached through the toolbar's
		// set-location item, which must be visible.
		assertTrue(setLocation.isVisible());
		selection.onOptionsItemSelected(setLocation);
		AppDriver.settle();
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) selection).getSupportFragmentManager().findFragmentByTag("Set Location");
		((EditText) dialog.getDialog().findViewById(R.id.editTxtLocation)).setText("Nowhere Lane");
		dialog.getDialog().findViewById(R.id.btnSetLocation).performClick();
		AppDriver.settle();
		assertEquals("Location couldn't locate.Please try again.", ShadowToast.getTextOfLatestToast());
		// An address that cannot be located brings an error toast and leaves the dialog showing,
		// so the person can type again.
		assertTrue(dialog.getDialog().isShowing());
	}

	/** The selection screen as the change-restaurant links open it (fromLaunch as the master start does). */
	private static Activity selection(boolean fromLaunch) {
		// FLAG_ACTIVITY_CLEAR_TOP matches the intent the change-restaurant links send. The screen
		// is returned after waitFor, which gives up after 60 passes without failing, so a list
		// that never loads shows up in the caller's later lookups.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantSelectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return waitFor(AppDriver.open(fromLaunch ? intent.putExtra("fromLaunch", true) : intent), "spicegarden");
	}

	/** Lets the app run until the text shows (the lists load on the AsyncTask queue). */
	private static Activity waitFor(Activity activity, String text) {
		// Gives up quietly after 60 passes and returns the activity either way; a missing text
		// then surfaces in the caller's next lookup or assertion.
		for (int i = 0; i < 60 && AppDriver.findByText(activity, text) == null; i++) {
			AppDriver.settle();
		}
		return activity;
	}

	/**
	 * Lets the app run until it starts the next screen: the chosen restaurant's download runs on the
	 * AsyncTask queue, which may still be busy with the lists' loads when the tap comes.
	 */
	private static Activity awaitNext(Activity from) {
		// peekNextStartedActivity leaves the started intent queued, so a later AppDriver call can
		// still take it. Returning the same activity lets calls be chained, as in
		// followAll(awaitNext(selection)).
		for (int i = 0; i < 60 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			AppDriver.settle();
		}
		return from;
	}

	private static String firstRestaurant(Activity selection) {
		// Reaches the list through a known row's parent and reads the name from child 0, the top
		// row as shown.
		AdapterView<?> list = (AdapterView<?>) row(AppDriver.findByText(selection, "spicegarden")).getParent();
		return ((TextView) list.getChildAt(0).findViewById(R.id.txtViewRestoName)).getText().toString();
	}

	private static Fragment fragment(Activity activity, Class<?> cls) {
		// Returns the first attached fragment of the class. When none matches, an AssertionError
		// naming the class fails the test.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(cls.getSimpleName());
	}

	/** The list row holding the view. */
	private static View row(View view) {
		// Climbs until the parent is an AdapterView, so the result is the row itself, which is
		// what getPositionForView and performItemClick expect.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static CheckBox star(View row) {
		return (CheckBox) row.findViewById(R.id.checkBoxMarFavRest);
	}

	private static void tapRow(Activity activity, String text) {
		View row = row(AppDriver.findByText(activity, text));
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// performItemClick calls the list's item-click listener with the row's position, as a
		// touch would. The id passed is 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
		AppDriver.settle();
	}


	private static void assertShown(Activity activity, String... texts) {
		for (String text : texts) {
			// The failure message includes AppDriver.describe of the screen, so a missing text is
			// reported together with what was actually shown.
			assertNotNull(text + " not shown on\n" + AppDriver.describe(activity), AppDriver.findByText(activity, text));
		}
	}
}
