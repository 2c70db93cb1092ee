/*
 * Base for master-app screens, with two chained background tasks that switch the app to a chosen
 * restaurant. SelectRestaurantTask points the app config at the deployment's organization,
 * facility and server URL, records the visit, and stores the restaurant's id and name, fetching
 * the restaurant from the server when it is not stored locally. If that succeeds, it starts
 * DownloadRestoDataAsynkTask, which either updates the stored restaurant or downloads its menu,
 * calendar, banner and address data, and then opens the menu home screen. Either task shows its
 * error message as a toast and does not continue.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.DelAddressConfigService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;

public abstract class CommonActivity4MasterApp extends CommonActionBarActivity  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected class DownloadRestoDataAsynkTask extends RestoCommonTask {
		
		String errorMsg = null;
		/**
		 * True when the restaurant was already stored locally, so only its latest changes are
		 * fetched; false triggers the full download of menu and related lists.
		 */
		boolean syncRestaurant;
		boolean isBackgroundSync = false;
		
		
		public DownloadRestoDataAsynkTask(Activity actContext, boolean syncRestaurant,boolean isBackgroundSync) {
			// Progress is shown only for a foreground download, not for a background sync.
			super(actContext, !isBackgroundSync,false);
			this.syncRestaurant = syncRestaurant;
			this.isBackgroundSync = isBackgroundSync;
		}

		@Override
		protected Void doInBackground(Void... params) {	
			try {
				// Only when the login status is 1, person data and the GCM registration id are
				// sent first. Any exception there is printed and ignored, so it never stops the
				// restaurant download.
				if(AndroidAppUtil.getUserLogInStatus(appContext) == 1) {
					try {
						new PersonService(appContext).syncPersonDataToServer(null, false, true, (RestoAppCache.getAppConfig(appContext).getGcmAppRegId()));
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				if(syncRestaurant) {
					new RestaurantService(appContext).updateLastestRestaurantChanges();
					AppCustomizationUtil.resetAppConfigMap();
				} else {
					// Full download for a restaurant that was not stored locally. The lists are
					// fetched one after another, and an ApplicationException from any of them
					// skips the rest.
					new MenuCategoryService(getApplicationContext()).getMenuCategoryList_sync();
					new MenuItemService(getApplicationContext()).getMenuItemList_sync(0);
					new MenuItemOptionService(getApplicationContext()).getMenuItemOptionList_sync(0);
					// Uses the restaurant id that SelectRestaurantTask stored as selected.
					new CalenderService(getApplicationContext()).getCalenderList_sync(RestoAppCache.getAppState(appContext).getSelectedRestoId(),"",false);
					new CalCatAssociationService(getApplicationContext()).getCatCalAssociationList_sync();
					new DelAddressConfigService(getApplicationContext()).getDelAddrConfigList_sync();
					new BannerService(getApplicationContext()).getBannerList_Sync();
					new DelAddressService(getApplicationContext()).getCorporateDelAddList_Sync();
				}
			} catch(ApplicationException ae) {
				// The message makes onPostExecute show a toast instead of navigating, and the
				// selected restaurant's last-modified time is set to 0L.
				errorMsg = ae.getMessage();
				new RestaurantService(appContext).updateLastModifiedTime4TechProp(RestoAppCache.getAppState(appContext).getSelectedRestoId(), 0L);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null)
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			else {
				// Navigation to the menu home screen happens only when no ApplicationException was
				// caught.
				new OrderService(CommonActivity4MasterApp.this).navigate2MenuHomeActivity(true);
			}
		}
	}
	
	
	protected class SelectRestaurantTask extends RestoCommonTask {
		
		String errorMsg = null;
		RestaurantDeploymentData deploymentData;
		/**
		 * Decided in doInBackground from whether the restaurant is stored locally, then passed to
		 * DownloadRestoDataAsynkTask.
		 */
		boolean syncRestaurant = false;
		boolean isBackgroundSync = false;

		public SelectRestaurantTask(Activity actContext, boolean showProgress, RestaurantDeploymentData deploymentData, boolean isBackgroundSync) {
			super(actContext, showProgress,false);
			this.deploymentData = deploymentData;
			this.isBackgroundSync = isBackgroundSync;
		}

		@Override
		protected Void doInBackground(Void... params) {	
			
			try {
				
				// The app config is switched to the deployment's organization, facility and server
				// URL before any restaurant lookup. The visit is then recorded with the current
				// time and the logged-in person id.
				new AppService(getApplicationContext()).changeAppConfig(deploymentData.getOrgnizationId(), deploymentData.getFacilityId(), deploymentData.getServerUrl());
				new RestaurantDeploymentService(appContext).updateLastVisitedRestInfo(deploymentData.getDeploymentId(), DateUtil.getCurrentTime(appContext).getTime(), RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId());
				RestaurantData restoData = new RestaurantService(appContext).getRestaurantData(deploymentData.getRestaurantId());
				// If the restaurant is not stored locally, it is fetched from the server and the
				// first element of the returned list is used. syncRestaurant stays false, so the
				// next task does a full download.
				if(restoData == null) {
					syncRestaurant = false;
					RestaurantData fetched = new RestaurantService(appContext).getRestaurantList_sync(deploymentData.getRestaurantId()).get(0);
					new AppService(appContext).changeSelectedRestaurantId(fetched.getRestoId());
					new AppService(appContext).changeSelectedRestaurantName(fetched.getRestoName());
				} else {
					syncRestaurant = true;
					new AppService(appContext).changeSelectedRestaurantId(restoData.getRestoId());
					new AppService(appContext).changeSelectedRestaurantName(restoData.getRestoName());
				}
			} catch(ApplicationException ae) {
				errorMsg = ae.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null)
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			else {
				// Only an error-free selection chains to the download task, passing on whether to
				// update or fully download and whether it runs as a background sync.
				new DownloadRestoDataAsynkTask(CommonActivity4MasterApp.this, syncRestaurant,isBackgroundSync).execute();
			}
		}
	}
	
}
