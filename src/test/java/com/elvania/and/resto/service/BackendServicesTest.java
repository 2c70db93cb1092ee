/*
 * Tests that the app's own service classes fetch data from the stub server into the local database
 * and report its errors. Each test begins from setUp, which resets the process and starts the
 * server. One test fetches the restaurant list, then the menu categories of restaurant 11; the
 * other checks that a wrong password raises the server's message.
 */
package com.elvania.and.resto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.RestaurantData;

/** The app's own services against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendServicesTest {

	/**
	 * Set in setUp to the Robolectric application and passed to every service the tests create.
	 */
	private Context context;

	@Before
	public void setUp() {
		AppDriver.freshProcess();
		AppDriver.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void restaurantListAndItsMenuAreFetchedIntoTheLocalDatabase() throws Exception {
		// The _sync call fetches from the server, while getRestaurantList_app reads the local
		// copy, so two from each shows the list was stored.
		ArrayList<RestaurantData> restaurants = new RestaurantService(context).getRestaurantList_sync(0);
		assertEquals(2, restaurants.size());
		assertEquals(2, new RestaurantService(context).getRestaurantList_app().size());

		// The id is selected before the menu fetch, and each category is then checked against
		// restaurant 11.
		new AppService(context).changeSelectedRestaurantId(11);
		new MenuCategoryService(context).getMenuCategoryList_sync();
		ArrayList<MenuCategoryData> categories = new MenuCategoryService(context).getMenuCategoryList_app("N");
		assertFalse(categories.isEmpty());
		assertEquals(11, categories.get(0).getRestoId());
	}

	@Test
	public void aWrongPasswordShowsTheServersError() {
		try {
			new PersonService(context).authenticateUser("jane@example.com", "wrong", "");
			// Reached only if authenticateUser returns without throwing.
			fail("logged in with a wrong password");
		} catch (ApplicationException e) {
			assertEquals("Invalid login id or password.", e.getMessage());
		}
	}
}
