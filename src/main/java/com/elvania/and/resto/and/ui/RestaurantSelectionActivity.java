package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

/**
 * Home of the master app: tabs with the nearby, last visited and favourite restaurants and a map.
 * Choosing one selects it, downloads its data and opens its menu (CommonActivity4MasterApp's
 * SelectRestaurantTask). The restaurant list is refreshed from the server on start.
 */
public class RestaurantSelectionActivity extends CommonActivity4MasterApp implements MasterRestSelectionListener,
		MapRestListFragment.OnpinLocationChagedListener, LocationDialogFragment.OnLocationSet {

	private static final String[] TAB_TITLES = {"Nearby", "Last Visited", "Favorites", "Map"};
	private static final int TAB_MAP = 3;
	private static final int REQUEST_SEARCH = 1;

	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_selection);
		setUpToolbar();
		// The first screen of the app: there is nothing to go up to.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setCustomTitleWithoutRestName(null);

		viewPager = (ViewPager) findViewById(R.id.pager);
		// All tabs stay created, so the map hears "ShowOnMap" and every list hears the refreshes.
		viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
		viewPager.setAdapter(new RestListPagerAdapter(getSupportFragmentManager()));
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

		new SyncRestaurantListTask(this, false).execute();
		if(getIntent().getBooleanExtra("fromLaunch", false) && AndroidAppUtil.isBlank(RestoAppCache.getAppState(this).getFilterAddress())) {
			new LocationDialogFragment().show(getSupportFragmentManager(), "Set Location");
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		// This screen is the location dialog's callback, so the location can be changed here.
		menu.findItem(R.id.action_setlocation).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_search) {
			startActivityForResult(new Intent(this, SearchRestaurantActivity.class), REQUEST_SEARCH);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The restaurant found by SearchRestaurantActivity is chosen like one tapped in the lists. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
			onRestaurantSelected(new RestaurantDeploymentService(this).getRestaurantDeployment(data.getIntExtra("deploymentId", 0)));
		}
	}

	@Override
	public void onRestaurantSelected(RestaurantDeploymentData restaurant) {
		new SelectRestaurantTask(this, true, restaurant, false).execute();
	}

	@Override
	public void onShowMap(RestaurantDeploymentData restaurant) {
		viewPager.setCurrentItem(TAB_MAP);
		Intent intent = new Intent("ShowOnMap");
		intent.putExtra("restaurantDepId", restaurant.getDeploymentId());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void showRestaurantCalender(RestaurantDeploymentData restaurant) {
		new CalenderService(this).navigateToRestaurantHrsActivity(restaurant.getRestaurantId(), restaurant.getFacilityId(),
				restaurant.getOrgnizationId(), true, restaurant.getBusinessTag());
	}

	@Override
	public void onReloadAllRestaurant() {
		new SyncRestaurantListTask(this, true).execute();
	}

	@Override
	public void onPinChaged(boolean isPinned) {
		Toast.makeText(this, "No restaurant found near the selected location.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLocationSet() {
		refreshLists();
	}

	/**
	 * The lists reload on this broadcast (sent as from no fragment); with locChange the nearby
	 * list, once reloaded, tells the map to refresh too.
	 */
	private void refreshLists() {
		Intent intent = new Intent("OnMarkFavRest");
		intent.putExtra("callerFragmentName", RestaurantSelectionActivity.class.getName());
		intent.putExtra("locChange", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private class RestListPagerAdapter extends FragmentPagerAdapter {

		RestListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return NearbyRestListFragment.getInstance(position);
			case 1:
				return LastVisitedRestListFragment.getInstance(position);
			case 2:
				return FavoriteRestListFragment.getInstance(position);
			default:
				return MapRestListFragment.getInstance(position);
			}
		}

		@Override
		public int getCount() {
			return TAB_TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TAB_TITLES[position];
		}
	}

	/**
	 * Brings the restaurant list up to date with the server: the whole list when asked or when none
	 * is stored, else only the changes. The tabs then reload.
	 */
	public class SyncRestaurantListTask extends RestoCommonTask {

		boolean fullSync;
		String errorMsg = null;

		public SyncRestaurantListTask(Activity activity, boolean fullSync) {
			super(activity, fullSync);
			this.fullSync = fullSync;
		}

		@Override
		protected Void doInBackground(Void... params) {
			RestaurantDeploymentService service = new RestaurantDeploymentService(appContext);
			try {
				if(fullSync || !service.isMasterAppRestAvailable()) {
					service.getRestaurantDeploymentList_sync(null, 0);
				} else {
					service.updateLastestRestChanges4MasterApp();
				}
			} catch(ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null)
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			refreshLists();
		}
	}
}
