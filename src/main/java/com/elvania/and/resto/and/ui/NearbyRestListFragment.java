/*
 * Lists nearby restaurants and passes the user's choices to the host activity.
 * RestaurantDeploymentListTask loads the list with the current filters, fills in missing distances
 * from the filter location and sorts the list. It then shows either the list or an empty state
 * with a refresh control. While resumed, the fragment listens for "OnMarkFavRest": a broadcast
 * from another fragment reloads the whole list, while one it sent itself only reloads favorites in
 * the current adapter. Row clicks and map, calendar and reload requests go to the host through the
 * callback set in onAttach.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NearbyRestListFragment extends Fragment implements RestoCustomListener, LocateRestListener{
	
	/**
	 * Assigned on the task's worker thread and read back in onPostExecute to build the adapter.
	 */
	ArrayList<RestaurantDeploymentData> restList ;
	MasterAppRestListAdapter adapter;
	ListView listViewRestoList;
	View rootView;
	MasterRestSelectionListener callback;

	/**
	 * Builds a fragment with the given position stored in its arguments bundle.
	 */
	public static NearbyRestListFragment getInstance(int position) {
		NearbyRestListFragment f = new NearbyRestListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String callerFragment = intent.getStringExtra("callerFragmentName");
			// A sender naming another fragment means favorites changed elsewhere, so the list is
			// refetched with the broadcast's locChange passed on; a broadcast carrying this
			// class's name only needs the current adapter's favorites reloaded.
			if(!NearbyRestListFragment.class.getName().equals(callerFragment)){
				boolean locChange = intent.getBooleanExtra("locChange",false);
				new RestaurantDeploymentListTask(getActivity(),false, locChange).execute();
			} else {
				((MasterAppRestListAdapter)listViewRestoList.getAdapter()).loadFavRestSet();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load shows progress and never asks the map to refresh.
		new RestaurantDeploymentListTask(getActivity(),true,false).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		new OrderService(getActivity()).saveOrderInfo(0L, 0L, "N", true);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("OnMarkFavRest");
		// Paired with the unregister in onPause so favorite broadcasts are handled only while
		// resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rest_list, container, false);
		listViewRestoList = (ListView) rootView.findViewById(R.id.listViewRestoList);
		listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(callback != null){
					callback.onRestaurantSelected((RestaurantDeploymentData) parent.getItemAtPosition(position));
				}
			}
		});
		// Must run after rootView is assigned, since it looks up its views through it.
		removeRestoInstruction();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement MasterRestSelectionListener leaves callback null, and
			// row clicks are then ignored.
			callback = (MasterRestSelectionListener) activity;
		} catch (Exception e) {

		}
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String paymentMode) {
	}

	@Override
	public void onPaymentCompleted(boolean successfull, String cardType) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddressData) {
	}
	
	@Override
	public void onItemSelected(int categoryId, int subCategoryId, int positionInList) {
	}

	@Override
	public void onDateTimeSelected(long onDateMillis) {
	}

	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData rest) {
		callback.onShowMap(rest);
	}

	public void showRestaurantCalender(RestaurantDeploymentData rest){
		callback.showRestaurantCalender(rest);
	}
	
	public void removeRestoInstruction(){
		LinearLayout layoutShowRegisterUser = (LinearLayout)rootView.findViewById(R.id.linearLayoutShowRegisterUser);
		rootView.findViewById(R.id.txtViewRestoInstruction).setVisibility(View.GONE);
		((Button)rootView.findViewById(R.id.btnNALogo)).setVisibility(View.GONE);
		layoutShowRegisterUser.setVisibility(View.GONE);	
	}

	public class RestaurantDeploymentListTask extends RestoCommonTask {
		String errorMsg = null;
		boolean locChange;

		public RestaurantDeploymentListTask(Activity ctx,boolean showProgress, boolean locChange) {
			super(ctx,showProgress);
			this.locChange = locChange;
		}

		protected Void doInBackground(Void... params) {
			try {
				AppService appService = new AppService(appContext);
				// Any exception in this block is logged and swallowed, leaving restList null or
				// only partly processed, and onPostExecute shows whatever it holds.
				restList = new RestaurantDeploymentService(appContext).getRestaurantDeploymentList_app(0, null, appService.getCuisionFilter(), appService.getOrderTypeFilter(), "SD");
				if(restList != null){
					double lat = RestoAppCache.getAppState(appContext).getFilterLat();
					double lng = RestoAppCache.getAppState(appContext).getFilterLng();
					boolean hasResort = false;
					RestaurantDeploymentService restDeploymentService = new RestaurantDeploymentService(appContext);
					for (RestaurantDeploymentData rest : restList) {
						// Only entries without a positive stored distance are measured from the
						// filter location; the result is set on the entry and also saved through
						// the service.
						if(rest.getDistance2Restaurant() <= 0){
							float distance = AndroidAppUtil.getDistance(lat, lng, rest.getLat(), rest.getLng());
							rest.setDistance2Restaurant(distance);
							restDeploymentService.updateDistance2Rest(rest.getDeploymentId(), distance);
							hasResort = true;
						}
					}
					// The distance sort runs only when at least one distance was just computed;
					// otherwise the service's order is kept.
					if(hasResort){
						Collections.sort(restList, new Comparator<RestaurantDeploymentData>() {
							@Override
							public int compare(RestaurantDeploymentData o1, RestaurantDeploymentData o2) {
								float dis1 = o1.getDistance2Restaurant();
								float dis2 = o2.getDistance2Restaurant();
								if(dis1 < dis2){
									return -1;
								} else if(dis1 > dis2){
									return 1;
								} else {
									return 0;
								}
							}
						});	
					}

					// Collections.sort is stable, so after this descending sort on open status,
					// entries with equal status keep their earlier order; for example, two
					// equal-status entries at 0.8 and 3.2 stay in that order, while entries with a
					// larger status value move ahead of both.
					Collections.sort(restList, new Comparator<RestaurantDeploymentData>() {
						@Override
						public int compare(RestaurantDeploymentData o1, RestaurantDeploymentData o2) {
							return o2.getRestOpenStatus().compareTo(o1.getRestOpenStatus());//Descending Order
						}
					});

				}
			} catch (Exception e) {
				AppLoggingUtility.logError(appContext, e);
			} 
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// A null or empty list shows the empty state; the "RefreshMap" broadcast for a
			// location change is sent only when there is data to show.
			if(restList != null && restList.size() > 0){
				adapter = new MasterAppRestListAdapter(getActivity(),restList, NearbyRestListFragment.this,false,NearbyRestListFragment.class.getName(),NearbyRestListFragment.this);
				listViewRestoList.setAdapter(adapter);
				listViewRestoList.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
				rootView.findViewById(R.id.btnNALogo).setVisibility(View.GONE);
				if(locChange){
					Intent intent = new Intent("RefreshMap");
					LocalBroadcastManager.getInstance(actContext).sendBroadcast(intent);
				}
			} else {
				Button txtViewEmpty = (Button)rootView.findViewById(R.id.btnNALogo);
				txtViewEmpty.setText("No restaurant data.Please check your internet connection");
				txtViewEmpty.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
				View imgViewReferesh = rootView.findViewById(R.id.imgViewReferesh);
				imgViewReferesh.setVisibility(View.VISIBLE);
				imgViewReferesh.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The refresh icon asks the host to reload all restaurants.
						callback.onReloadAllRestaurant();
					}
				});
				listViewRestoList.setVisibility(View.GONE);
			}
		}
	}
}
