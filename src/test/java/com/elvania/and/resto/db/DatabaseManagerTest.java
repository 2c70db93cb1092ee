/*
 * Checks the app's local SQLite storage in Robolectric: that opening the database creates all the
 * expected tables, and that app state written through AppService survives a simulated process
 * restart. The first test lists table names from sqlite_master through DatabaseManager. The second
 * writes the selected restaurant, reads it back through RestoAppCache, then calls
 * AppDriver.freshProcess and reads it once more.
 */
package com.elvania.and.resto.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	private Context context;

	@Before
	public void setUp() {
		AppDriver.freshProcess();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void creatingTheDatabaseRunsEveryHandlersOnCreate() {
		Set<String> tables = new HashSet<String>();
		// Reads sqlite_master, SQLite's own catalogue, and keeps only rows whose type is table;
		// try-with-resources closes the cursor.
		try (Cursor c = DatabaseManager.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		for (String table : new String[] { "APP_STATE_DATA", "APP_LIFECYCLE_DATA", "APP_CONFIG_DATA",
				"APP_CONFIG_MAP_DATA", "BANNER_MASTER", "CAL_CAT_ASSOCIATION", "RESTAURANT_CAL", "COUPON_MASTER",
				"DELIVERY_ADDRESS_CONFIG", "DELIVERY_ADDRESS", "RESTAURANT_FAVOURITE", "FEEDBACK_MASTER",
				"GEOFENCE_DATA", "MENUCATEGORY_MASTER", "MENUITEM_MASTER", "MENUITEM_OPTION_MASTER",
				"ORDER_COMMENT_MASTER", "ORDER_MASTER", "ORDER_DETAIL_MASTER", "ORDER_DETAIL_OPTION_MASTER",
				"PERSON_DATA", "RESTAURANT_DEPLOYMENT", "RESTAURANT_DATA" }) {
			// The message lists every table found, so a missing name is easy to spot.
			assertTrue(table + " missing from " + tables, tables.contains(table));
		}
	}

	@Test
	public void appStateWrittenByAppServiceIsReadBackThroughTheCache() {
		// A fresh state reads 0 as the selected restaurant.
		assertEquals(0, RestoAppCache.getAppState(context).getSelectedRestoId());
		new AppService(context).changeSelectedRestaurantId(7);
		assertEquals(7, RestoAppCache.getAppState(context).getSelectedRestoId());
		AppDriver.freshProcess();
		// Still 7 after freshProcess, so the value outlives whatever that restart clears.
		assertEquals(7, RestoAppCache.getAppState(context).getSelectedRestoId());
	}
}
