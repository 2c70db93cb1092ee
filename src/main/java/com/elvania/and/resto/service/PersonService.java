/*
 * Manages the customer account for the restaurant app: registration, login, logout, password and
 * contact changes, referral data and clearing of local user data. Most server methods follow one
 * pattern. They build a request map with createRequestObject from the cached app config, add
 * fields, call processServerRequestInSyncMode with an action and service code pair, and read only
 * row 0 of the returned table, counting "Y" in result or status as success. On success, changes
 * are copied into the local person table through DatabaseManager and into user config through
 * AppService. resetAllUserData is the shared cleanup step that registration and login run before
 * storing a new local person record.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.and.ui.MasterAppUserLoginActivity;
import com.elvania.and.resto.and.ui.RegisterUserActivity;
import com.elvania.and.resto.and.ui.UserLoginActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ReferralFriendListResponse;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Each instance works against the Context passed to CommonService, which every method uses for the
 * database, caches, preferences and activity launches.
 */
public class PersonService extends CommonService{

    public PersonService(Context context){
		super(context);
	}
	
    /**
	 * For a new person, deactivates all existing local session data and stores the record locally.
	 * If connectToServer is true, the result of the server sync is returned.
	 */
	public boolean createNewPerson(PersonData personData, boolean isExistingPerson, boolean connectToServer, String appRegKey) throws ApplicationException {
    	// When the person already exists and connectToServer is false, nothing runs and false is
    	// returned.
    	boolean success = false;
    	
        if(!isExistingPerson){
        	//deactivate all user session info
        	resetAllUserData(false, true, true, false);
        	success = DatabaseManager.getInstance(context).getPersonDBHandler().createPersonRecord(personData); //local data copy.
        }
              
        if(connectToServer){
            // The server result overwrites the local insert result, so a good local insert
            // followed by a failed sync returns false while the local record stays.
            success = syncPersonDataToServer( personData,  isExistingPerson, false, appRegKey);
        }
        
        return success;
    }

    public void updatePersonData(PersonData personData){
		// Local only: nothing is sent to the server here.
		DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonData(personData); //local data update.
    }
    
	/**
	 * Returns true only when row 0 of the response has result "Y". When isResto is true the
	 * personData argument is replaced by the stored record before any use, so the caller's object
	 * is ignored.
	 */
	public boolean syncPersonDataToServer(PersonData personData, boolean isExistingUser, boolean isResto, String appRegKey) throws ApplicationException {
		

		TableVO tvo = null;
		boolean success = false;

			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
			
			if(isResto){
				//load personData - existing data from db.
				personData = getPersonDetail();
				requestDataMap.put("_switchRest", "Y");
			}
			
			if(isExistingUser){
				// personId is sent only for existing users; a new registration receives its id
				// from the response and stores it further down.
				requestDataMap.put("personId", String.valueOf(personData.getPersonId()));
			}
			
			requestDataMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			String deviceUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			String[] and_appVersion = AndroidAppUtil.getAppVersionInfo(context);
			// Joins the first two entries of the version array with a slash, so entries "a" and
			// "b" give "a/b".
			requestDataMap.put("andAppVersion", and_appVersion[0] + "/" + and_appVersion[1]);
			requestDataMap.put("deviceUID", deviceUID);
			requestDataMap.put("appRegKey", appRegKey);
			requestDataMap.put("activationStatus", "Y");
			
			requestDataMap.put("personFullName", personData.getCustomerName());
			requestDataMap.put("phoneNo", personData.getPhoneNumber());
			requestDataMap.put("alternatePhoneNo", personData.getAlternatePhoneNumber());
			requestDataMap.put("emailId", personData.getEmailId());
			requestDataMap.put("longitude", String.valueOf(personData.getLongitude()));
			requestDataMap.put("latitude", String.valueOf(personData.getLatitude()));
			requestDataMap.put("photoImage", personData.getPhotoImage());
			requestDataMap.put("personType", "SUB");
			requestDataMap.put("password", personData.getPassword());
			// socialKey and socialSource are sent only when non-null and non-empty; the other
			// person fields go in as they are, null included.
			if(personData.getSocialKey()!=null && !personData.getSocialKey().equalsIgnoreCase("")){
				requestDataMap.put("socialKey", personData.getSocialKey());
			}
			if(personData.getSocialSource()!=null && !personData.getSocialSource().equalsIgnoreCase("")){
				requestDataMap.put("socialSource", personData.getSocialSource());
			}
			requestDataMap.put("referalCode", personData.getReferalCode());

			// Sends the millisecond value of DateUtil's current time.
			requestDataMap.put("validateTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
			requestDataMap.put("birthDate", String.valueOf(personData.getBirthDate()));
			
			// Existing users use service "s004" and new users "s2000", both under action "a1008";
			// updateEmailOrPhoneNumber_sync uses the same "s004" pair.
			tvo = processServerRequestInSyncMode(requestDataMap, "a1008", isExistingUser?"s004" : "s2000").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				
				Iterator it = imvo.keySet().iterator();
				// The iterator only checks that row 0 has at least one key before result is read.
				if(it.hasNext()){
					
					String result = imvo.get("result");
				    if("Y".equals(result)){
				    	
				    	if(isExistingUser){
				    		// For an existing user, the local copy is updated with the same data
				    		// that was sent.
				    		DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonData(personData); //local data update.
				    	} else{
				    		//clear local user data, keeping the restaurant data when switching restaurant
				        	resetAllUserData(false, true, false, isResto);
				    		
							int personId = AndroidAppUtil.parseInt(imvo.get("personId"));
							// Writes the server-assigned id, email and phone into the existing
							// local person record.
							DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonInfo(personId, imvo.get("emailId"), imvo.get("phoneNo"));
							AppService appService = new AppService(context);
							// Stores the login id, password and debug flag returned by the server,
							// not the ones the user typed.
							appService.changeUserConfigData(personId, imvo.get("userLoginId"), imvo.get("userPassword"), imvo.get("debugMode"));
							// With no registration key available, the background GCM key sync
							// service is started instead.
							if(AppUtil.isBlankCheckNullStr(appRegKey)){
								AndroidServiceManager asm = new AndroidServiceManager(context);
								asm.syncGCMKeyService_start();
							}
				    	}
				    	
						success = true;
				    }
				}
			}
		
			
		return success;
	}


    /**
     * Returns whatever the person handler returns; isPersonMobileAndEmailAvailable checks the
     * result for null.
     */
    public PersonData getPersonDetail(){
    	return DatabaseManager.getInstance(context).getPersonDBHandler().getPersonData();
	}
    
    
 	
 	/**
 	 * Returns "Y" after a successful login and null for an empty table, an empty row or any other
 	 * result value.
 	 */
 	public String authenticateUser(String userLoginId, String userPassword, String appRegKey) throws ApplicationException {
 		TableVO tvo = null;

			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
			
			String deviceUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			requestDataMap.put("loginId", userLoginId);
			requestDataMap.put("password", userPassword);
			requestDataMap.put("userType", "SUB");
			requestDataMap.put("deviceUID", deviceUID);
			requestDataMap.put("appRegKey", appRegKey);
			requestDataMap.put("activationStatus", "Y");
			
			tvo = processServerRequestInSyncMode(requestDataMap, "a1002", "s1001").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				
				Iterator it = imvo.keySet().iterator();
				if(it.hasNext()){
					
					String result = imvo.get("result");
				    if("Y".equals(result)){
				    	
				    	//deactivate all user session info
				    	resetAllUserData(false, true, true, false);

				    	String personData = imvo.get("personRecord");
				    	
				        // personRecord is a "~"-delimited string read by position: indexes 0 and 3
				        // to 15 are used and 1 and 2 are skipped. For example, "42~x~y~5550100~…"
				        // gives personId 42 and phone "5550100".
				        String[] dataArr = personData.split("~");
				        
				        PersonData pdata = new PersonData();
				        pdata.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataArr, 0)));
				        pdata.setPhoneNumber(AndroidAppUtil.getValueAtIndex(dataArr, 3));
				        pdata.setAlternatePhoneNumber(AndroidAppUtil.getValueAtIndex(dataArr, 4));
				        pdata.setEmailId(AndroidAppUtil.getValueAtIndex(dataArr, 5));
				        pdata.setPersonType(AndroidAppUtil.getValueAtIndex(dataArr, 6));
				        pdata.setAddressline1(AndroidAppUtil.getValueAtIndex(dataArr, 7));
				        pdata.setAddressline2(AndroidAppUtil.getValueAtIndex(dataArr, 8));
				        pdata.setAddressline3(AndroidAppUtil.getValueAtIndex(dataArr, 9));
				        pdata.setLongitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(dataArr, 10)));
				        pdata.setLatitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(dataArr, 11)));
				        pdata.setPhotoImage(AndroidAppUtil.getValueAtIndex(dataArr, 12));
				        // Birth date and name are read with AppUtil's index helpers rather than
				        // AndroidAppUtil's.
				        pdata.setBirthDate(AppUtil.getLongValAtIndex(dataArr, 14));
				        pdata.setCustomerName(AppUtil.getValAtIndex(dataArr, 15));
				        DatabaseManager.getInstance(context).getPersonDBHandler().createPersonRecord(pdata); //local data copy.
				        
				        // Index 13 goes in as the fourth config argument, the slot that
				        // registration fills with debugMode; the credentials stored are the ones
				        // the user entered.
				        new AppService(context).changeUserConfigData(pdata.getPersonId(), userLoginId, userPassword, AndroidAppUtil.getValueAtIndex(dataArr, 13));
				        // A non-blank key is saved to config directly; otherwise the GCM key sync
				        // service is started to obtain one.
				        if(AppUtil.isNotBlank(appRegKey)){
				        	new AppService(context).changeGCMAppRegId(appRegKey);
				        } else{
							AndroidServiceManager asm = new AndroidServiceManager(context);
							asm.syncGCMKeyService_start();
				        }
				        return result;				    		
				    }
				}
			}
		return null;
	}	
 	

 	public void deletePersonRecord(){
 		// Removes every local person row, not only the current one.
 		DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
 	}
 	
 	public ResponseVO forgotUserPassword_sync(String emailId) throws ApplicationException {
 		
		Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("emailId", emailId);
		// Returns the raw response unparsed; the caller decides what counts as success.
		ResponseVO responseObj = processServerRequestInSyncMode(requestDataMap, "a1002", "s1006");

		return responseObj;
	}
 	
  	/**
  	 * Returns true only when the table is non-null, has at least one row and row 0 has status "Y";
  	 * only then is the locally stored password replaced.
  	 */
  	public boolean changePassword_sync(String newPwd) throws ApplicationException {

		Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("userId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestDataMap.put("newPassword", newPwd);
		ResponseVO responseObj = processServerRequestInSyncMode(requestDataMap, "a1002", "s1005");

		boolean response = false;
		if(null!=responseObj.getTable() && responseObj.getTable().size()>0){
			RowVO rowvo = (RowVO) responseObj.getTable().get(0);
			if("Y".equals(rowvo.get("status"))){
				new AppService(context).changeUserPassword(newPwd);
				response = true;
			}
		}
		
		return response;
		
	}
  	
  	/**
  	 * Same success rule as changePassword_sync, but it sends personId and password keys to service
  	 * "s2047" under "a1008".
  	 */
  	public boolean createPassword(String newPwd) throws ApplicationException {

		Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestDataMap.put("password", newPwd);
		ResponseVO responseObj = processServerRequestInSyncMode(requestDataMap, "a1008", "s2047");

		boolean response = false;
		if(null!=responseObj.getTable() && responseObj.getTable().size()>0){
			RowVO rowvo = (RowVO) responseObj.getTable().get(0);
			if("Y".equals(rowvo.get("status"))){
				new AppService(context).changeUserPassword(newPwd);
				response = true;
			}
		}
		
		return response;
		
	}
 	
 	/**
 	 * Login sends activationStatus "Y" and this call sends "D". No local data is cleared here;
 	 * true means row 0 status equals "Y", ignoring case.
 	 */
 	public boolean logoutUser_sync(String userLoginId, String userPassword) throws ApplicationException {
 		TableVO tvo = null;

			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
			
			requestDataMap.put("loginId", userLoginId);
			requestDataMap.put("password", userPassword);
			requestDataMap.put("userType", "SUB");
			requestDataMap.put("activationStatus", "D");
			
			tvo = processServerRequestInSyncMode(requestDataMap, "a1002", "s1003").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				String status = imvo.get("status");
				return "Y".equalsIgnoreCase(status);
			} else{
				return false;
			}
	}	   	
 	
	/**
	 * Sends the push key and app version for the current person. Nothing changes locally; the
	 * result is true only on status "Y".
	 */
	public boolean syncGCMKeyWithServer(String appRegKey) throws ApplicationException{

    	boolean success = false;
		Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("gcmKey", appRegKey);
		requestDataMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));

		String[] and_appVersion = AndroidAppUtil.getAppVersionInfo(context);
		requestDataMap.put("andAppVersion", and_appVersion[0] + "/" + and_appVersion[1]);
		TableVO tvo = processServerRequestInSyncMode(requestDataMap, "a1002", "s2006").getTable();
		
		if(!tvo.isEmpty()){
			RowVO imvo = (RowVO) tvo.getRow(0);
			String status = imvo.get("status");
			if("Y".equalsIgnoreCase(status)){
			    success = true;
			}
		}
		return success;
	}
	
	
	/**
	 * Deletes the local user session data like user basic session data, orders, deliveryAddress, orderComments, restoFeedbacks
	 */
    public void resetAllUserData(boolean resetPersonData, boolean deleteUnsyncOrders, boolean resetSession, boolean keepSelectedRestoData){
    	if(resetSession){
        	// Clears the user config through AppService, then deletes all local person rows.
        	new AppService(context).resetUserData();
			PersonService personService = new PersonService(context);
    		personService.deletePersonRecord();
    	}
    	
    	if(!keepSelectedRestoData){
    		// deleteUnsyncOrders is passed through to decide whether orders not yet sent to the
    		// server are deleted too.
    		new OrderService(context).deleteAllOrders(deleteUnsyncOrders);
    		int curOrderDeliveryAddressId = 0;
    		// Only when unsynced orders are being deleted and an in-progress order id is above 0
    		// is that order's delivery address id looked up. If the order is not found, or in any
    		// other case, 0 is passed to deleteAllAddress.
    		if(deleteUnsyncOrders && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()>0){
	    		OrderData orderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, 0, false, 0);
	    		if(null != orderData) curOrderDeliveryAddressId = orderData.getDeliveryAddressId();
    		}
	    	int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
	    	DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteAllAddress(selectedRestoId, curOrderDeliveryAddressId);
	    	// Order comments are deleted with argument 0, while addresses and feedbacks are
	    	// limited to the selected restaurant id.
	    	DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteOrderComment(0);
	    	DatabaseManager.getInstance(context).getFeedbackDBHandler().deleteFeedbacks(selectedRestoId);
    	}

    	if(!deleteUnsyncOrders){
    		// When unsynced orders are kept, order info is saved with ids 0L, 0L and status "N".
    		new OrderService(context).saveOrderInfo(0L, 0L, "N", true);
    	}
        //Reset all the user specific info stored in shared preference
    	PersonService personService = new PersonService(context);
    	// Runs on every call, so staged phone and email preferences are always emptied.
    	personService.savePersonInfoInPref("", "");
	}
    
	
	
	/**
	 * Sends the current person and restaurant ids; returns true only on status "Y", with no local
	 * change.
	 */
	public boolean allocateRefBenifitOnShareMsg() throws ApplicationException {
		TableVO tvo = null;
		boolean success = false;
			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));

			requestDataMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			requestDataMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			tvo = processServerRequestInSyncMode(requestDataMap, "a1008", "s2119").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				String status = imvo.get("status");
				if("Y".equalsIgnoreCase(status)){
				    success = true;
				}
			}
		return success;
	}
	
	/**
	 * The local email and name are updated only after the server returns status "Y".
	 */
	public boolean updateEmailAndName4UserRegistration_sync(String fullName, String emailId) throws ApplicationException {
		TableVO tvo = null;
		boolean success = false;
			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));

			requestDataMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			requestDataMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			requestDataMap.put("personName", fullName);
			requestDataMap.put("emailId", emailId);
			tvo = processServerRequestInSyncMode(requestDataMap, "a1008", "s2126").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				String status = imvo.get("status");
				if("Y".equalsIgnoreCase(status)){
				    success = true;
				    DatabaseManager.getInstance(context).getPersonDBHandler().updateEmailAndName(fullName, emailId);
				}
			}
		return success;
	}
	
	public boolean updateEmailOrPhoneNumber_sync() throws ApplicationException {
		TableVO tvo = null;
		boolean success = false;
			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));

			requestDataMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			requestDataMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			// Email and phone come from preferences staged earlier with savePersonInfoInPref, not
			// from the local person record.
			String emailId = getPersonEmailFrmPref();
			String phoneNo = getPersonPhoneNoFrmPref();
			requestDataMap.put("emailId", emailId);
			requestDataMap.put("phoneNo", phoneNo);
			tvo = processServerRequestInSyncMode(requestDataMap, "a1008", "s004").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				// This service answers with result, not status, the same key that
				// syncPersonDataToServer reads.
				String status = imvo.get("result");
				if("Y".equalsIgnoreCase(status)){
				    success = true;
				    DatabaseManager.getInstance(context).getPersonDBHandler().updatePersonContactInfo(phoneNo, emailId);
					// The login id is switched to the new email only when that email is not blank.
					if(!AndroidAppUtil.isBlank(emailId)){
				    	AppService appService = new AppService(context);
				    	appService.changeUserLoginId(emailId);
					}
				    // Clearing the staged values after success means a later call sends empty
				    // strings instead of repeating the change.
				    savePersonInfoInPref("", "");
				}
			}
		return success;
	}	
	
	public boolean updateReferralCodeAndBirthDay4UserRegistration_sync(String referralCode, long birthDate) throws ApplicationException {
		TableVO tvo = null;
		boolean success = false;
			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));

			requestDataMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			requestDataMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			requestDataMap.put("referralCode", referralCode);
			requestDataMap.put("birthDate", String.valueOf(birthDate));
			requestDataMap.put("currTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
			tvo = processServerRequestInSyncMode(requestDataMap, "a1008", "s2127").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				String status = imvo.get("status");
				if("Y".equalsIgnoreCase(status)){
				    success = true;
				    // Only the birth date is written locally; the referral code goes to the server
				    // only.
				    DatabaseManager.getInstance(context).getPersonDBHandler().updateReferralCodeAndBirthDate(birthDate);
				}
			}
		return success;
	}
	
	/**
	 * Returns null when the table is empty, otherwise a list built from row 0. friendListResponse
	 * is filled in as a side output with loyalty points when the benefit type is "L" or coupon
	 * codes when it is "D"; any other type leaves it untouched.
	 */
	public ArrayList<PersonData> getReferralFriendList(ReferralFriendListResponse friendListResponse) throws ApplicationException {
		TableVO tvo = null;
		ArrayList<PersonData> personList = null;
			Map<String, String> requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));

			requestDataMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			requestDataMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			requestDataMap.put("validateTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
			tvo = processServerRequestInSyncMode(requestDataMap, "a1008", "s2066").getTable();
			
			if(!tvo.isEmpty()){
				RowVO imvo = (RowVO) tvo.getRow(0);
				Iterator<String> it = imvo.keySet().iterator();
				if("L".equals(RestoAppCache.getAppState(context).getReferralBenefitsType())){
					friendListResponse.setLoyaltyPoints4Customer(AppUtil.parseFloat(imvo.get("loyaltyPoints4Customer")));
					friendListResponse.setLoyaltyPoints4CustomerFriend(AppUtil.parseFloat(imvo.get("loyaltyPoints4CustomerFriend")));
				} else if("D".equals(RestoAppCache.getAppState(context).getReferralBenefitsType())){
					String referralCouponCustomer = imvo.get("referralCouponCustomer");
					String referralCouponCustomerFriend = imvo.get("referralCouponCustomerFriend");
					// Missing coupon values are stored as "" so the response never holds null
					// coupon strings.
					friendListResponse.setReferralCouponCustomer((referralCouponCustomer == null? "" : referralCouponCustomer));
					friendListResponse.setReferralCouponCustomerFriend((referralCouponCustomerFriend == null? "" : referralCouponCustomerFriend));
				}
					
				personList = new ArrayList<PersonData>();
				while(it.hasNext()){
					String key = it.next();
					String val = imvo.get(key);
					// The four benefit keys are skipped whatever the benefit type; every other key
					// in row 0 is one friend entry, and the key itself is not used.
					if(key.equals("loyaltyPoints4Customer")  || key.equals("loyaltyPoints4CustomerFriend") || 
							key.equals("referralCouponCustomer") || key.equals("referralCouponCustomerFriend")){
						//Do Nothing
					} else {
						// Each friend entry is "~"-delimited: index 0 is the id, 3 the benefit
						// status and 4 the name. For example, "17~a~b~P~Ann" gives id 17, status
						// "P" and name "Ann".
						String[] cartRowData = val.split("~");
						PersonData pd = new PersonData();
						pd.setPersonId(AppUtil.getIntValAtIndex(cartRowData, 0));
						pd.setReferralBenefitStatus(AppUtil.getValAtIndex(cartRowData, 3));
						pd.setCustomerName(AppUtil.getValAtIndex(cartRowData, 4));
						personList.add(pd);
					}
				}
			}
		return personList;
	}
	
	
	/**
	 * The master app opens its own login screen and receives the isFromRestaurantSelection extra;
	 * the other login screen gets no extra.
	 */
	public void navigateToUserLoginActivity(boolean isFromRestaurantSelection){
		Intent i = null;
        if(AndroidAppUtil.isMasterApp()){
        	i = new Intent(context, MasterAppUserLoginActivity.class);
        	i.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
        } else{
        	i = new Intent(context, UserLoginActivity.class);
        }
        // With FLAG_ACTIVITY_CLEAR_TOP, if the login activity is already in the task, the
        // activities above it are closed instead of stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
	}

	public void navigateToRegisterActivity(boolean isFromRestaurantSelection){
		// The register screen always receives the extra, and no flags are set.
		Intent i = new Intent(context, RegisterUserActivity.class);
		i.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
        context.startActivity(i);
	}

    /**
     * Stages phone and email for updateEmailOrPhoneNumber_sync; passing empty strings clears them.
     */
    public void savePersonInfoInPref(String phoneNo, String emailId){
		SharedPreference.getInstance(context).putString("phoneNo", phoneNo);
		SharedPreference.getInstance(context).putString("emailId", emailId);
    }
    
    public String getPersonEmailFrmPref(){
    	return SharedPreference.getInstance(context).getString("emailId");
    }

    public String getPersonPhoneNoFrmPref(){
    	return SharedPreference.getInstance(context).getString("phoneNo");
    }

    /**
     * Uses its own key, so it is not cleared by savePersonInfoInPref("", "").
     */
    public void setCachedEmail4ForgotPwd(String emailId){
		SharedPreference.getInstance(context).putString("emailId4ForgotPwd", emailId);
    }
    
    public String getCachedEmail4ForgotPwd(){
    	return SharedPreference.getInstance(context).getString("emailId4ForgotPwd");
    }    

    /**
     * True only when login status equals 1, a local person record exists, and both phone and email
     * are non-blank.
     */
    public boolean isPersonMobileAndEmailAvailable(){
    	boolean userLoggedIn = (AndroidAppUtil.getUserLogInStatus(context) == 1);
    	PersonData personData = new PersonService(context).getPersonDetail();
    	boolean personMobileAndEmailAvailable = false;
    	if(personData != null && userLoggedIn && AppUtil.isNotBlank(personData.getPhoneNumber()) && AppUtil.isNotBlank(personData.getEmailId())){
    		personMobileAndEmailAvailable = true;
    	}
    	
    	return personMobileAndEmailAvailable;
    }

    public void setPersonDataforMediaCoupon(String phoneNo, String emailId){
		// Coupon contact data goes into a separately named private preferences file through the
		// Android API, not through the SharedPreference wrapper used above.
		SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mobileForPublicMediaCoupon", phoneNo);
        editor.putString("emailForPublicMediaCoupon", emailId);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    
    public String getPersonEmailforMediaCoupon(){
    	SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
				// Returns null when no email has been stored for the coupon.
				return prefs.getString("emailForPublicMediaCoupon", null);
    }

    public String getPersonMobileforMediaCoupon(){
    	SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
				// Returns null when no mobile number has been stored for the coupon.
				return prefs.getString("mobileForPublicMediaCoupon", null);
    }    
}
