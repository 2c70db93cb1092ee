/*
 * Reacts to three broadcasts: Wi-Fi turned on, a network state change, and the app package being
 * replaced. When Wi-Fi is turned on with a restaurant selected and the Wi-Fi feature enabled, it
 * configures that restaurant's network if the user has opted in, and otherwise deletes all the
 * Wi-Fi configurations. When a network connects, it raises a notification only if the feature is
 * enabled for both the app and the user. After a package replace, it clears the stored token,
 * resets the rate-us time and restarts the token sync, but only when the login status is 1.
 */
package com.elvania.and.resto.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.and.ui.RestoWifiManager;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AndroidServiceManager;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.RestaurantService;

public class WifiBroadcastreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if(state == WifiManager.WIFI_STATE_ENABLED) {
				int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
				// A selected id of zero or less means no restaurant is chosen, so nothing is
				// configured.
				if(selectedRestoId > 0 && FeatureUtil.isWifiFeatureEnabled(context)) {
					boolean isWifiFeatUsedByUser = new AppService(context).isWifiFeatureEnabledByUser();
					if(isWifiFeatUsedByUser) {
						new RestoWifiManager(context).configureWifi(new RestaurantService(context).getRestaurantData(selectedRestoId));
					} else {
						new RestoWifiManager(context).deleteAllWifiConfiguration();
					}
				}
			}
		} else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			// Network changes are ignored unless the feature is enabled for both the app and the
			// user.
			if (!FeatureUtil.isWifiFeatureEnabled(context) || !(new AppService(context).isWifiFeatureEnabledByUser())) {
				return;
			}
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Disconnects and missing network info are ignored; only an established connection can
			// raise the notification.
			if(info == null || !info.isConnected() ) {
				return;
			}
			WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
			// The notification is shown only when the connected SSID matches the selected
			// restaurant's SSID, ignoring case; getSSID returns it in double quotes.
			if(wifiInfo == null || !wifiInfo.getSSID().equalsIgnoreCase("\"" + RestoAppCache.getAppState(context).getSelectedRestoWifiSSID() + "\"")) {
				return;
			}
			new RestoWifiManager(context).generateWifiNotification(wifiInfo.getNetworkId());
		} else if(action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			// A login status of 1 is taken to mean the local database already exists.
			boolean isDBCreated = AndroidAppUtil.getUserLogInStatus(context) == 1;
			if(isDBCreated) {
				AppService appService = new AppService(context);
				// Clearing the stored token and then starting the sync service makes the app fetch
				// and upload a fresh token after the update.
				appService.changeGCMAppRegId("");
				appService.changeRateUsTime(0);
				AndroidServiceManager androidServiceManager = new AndroidServiceManager(context);
				androidServiceManager.syncGCMKeyService_start();
			}
		}
	}
}
