/*
 * Manages a customer's delivery addresses for the selected restaurant: it opens the address
 * screens, reads addresses from the local database and keeps that database in step with the server
 * through blocking requests inherited from CommonService. validateDelAddress is the core rule
 * check: it compares an address against the restaurant's delivery configuration, first by pin code
 * and then by distance, and in the order flow also picks a rule by the current order total and
 * writes the resulting delivery charge onto the address. The server methods each build a map with
 * createRequestObject and send it with processServerRequestInSyncMode. They change the local
 * database only after reading the response, and address records arrive as "~"-joined strings that
 * getDelAddressObject maps by position.
 */
package com.elvania.and.resto.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.DelChargeInfoDialogFragment;
import com.elvania.and.resto.and.ui.DeliveryAddressActivity;
import com.elvania.and.resto.and.ui.OrderDeliveryAddressActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.DelAddressConfigDBHandler;
import com.elvania.and.resto.db.handler.DeliveryAddressDBHandler;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DelAddressService extends CommonService {

	
	public DelAddressService(Context context) {
		super(context);
	}

	
	/**
	 * Picks the order-flow screen or the plain address screen and passes the flow flag, the
	 * preselected address id and the charges as extras. It starts the screen for a result only
	 * when reqCode is positive, so 0 or a negative code gives no result callback.
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target in the task to the front
	 * and closes the activities above it.
	 */
	public void navigate2DelAddressActivity(final Activity activity, boolean isOrderProcessFlow, int reqCode, int selectedDelAddressId, float delCharges) {
		Intent intent = null;
		if (isOrderProcessFlow) {
			intent = new Intent(activity, OrderDeliveryAddressActivity.class);
		} else {
			intent = new Intent(activity, DeliveryAddressActivity.class);
		}

		intent.putExtra("isOrderProcessFlow", isOrderProcessFlow);
		intent.putExtra("deliveryAddressId", selectedDelAddressId);
		intent.putExtra("delCharges", delCharges);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (reqCode > 0) {
			activity.startActivityForResult(intent,reqCode);
		} else {
			activity.startActivity(intent);
		}
		return;		
	}
		
	/**
	 * Shows the delivery-charge info dialog through the activity's support fragment manager, with
	 * an empty tag.
	 */
	public void showDelChargesInfoDialogFragment(FragmentActivity myActivity) {
		DelChargeInfoDialogFragment deliveryChargeInfoDFrag = new DelChargeInfoDialogFragment();
	    deliveryChargeInfoDFrag.show(myActivity.getSupportFragmentManager(), "");
	}
	
	public DelAddressData getAddressData(int appAddressId) {
		DeliveryAddressDBHandler delAddressDBHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
		return delAddressDBHandler.getAddressData(appAddressId);
	}
	
	/**
	 * Returns null when the address is accepted and otherwise a message for the user; as a side
	 * effect it may set the address's delivery charge and distance. Checks run in a fixed order:
	 * corporate location shortcut, no-config fallback, pin-code rules, then distance rules. A
	 * pin-code match or pin-code error ends the check before any distance lookup.
	 */
	public String validateDelAddress(DelAddressData delAddressData, boolean isOrderProcessFlow) {
		String errorMsg = null;
		DelAddressData corpsDelAddressData = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressData(RestoAppCache.getAppState(context).getCorporateDeliveryId());
		// When the app's current corporate delivery address has type LOCATIONS, any address passes
		// with no further checks and no charge set.
		if(corpsDelAddressData != null && "LOCATIONS".equalsIgnoreCase(corpsDelAddressData.getAddressType())) {
			return null;
		}
		DelAddressConfigDBHandler delAddressConfigDBHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
		HashMap<String, ArrayList<DeliveryAddressConfigData>> delConfigDataMap4ZipCode = delAddressConfigDBHandler.getDelAddressConfigMap4ZipCode(RestoAppCache.getAppState(context).getSelectedRestoId());
		LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> delConfigDataMap4Distances = delAddressConfigDBHandler.getDelAddressConfigMap4Distance(RestoAppCache.getAppState(context).getSelectedRestoId());
		
		// With neither pin-code nor distance rules stored for the restaurant, every address is
		// accepted and given the restaurant's flat delivery charge from app state.
		if(delConfigDataMap4ZipCode == null && delConfigDataMap4Distances == null) {
			delAddressData.setDelCharges(RestoAppCache.getAppState(context).getDeliveryCharges());
			return null;
		}
		
		boolean isAddressValid = false;
		OrderData tempCurrentOrderData = null;
		
		// The current order is loaded only in the order flow, because only there are rules chosen
		// by order total; outside it, a matching pin code or distance band alone accepts the
		// address.
		if(isOrderProcessFlow) {
			tempCurrentOrderData = new OrderService(context).getOrderData(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
		}

		
		if(delConfigDataMap4ZipCode != null) {
			Set<String> zipCodes = delConfigDataMap4ZipCode.keySet();
			for (String zipCode : zipCodes) {
				if(zipCode.equals(delAddressData.getAddressPin())) {
					if(!isOrderProcessFlow) {
						isAddressValid = true;
						break;
					} else {
						Iterator<DeliveryAddressConfigData> configIterator = delConfigDataMap4ZipCode.get(zipCode).iterator();
						while (configIterator.hasNext()) {
							DeliveryAddressConfigData delAdConfigData = configIterator.next();
							// A rule applies when it has no limits (both totals zero or below) or
							// when the order total lies within its min and max inclusive. Type P
							// charges a percentage of the total and any other type a fixed amount;
							// e.g. total 400 with a P rule of 5 gives 400 * (5/100) = 20.
							if((delAdConfigData.getMinOrderTotal() <=0 && delAdConfigData.getMaxOrderTotal() <=0) || 
								(tempCurrentOrderData.getTotalAmount() >= delAdConfigData.getMinOrderTotal() && tempCurrentOrderData.getTotalAmount() <= delAdConfigData.getMaxOrderTotal())) {
								isAddressValid = true;
								if("P".equalsIgnoreCase(delAdConfigData.getChargesType())) {
									delAddressData.setDelCharges(tempCurrentOrderData.getTotalAmount() * (delAdConfigData.getCharges()/100));
								} else {
									delAddressData.setDelCharges(delAdConfigData.getCharges());
								}
								break;
							} else if(delAdConfigData.getMinOrderTotal() > 0 && tempCurrentOrderData.getTotalAmount() < delAdConfigData.getMinOrderTotal()) {
								String currency = RestoAppCache.getAppState(context).getCurrency();
								errorMsg = "Minimum " + AppUtil.formatWithCurrency(delAdConfigData.getMinOrderTotal(),currency)+" order is required to request delivery for this location. "
										+ "Please add " + AppUtil.formatWithCurrency(delAdConfigData.getMinOrderTotal() - tempCurrentOrderData.getTotalAmount(),currency)
										+ " to make " + AppUtil.formatWithCurrency(delAdConfigData.getMinOrderTotal(),currency); 
								break;
							} else if(delAdConfigData.getMaxOrderTotal() > 0 && !configIterator.hasNext() && tempCurrentOrderData.getTotalAmount() > delAdConfigData.getMaxOrderTotal()) {
								String currency = RestoAppCache.getAppState(context).getCurrency();
								errorMsg = "Maximum " + AppUtil.formatWithCurrency(delAdConfigData.getMaxOrderTotal(),currency)+" order allowed to request delivery for this location.";
								break;
							}
						}
						// A match or an error for this pin code ends the outer scan over pin
						// codes.
						if(isAddressValid || !AndroidAppUtil.isBlank(errorMsg)) {
							break;
						}
					}
				}
			}
		}
		
		if(isAddressValid) {
			return null;
		}
			
		if(!AndroidAppUtil.isBlank(errorMsg)) {
			return errorMsg;
		}
		
		// Distance rules are keyed by each band's upper distance bound and scanned in the map's
		// insertion order.
		if(delConfigDataMap4Distances != null) {
			// A distance of zero or below means the address was never measured, so both addresses
			// are joined as line, city and pin, URL-encoded and measured with
			// AndroidAppUtil.getDistanceInfoFromGoogle; the result is saved on the address so
			// later calls skip the lookup.
			if(delAddressData.getDistanceToRestaurant() <= 0) {
				RestaurantData restaurantData = new RestaurantService(context).getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
				String address2 = delAddressData.getAddressLine1()+","+delAddressData.getAddressCity()+","+delAddressData.getAddressPin();
				String address1 = restaurantData.getAddress1line()+","+restaurantData.getAddress1()+","+restaurantData.getZipCode();
				
				try {
					float distance = AndroidAppUtil.getDistanceInfoFromGoogle(URLEncoder.encode(address1, "UTF-8"), URLEncoder.encode(address2, "UTF-8"));
					delAddressData.setDistanceToRestaurant(distance);
					delAddressData.setInvalidDistance(distance);
				} catch (Exception e) {
					// Any failure in encoding or lookup is reported as an address that could not
					// be located.
					return "Address could not be located.Please make sure to enter correct address.";
				}							
			}
			if(delAddressData.getDistanceToRestaurant() <= 0) {
				return "Address could not be located.Please make sure to enter correct address.";
			}
			
			Set<Float> maxDistances = delConfigDataMap4Distances.keySet();
			for (Float maxDistance : maxDistances) {
				// A band is examined when its bound is at least the address's distance; e.g. with
				// bands 3 then 8, a distance of 5 skips 3 and checks the rules under 8. If no rule
				// in that band fits and none reports an error, the scan moves to the next band.
				if(delAddressData.getDistanceToRestaurant() <= maxDistance) {
					if(!isOrderProcessFlow) {
						isAddressValid = true;
						break;
					} else { 
						Iterator<DeliveryAddressConfigData> configIterator = delConfigDataMap4Distances.get(maxDistance).iterator();
						while (configIterator.hasNext()) {
							DeliveryAddressConfigData delAdConfigData = configIterator.next();
							// Same rule selection and charge calculation as in the pin-code scan
							// above.
							if((delAdConfigData.getMinOrderTotal() <=0 && delAdConfigData.getMaxOrderTotal() <=0) || 
									(tempCurrentOrderData.getTotalAmount() >= delAdConfigData.getMinOrderTotal() && tempCurrentOrderData.getTotalAmount() <= delAdConfigData.getMaxOrderTotal())) {
								isAddressValid = true;
								if("P".equalsIgnoreCase(delAdConfigData.getChargesType())) {
									delAddressData.setDelCharges(tempCurrentOrderData.getTotalAmount() * (delAdConfigData.getCharges()/100));
								} else {
									delAddressData.setDelCharges(delAdConfigData.getCharges());
								}
								break;
							} else if(delAdConfigData.getMinOrderTotal() > 0 && tempCurrentOrderData.getTotalAmount() < delAdConfigData.getMinOrderTotal()) {
								String currency = RestoAppCache.getAppState(context).getCurrency();
								errorMsg = "Minimum " + AppUtil.formatWithCurrency(delAdConfigData.getMinOrderTotal(),currency)+" order is required to request delivery for this location. "
										+ "Please add " + AppUtil.formatWithCurrency(delAdConfigData.getMinOrderTotal() - tempCurrentOrderData.getTotalAmount(),currency)
										+ " to make " + AppUtil.formatWithCurrency(delAdConfigData.getMinOrderTotal(),currency);
								break;
							} else if(delAdConfigData.getMaxOrderTotal() > 0 && !configIterator.hasNext() && tempCurrentOrderData.getTotalAmount() > delAdConfigData.getMaxOrderTotal()) {
								String currency = RestoAppCache.getAppState(context).getCurrency();
								errorMsg = "Maximum " + AppUtil.formatWithCurrency(delAdConfigData.getMaxOrderTotal(),currency)+" order allowed to request delivery for this location.";
								break;
							}
						}
					}
				}
				if(isAddressValid || !AndroidAppUtil.isBlank(errorMsg)) {
					break;
				}
			}
			if(isAddressValid) {			
				return null;
			} else {
				if(AndroidAppUtil.isBlank(errorMsg)) {				
					errorMsg = "We don't provide delivery for this address.Sorry for inconvenience!!";
				}
				// On rejection the charge and distance are cleared, so a retry with a corrected
				// address measures the distance again instead of reusing the old value.
				delAddressData.setDelCharges(0);
				delAddressData.setDistanceToRestaurant(0);
				return errorMsg;
			}
		} else {
			// Reached when the pin code matched no rule and no distance rules exist.
			errorMsg = "We don't provide delivery for this zipcode.Sorry for inconvenience!!";
			return errorMsg;
		}
	}
	
	
	/**
	 * Reads the restaurant's addresses from the local database only, with no server call.
	 */
	public ArrayList<DelAddressData> getDelAddressList_app(int restoId) {
		DeliveryAddressDBHandler delAddressDBHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
		return delAddressDBHandler.getAddressList(restoId);
	}
	
	public ArrayList<DelAddressData> getCorporateDelAddressList(int restoId, int corporateId) {
		DeliveryAddressDBHandler delAddressDBHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
		return delAddressDBHandler.getCorporateAddressList(restoId, corporateId);
	}
	
	/**
	 * Uses the stored addresses and fetches from the server only when none are stored locally;
	 * that fetch also fills the local store.
	 */
	public ArrayList<DelAddressData> getDelAddressList_appSync(int restoId) throws ApplicationException {
		DeliveryAddressDBHandler delAddressDBHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
		ArrayList<DelAddressData> delAddressList = delAddressDBHandler.getAddressList(restoId);
		if(delAddressList.size() <= 0) {
			delAddressList = getDelAddressList_Sync();
		}
		return delAddressList;
	}
	

	public ArrayList<DelAddressData> getDelAddressList_Sync() throws ApplicationException {
		return getDelAddressList_Sync(null);
	}
	
	public ArrayList<DelAddressData> getCorporateDelAddList_Sync() throws ApplicationException {
		return getDelAddressList_Sync("LOCATIONS");
	}
	
	/**
	 * Any non-blank addressType only switches on the getCorporateAddress flag; the value itself is
	 * not sent. A response with an empty table returns an empty list and leaves local addresses
	 * untouched.
	 */
	public ArrayList<DelAddressData> getDelAddressList_Sync(String addressType) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		if(AppUtil.isNotBlank(addressType)) {
			requestMap.put("getCorporateAddress", "Y");
		}
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1008", "s2028");
		ArrayList<DelAddressData> appDelAddressList = new ArrayList<DelAddressData>();
		TableVO tableVO = responseVO.getTable();
		if(!tableVO.isEmpty()) {
			DeliveryAddressDBHandler delAddressDBHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
			// Local rows are replaced, not merged: the corporate addresses, or the restaurant's
			// ordinary addresses, are deleted before the server's set is inserted.
			if(AppUtil.isNotBlank(addressType)) {
				delAddressDBHandler.deleteCorporateDelAddress(RestoAppCache.getAppState(context).getSelectedRestoId());
			} else {
				delAddressDBHandler.deleteAllAddress(RestoAppCache.getAppState(context).getSelectedRestoId(),0);
			}
			// All addresses come in the first row, one column per address, each a "~"-joined
			// record; each is inserted and tagged with its new local id.
			RowVO rowVO = tableVO.getRow(0);
			Set<String> keys = rowVO.keySet();
			for (String key : keys) {
				String delAddressString = (String) rowVO.get(key);
				DelAddressData delAddressData = getDelAddressObject(delAddressString.split("~"));
				long appId = delAddressDBHandler.createAddressRecord(delAddressData);
				delAddressData.setAppAddressId(appId);
				appDelAddressList.add(delAddressData);
			}
		}
		
		return appDelAddressList;
	}
	
	/**
	 * The local row is deleted only after the server answers status Y in the first response row;
	 * any other answer leaves it in place and returns false.
	 */
	public boolean deleteDeliveryAddress_sync(int addrId) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));	
		requestMap.put("deliveryAddressId", String.valueOf(addrId));	
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1008", "s2041");
		RowVO statusRowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			statusRowVO = responseVO.getTable().get(0);
		}
		boolean actionPerformed = false;
		
		if(statusRowVO != null && "Y".equalsIgnoreCase(statusRowVO.get("status"))) {
			actionPerformed = true;
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteDeliveryAddress(addrId);
		}
		return actionPerformed;
	}
	
	/**
	 * Maps fields by position in the server's order: ids, title, instructions, three address
	 * lines, city, state, pin, two phones, one-time-use flag, distance, restaurant id, address
	 * type, location instruction and status.
	 */
	private DelAddressData getDelAddressObject(String[] addressRowArray) {
		DelAddressData delAddressData = new DelAddressData();
		delAddressData.setDelAddressId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(addressRowArray, 0)));
		delAddressData.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(addressRowArray, 1)));
		delAddressData.setTitle(AndroidAppUtil.getValueAtIndex(addressRowArray, 2));
		delAddressData.setInstructions(AndroidAppUtil.getValueAtIndex(addressRowArray, 3));
		delAddressData.setAddressLine1(AndroidAppUtil.getValueAtIndex(addressRowArray, 4));
		delAddressData.setAddressLine2(AndroidAppUtil.getValueAtIndex(addressRowArray, 5));
		delAddressData.setAddressLine3(AndroidAppUtil.getValueAtIndex(addressRowArray, 6));
		delAddressData.setAddressCity(AndroidAppUtil.getValueAtIndex(addressRowArray, 7));
		delAddressData.setAddressState(AndroidAppUtil.getValueAtIndex(addressRowArray, 8));
		delAddressData.setAddressPin(AndroidAppUtil.getValueAtIndex(addressRowArray, 9));
		delAddressData.setPhone1(AndroidAppUtil.getValueAtIndex(addressRowArray, 10));
		delAddressData.setPhone2(AndroidAppUtil.getValueAtIndex(addressRowArray, 11));
		delAddressData.setOneTimeUse(AndroidAppUtil.getValueAtIndex(addressRowArray, 12));
		delAddressData.setDistanceToRestaurant(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(addressRowArray, 13)));
		delAddressData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(addressRowArray, 14)));
		delAddressData.setAddressType(AndroidAppUtil.getValueAtIndex(addressRowArray, 15));
		delAddressData.setLocationInstruction(AndroidAppUtil.getValueAtIndex(addressRowArray, 16));
		delAddressData.setStatus(AndroidAppUtil.getValueAtIndex(addressRowArray, 17));
		return delAddressData;
	}
	
	/**
	 * Sends the address to the server for both create and update, keyed by deliveryAddressId, and
	 * writes locally only when the server returns status Y.
	 */
	public boolean createDelieryAddress_sync(DelAddressData delAddressData) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));	
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("deliveryAddressId", String.valueOf(delAddressData.getDelAddressId()));
		requestMap.put("Title", delAddressData.getTitle());
		requestMap.put("Instructions", delAddressData.getInstructions());
		requestMap.put("AddressLine1", delAddressData.getAddressLine1());
		requestMap.put("AddressLine2", delAddressData.getAddressLine2());
		requestMap.put("AddressLine3", delAddressData.getAddressLine3());
		requestMap.put("City", delAddressData.getAddressCity());
		requestMap.put("State", delAddressData.getAddressState());
		requestMap.put("Pin", delAddressData.getAddressPin());
		requestMap.put("Phone1", delAddressData.getPhone1());
		requestMap.put("Phone2", delAddressData.getPhone2());
		requestMap.put("OneTimeUse", delAddressData.getOneTimeUse());
		requestMap.put("Distance", String.valueOf(delAddressData.getDistanceToRestaurant()));				
		requestMap.put("restaurantId", String.valueOf(delAddressData.getRestaurantId()));
		requestMap.put("addressType", delAddressData.getAddressType());
		requestMap.put("status", delAddressData.getStatus());		
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1008", "s2044");
		RowVO statusRowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			statusRowVO = responseVO.getTable().get(0);
		}
		boolean actionPerformed = false;
		
		if(statusRowVO != null && "Y".equalsIgnoreCase(statusRowVO.get("status"))) {
			actionPerformed = true;
			// A positive id means an existing address, updated in place; otherwise the id the
			// server returned in deliveryAddressId is set on the object before the new local row
			// is inserted.
			if(delAddressData.getDelAddressId() > 0) {
				DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().updateAddressRecord(delAddressData);
			} else {
				delAddressData.setDelAddressId(AppUtil.parseInt(statusRowVO.get("deliveryAddressId")));
				DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().createAddressRecord(delAddressData);
			}
		}
		
		return actionPerformed;
	}
	
	/**
	 * Sends the device info and action code as comments and purposeCode; the response is not read
	 * and nothing is stored locally.
	 */
	public void sync_misctrackerInfo(String deviceInfo, String action) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));		
		requestMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("purposeCode", action);
		requestMap.put("comments", deviceInfo);
		processServerRequestInSyncMode(requestMap, "a1019", "s2103");
	}	
}
