/*
 * Manages the device's saved Wi-Fi network for restaurants. configureWifi adds or updates a saved
 * network for a restaurant's SSID and security mode. deleteAllWifiConfiguration removes saved
 * networks matching any known restaurant's SSID. Other methods post a notification that opens
 * MenuListActivity with a network id, and connect or disconnect. Only the context is kept; each
 * method fetches WifiManager again. configureWifi only enables the network without switching to
 * it, and connectWifi later forces the switch.
 */
package com.elvania.and.resto.and.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.RestaurantData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.List;

public class RestoWifiManager {
	
	Context context;
	public RestoWifiManager(Context context){
		this.context = context;
	}

	public void configureWifi(RestaurantData selectedRestaurant)
	{
		// Proceeds unless the restaurant is null, its Wi-Fi flag is "N" (any case), or its SSID is
		// blank; a null flag still proceeds.
		if(selectedRestaurant != null && !"N".equalsIgnoreCase(selectedRestaurant.getFeatureWifi()) && !AndroidAppUtil.isBlank(selectedRestaurant.getWifiSSID()))
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Nothing is configured while Wi-Fi is off.
			if(!wifiManager.isWifiEnabled()){
				return;
			}

			//check if any existing network is having same SSID. If yes, then update the existing network.
			WifiConfiguration existingConfig = null;
			List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
			if(configuredNetworks != null){
				for(WifiConfiguration config : configuredNetworks){
					// Saved SSIDs are wrapped in double quotes, so SSID Cafe is compared as
					// "\"Cafe\"", ignoring case; the first match is reused.
					if(config.SSID.equalsIgnoreCase("\"" + selectedRestaurant.getWifiSSID() + "\"")){
						existingConfig = config;
						break;
					}
				}
			}

			if(existingConfig == null){
				existingConfig = new WifiConfiguration();
			}

			existingConfig.SSID = "\"" + selectedRestaurant.getWifiSSID() + "\"";
			existingConfig.status = WifiConfiguration.Status.ENABLED;
			// A high priority makes the platform prefer this network over other saved ones.
			existingConfig.priority = 9999;

			// WEP uses no key management with both open and shared auth; the password goes quoted
			// into key slot 0 as an ASCII key.
			if (selectedRestaurant.getWifiSecurityMode().equalsIgnoreCase("WEP")){
				existingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				existingConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				existingConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

				existingConfig.wepKeys[0] = "\"" + selectedRestaurant.getWifiPassword() + "\"";

			} else if (selectedRestaurant.getWifiSecurityMode().equalsIgnoreCase("PSK")){
				existingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				// The WPA passphrase must be quoted, or it is read as a hex key.
				existingConfig.preSharedKey = "\"" + selectedRestaurant.getWifiPassword() + "\"";

			}else{
				// Any other mode, including an empty one, is set up as an open network.
				existingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}

			int netId = -1;
			// A new WifiConfiguration has networkId -1, so it is added; a matched saved network
			// has a non-negative id and is updated.
			if(existingConfig.networkId >= 0){
				netId = wifiManager.updateNetwork(existingConfig);
			}else{
				netId = wifiManager.addNetwork(existingConfig);
			}
			// false enables the network without disconnecting from the current one.
			wifiManager. enableNetwork(netId,false);
		}
	}
	
	public void deleteAllWifiConfiguration()
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(!wifiManager.isWifiEnabled()){
			return;
		}
		
		// Every restaurant from the local list is checked, not only the selected one.
		List<RestaurantData> restoList = new RestaurantService(context).getRestaurantList_app();
		
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		if(configuredNetworks != null){
			for(RestaurantData selectedRestaurant : restoList){
				for(WifiConfiguration config : configuredNetworks){
					if(config.SSID.equalsIgnoreCase("\"" + selectedRestaurant.getWifiSSID() + "\"")){
						wifiManager.removeNetwork(config.networkId);
						// Only the first saved network matching each restaurant's SSID is removed.
						break;
					}
				}
			}
		}
	}
	
	public void generateWifiNotification(int netId){
		Intent intent = new Intent(context, MenuListActivity.class);
		// Starts MenuListActivity in a fresh task, clearing any existing one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("isWifiAvailable", true);
		intent.putExtra("networkId", netId);		
		// Request code 0 with FLAG_UPDATE_CURRENT means later calls replace the extras of the same
		// pending intent, so the newest netId wins.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AndroidAppUtil.generateNotification(context, pendingIntent, context.getResources().getString(R.string.msgWifiNotification), false, 1004, true,null,null);
	}
	
	public void connectWifi(int netId) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// true disables other networks, so the device tries to connect to netId.
		wifiManager.enableNetwork(netId, true);
	}
	
	public void disconnectWifi(int netId) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.disconnect();
	}
}
