/*
 * Drives the saved delivery addresses screens of a logged-in user in Robolectric and checks both
 * what the screens show and what the server then holds. Each test reaches the address list through
 * addresses() and taps and types with the helpers imported from AccountJobsTest. serverAddresses()
 * reads the server's list through the app's own DelAddressService, so the checks do not depend on
 * screen text alone. The map test cannot get a ready map from the library, so StandInMap answers
 * the map library's delegate calls through dynamic proxies and hands back the click listener the
 * activity registers. rowMenu reaches a row's popup menu through the newest window the shadow
 * window manager holds.
 */
package com.elvania.and.resto.account;

import static com.elvania.and.resto.account.AccountJobsTest.dialog;
import static com.elvania.and.resto.account.AccountJobsTest.dialogText;
import static com.elvania.and.resto.account.AccountJobsTest.find;
import static com.elvania.and.resto.account.AccountJobsTest.logIn;
import static com.elvania.and.resto.account.AccountJobsTest.returnResult;
import static com.elvania.and.resto.account.AccountJobsTest.tap;
import static com.elvania.and.resto.account.AccountJobsTest.text;
import static com.elvania.and.resto.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.and.ui.PickAddressFrmMapActivity;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.imenu4u.us.sd.vatanpurevegind.R;

import stubserver.Store;

/**
 * Job 24, the saved delivery addresses, from the profile of a logged-in user against the backend
 * replacement: add (with the pick on the map), validation, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddressJobsTest {

	@Before
	public void setUp() {
		// Starts from a fresh app process before the server comes up, for every test in the class.
		AppDriver.freshProcess();
		AppDriver.startServer();
	}

	@Test
	public void job24_addAnAddressPickedOnTheMap() throws Exception {
		Activity list = addresses();
		tap(list, "Add address");
		Activity add = AppDriver.next();
		assertNotNull(find(add, "New Address"));
		type(add, "Address", "77 River Road");
		type(add, "City", "Peoria");
		type(add, "State", "IL");
		type(add, "ZIP code", "61602");
		type(add, "Mobile number", "217 555 0123");
		tap(add, "Save");
		// The first save uses a ZIP the delivery check refuses, so the app answers with this
		// dialog and the add screen stays open for the map attempt.
		assertTrue(dialogText(), dialogText().contains("We don't provide delivery for this address.Sorry for inconvenience!!"));
		tap(dialog(), "OK");

		tap(add, "Pick on map");
		PickAddressFrmMapActivity map = (PickAddressFrmMapActivity) AppDriver.next();
		// The map view needs Google Play services: it shows the library's own notice and never gets ready.
		assertNotNull(find(map, "Restaurant won't run without Google Play services, which are not supported by your device."));
		tap(map, "Pick");
		// With the map never ready, no location has been chosen yet, so Pick only shows this
		// toast.
		assertEquals("Please select location first.", ShadowToast.getTextOfLatestToast());
		// A stand-in for the map Play services would hand over; the tap on it runs the app's reverse geocoding.
		StandInMap standIn = new StandInMap();
		// Both delegate proxies use the same handler, so whatever the map sets (marker position,
		// click listener) lands in the same StandInMap fields.
		CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) standIn.proxy(ICameraUpdateFactoryDelegate.class));
		// Calling onMapReady by hand is what makes the activity register its click listener on the
		// proxy map; without it clickListener stays null and the next line throws.
		map.onMapReady(new GoogleMap((IGoogleMapDelegate) standIn.proxy(IGoogleMapDelegate.class)));
		((zzaj) standIn.clickListener).onMapClick(new LatLng(39.7751, -89.6801));
		// Runs the work the map click started before Pick is tapped again.
		AppDriver.settle();
		tap(map, "Pick");
		// Hands the map screen's result to the add screen, which fills the Address field from the
		// place found for the clicked point.
		returnResult(add, map);
		assertEquals("450 Elm Avenue, Springfield, IL 62704, USA", text(add, "Address"));
		// City, state and ZIP are typed again to match the picked place before saving.
		type(add, "City", "Springfield");
		type(add, "State", "IL");
		type(add, "ZIP code", "62704");
		tap(add, "Save");
		assertEquals("Delivery address created successfully", ShadowToast.getTextOfLatestToast());
		returnResult(list, add);
		// A row shows the address line, then city, state and ZIP joined by commas on a second
		// line.
		assertNotNull(find(list, "450 Elm Avenue, Springfield, IL 62704, USA\nSpringfield,IL,62704"));
		// Two, because the seeded user already has one saved address, the one the other test edits
		// and deletes.
		assertEquals(2, serverAddresses().size());
	}

	@Test
	public void job24_editAndDeleteASavedAddress() throws Exception {
		// Gives seeded address 901 a title in the store before the list loads it; after the update
		// the server returns it as OTHER.
		Store.set(Store.byId("address", "901"), "title", "Other");
		Activity list = addresses();
		assertNotNull(find(list, "12 Oak Street\nSpringfield,IL,62701"));
		// rowMenu acts on the first row, the only saved address here.
		rowMenu(list, "Edit");
		Activity edit = AppDriver.next();
		assertNotNull(find(edit, "Update Address"));
		assertEquals("Ring twice", text(edit, "Delivery instructions"));
		type(edit, "Address", "14 Oak Street");
		tap(edit, "Save");
		assertEquals("Delivery address updated successfully", ShadowToast.getTextOfLatestToast());
		returnResult(list, edit);
		assertNotNull(find(list, "14 Oak Street\nSpringfield,IL,62701"));
		assertEquals("14 Oak Street", serverAddresses().get(0).getAddressLine1());
		assertEquals("OTHER", serverAddresses().get(0).getTitle()); // the saved title stays chosen

		rowMenu(list, "Delete");
		assertTrue(dialogText(), dialogText().contains("Do you want to delete this address?"));
		tap(dialog(), "Yes");
		assertEquals("Delivery address deleted successfully", ShadowToast.getTextOfLatestToast());
		// Deleting the only address leaves the list's empty text.
		assertNotNull(find(list, "No address"));
		assertEquals(0, serverAddresses().size());
	}

	/** Logs Jane in and opens "Delivery Address" from her profile. */
	private static Activity addresses() {
		Activity home = logIn("jane@example.com", "secret1");
		tap(home, "Delivery Address");
		Activity list = AppDriver.next();
		// Checks the heading so a wrong screen fails here, not on a later tap.
		assertNotNull(find(list, "My Addresses"));
		return list;
	}

	/** Taps the first row's overflow button and then the item of the popup menu it opens. */
	private static void rowMenu(Activity list, String item) {
		// findViewById returns the first overflow button found in the hierarchy, which is the
		// first row's.
		list.findViewById(R.id.overflowMenu).performClick();
		AppDriver.settle();
		// The popup menu is a window of its own; the shadow window manager lists the added
		// windows, and the last one is taken as the popup just opened.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews();
		View row = find(windows.get(windows.size() - 1), item, false);
		// Climbs from the matched view up to the row the ListView holds, since performItemClick
		// needs that row and its position.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView menu = (ListView) row.getParent();
		int position = menu.getPositionForView(row);
		menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
		AppDriver.settle();
	}

	/** The addresses the server holds for the user. */
	private static List<DelAddressData> serverAddresses() throws Exception {
		// A synchronous read through the app's service, so the result is what the server holds,
		// not what the screen shows.
		return new DelAddressService(RuntimeEnvironment.getApplication()).getDelAddressList_Sync();
	}

	/**
	 * Answers the map library's calls the way the Play services map would: keeps the marker position and the
	 * click listener; any other call does nothing.
	 */
	private static final class StandInMap implements InvocationHandler {
		/**
		 * The listener passed to setOnMapClickListener; null until onMapReady has run.
		 */
		Object clickListener;
		/**
		 * The last marker position from addMarker or setPosition, handed back by getPosition.
		 */
		LatLng position;

		/**
		 * Every interface-typed return value is another proxy on this same handler, so all of them
		 * share the two fields above.
		 */
		Object proxy(Class<?> type) {
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
		}

		@Override
		public Object invoke(Object self, Method method, Object[] args) {
			// Matches on the method name alone, so every overload with the same name gets the same
			// answer.
			switch (method.getName()) {
			case "setOnMapClickListener":
				clickListener = args[0];
				return null;
			// Breaks instead of returning, so after keeping the position it falls to the answer
			// below, which for an interface return type is another proxy whose getPosition reads
			// this same field.
			case "addMarker":
				position = ((MarkerOptions) args[0]).getPosition();
				break;
			case "setPosition":
				position = (LatLng) args[0];
				return null;
			case "getPosition":
				return position;
			// Identity comparison, so a proxy equals only itself; hashCode and the rest of
			// Object's methods fall to the default answer.
			case "equals":
				return self == args[0];
			default:
				break;
			}
			Class<?> type = method.getReturnType();
			// Interface return types get a new proxy; primitive ones except void get their zero
			// value read from a fresh one-element array (false for boolean, 0 for int); void,
			// classes and arrays get null.
			return type.isInterface() ? proxy(type) : type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		}
	}
}
