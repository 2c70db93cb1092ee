/*
 * Runs a restaurant search screen meant to be started for a result. The options menu's search view
 * is expanded as soon as it is created, and each submitted or changed query under 50 characters
 * starts a RestaurantDeploymentListTask. That task fetches matching deployments in the background
 * and, on the UI thread, either fills the list or shows a message. Tapping a result returns its
 * deployment id with RESULT_OK; collapsing the search view returns RESULT_CANCELED. Of the
 * listener callbacks, only showRestaurantCalender does anything; the rest are left empty.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class SearchRestaurantActivity extends AppCompatActivity implements RestoCustomListener, LocateRestListener {

	/**
	 * Shows search results; it is hidden when the query is blank, when the search view collapses,
	 * or when a search finds nothing.
	 */
	ListView listViewRestoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchrestaurant);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Search Restaurant");

		listViewRestoList = (ListView) this.findViewById(R.id.listViewRestoList);
		listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				AndroidAppUtil.hideKeyboard(SearchRestaurantActivity.this);
				// The cast relies on the list's adapter being the MasterAppRestListAdapter set in
				// onPostExecute, built from RestaurantDeploymentData.
				RestaurantDeploymentData deploymentData = (RestaurantDeploymentData)arg0.getItemAtPosition(position);

				Intent intent = new Intent();
				// The caller reads the chosen deployment from the "deploymentId" extra of the
				// result intent.
				intent.putExtra("deploymentId", deploymentData.getDeploymentId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Leaving through the home button sets no result, so the caller receives Android's
			// default RESULT_CANCELED.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Search menu
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setIconifiedByDefault(true);
		searchView.setQueryHint(this.getResources().getString(R.string.lblHintSearchResto));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				// Queries of 50 characters or more are ignored; returning false leaves the
				// SearchView's own submit handling in place.
				if(query.length() < 50)
					new RestaurantDeploymentListTask(SearchRestaurantActivity.this, false, query).execute();
				return false;
			}
			public boolean onQueryTextChange(String query) {
				// Every non-blank change under 50 characters starts a new search task, while
				// clearing the text hides the list instead of searching.
				if(!AndroidAppUtil.isBlank(query) && query.length() < 50)
					new RestaurantDeploymentListTask(SearchRestaurantActivity.this, false, query).execute();
				else if(AndroidAppUtil.isBlank(query))
					listViewRestoList.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}
			// Collapsing the search field counts as cancelling the whole screen, so the activity
			// returns RESULT_CANCELED and closes.
			public boolean onMenuItemActionCollapse(MenuItem item) {
				listViewRestoList.setVisibility(View.INVISIBLE);
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			}
		});
		// Expanding at once puts the user straight into the search field, and this fires the
		// expand listener registered above.
		searchMenuItem.expandActionView();
		return true;
	}


	@Override
	public void showRestaurantCalender(RestaurantDeploymentData deploymentBean) {
		new CalenderService(this).navigateToRestaurantHrsActivity(
				deploymentBean.getRestaurantId(), deploymentBean.getFacilityId(), deploymentBean.getOrgnizationId(), true, deploymentBean.getBusinessTag());
	}

	/**
	 * Holds one query's results between doInBackground and onPostExecute; every caller here passes
	 * false so no progress is shown.
	 */
	public class RestaurantDeploymentListTask extends RestoCommonTask {

		ArrayList<RestaurantDeploymentData> restList = null;
		String errorMsg = null;
		String searchQuerry;

		public RestaurantDeploymentListTask(Activity activity, boolean isShowProgress, String searchQuerryP) {
			super(activity, isShowProgress);
			searchQuerry = searchQuerryP;
		}

		protected Void doInBackground(Void... arg0) {

			try{
				// Any exception is logged and leaves restList null, which onPostExecute treats the
				// same as no results.
				restList = new RestaurantDeploymentService(appContext).getRestaurantDeploymentList_app(0, searchQuerry, null, null, null);
			}catch (Exception e) {
				AppLoggingUtility.logError(appContext,e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			//Show data from server
			if(restList != null && restList.size() >0) {
				MasterAppRestListAdapter adapter = new MasterAppRestListAdapter(appContext, restList, SearchRestaurantActivity.this, false, 
						SearchRestaurantActivity.class.getName(), SearchRestaurantActivity.this);
				listViewRestoList.setAdapter(adapter);
				listViewRestoList.setVisibility(View.VISIBLE);
				findViewById(R.id.txtItemNA).setVisibility(View.GONE);
			} else {
				TextView txtItemNA = (TextView)findViewById(R.id.txtItemNA);
				// The message shown depends on errorMsg: non-blank selects the network-check text,
				// otherwise the no-result text.
				if(!AndroidAppUtil.isBlank(errorMsg))
					txtItemNA.setText(getResources().getString(R.string.msgCheckNetworkConnection));
				else
					txtItemNA.setText(getResources().getString(R.string.msgNoResultFound));
				txtItemNA.setVisibility(View.VISIBLE);
				listViewRestoList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Required by RestoCustomListener and LocateRestListener; this screen ignores these events, so
	 * the bodies are empty.
	 */
	@Override
	public void onItemSelected(int position, int actionType, int pos) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String cardType) {
		
	}

	@Override
	public void onPaymentCompleted(boolean isPaymentSucceeded, String errorMessage) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddressBean) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isOkClicked) {
		
	}

	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData deploymentBean) {
		
	}
}
