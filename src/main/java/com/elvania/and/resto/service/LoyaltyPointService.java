/*
 * Fetches loyalty point data for the selected restaurant and current person from the server, maps
 * the replies into value objects, and opens the master-app loyalty screen. Each request method
 * builds a base map from the cached app config, adds ids read from RestoAppCache, sends it
 * synchronously with a pair of codes, and reads only row 0 of the returned table. The list methods
 * treat every value in that row as one "~"-separated record decoded by position, while the others
 * read named columns. An empty table yields null, except in getAvailableLoyaltyPoints_sync, which
 * returns preset defaults.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.LoyaltyPoint4MasterAppActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.AvailableLPResult;
import com.elvania.and.resto.vo.LoyaltiPointCustomerData;
import com.elvania.and.resto.vo.LoyaltiPointResult;
import com.elvania.and.resto.vo.LoyaltiPointSetupData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class LoyaltyPointService  extends CommonService {

    public LoyaltyPointService(Context context){
        super(context);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing
     * LoyaltyPoint4MasterAppActivity in the task and deliver the intent to it, rather than
     * stacking a second copy; the boolean travels as the "isFromCustomerView" extra.
     */
    public void navigate2LP4MAsterApp(boolean isFromCustomerView){
        Intent intent = new Intent(context, LoyaltyPoint4MasterAppActivity.class);
        intent.putExtra("isFromCustomerView", isFromCustomerView);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public class LoyaltyPoint4Customer {

    }


    /**
     * Returns null, not an empty list, when the table is empty. Row keys are ignored: each value
     * of row 0 becomes one record, in the row's key-set iteration order.
     */
    public ArrayList<LoyaltiPointCustomerData> getLoyaltiPointCustomerList_sync() throws ApplicationException {
        ArrayList<LoyaltiPointCustomerData> list = null;
        Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
        jsonMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        jsonMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));

        ResponseVO responseVO = processServerRequestInSyncMode(jsonMap, "a1022", "s2030");
        TableVO tableVO = responseVO.getTable();
        if (!tableVO.isEmpty()) {
            RowVO dataRow = tableVO.getRow(0);
            Iterator<String> it = dataRow.keySet().iterator();
            list = new ArrayList<LoyaltiPointCustomerData>();
            while (it.hasNext()) {
                String objStr = dataRow.get(it.next());
                // String.split drops trailing empty strings, so "5~7~~" gives ["5","7"] and the
                // index-based reads in getLoyaltiPointObject see a shorter array.
                String[] parts = objStr.split("~");
                LoyaltiPointCustomerData data = getLoyaltiPointObject(parts);
                list.add(data);
            }
        }
        return list;
    }

    /**
     * orderTotal is sent as String.valueOf(float), so 12.5f goes out as "12.5". Both message
     * columns are copied unchanged next to the parsed numbers. Column names are case-sensitive,
     * and "MinRedeemPoint" and "LPFormulaDescription" start with capitals, unlike the others.
     */
    public LoyaltiPointResult getRedemableLoyaltyPoints4Order_sync(float orderTotal) throws ApplicationException {
        LoyaltiPointResult result = null;
        Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
        jsonMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        jsonMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        jsonMap.put("orderTotal", String.valueOf(orderTotal));

        ResponseVO responseVO = processServerRequestInSyncMode(jsonMap, "a1030", "s2037");
        TableVO tableVO = responseVO.getTable();
        if (!tableVO.isEmpty()) {
            RowVO dataRow = tableVO.getRow(0);
            result = new LoyaltiPointResult();
            result.setErrorMessage(dataRow.get("errorMessage"));
            result.setSuccessMessage(dataRow.get("successMessage"));
            result.setRedemablePoints(AndroidAppUtil.parseInt(dataRow.get("redemablePoints")));
            result.setRedemableDiscount(AndroidAppUtil.parseFloat(dataRow.get("redemableDiscount")));
            result.setAvailablePoints(AndroidAppUtil.parseInt(dataRow.get("availablePoints")));

            result.setMinRedeemPoint(AndroidAppUtil.parseInt(dataRow.get("MinRedeemPoint")));
            result.setAmountForPoint(AndroidAppUtil.parseFloat(dataRow.get("amountForPoint")));
            result.setNoOfPoint(AndroidAppUtil.parseInt(dataRow.get("noOfPoint")));
            result.setMaxRedeemAmount(AndroidAppUtil.parseFloat(dataRow.get("maxRedeemAmount")));

            result.setLpFormulaDescription(dataRow.get("LPFormulaDescription"));
        }
        return result;
    }

    /**
     * Never returns null. Slots hold, in order: available points, points expiring within 30 days,
     * formula description, minimum redeem points, amount for point and maximum redeem amount, all
     * kept as strings for the caller to parse.
     */
    public String[] getAvailableLoyaltyPoints_sync() throws ApplicationException {
        Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
        jsonMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        jsonMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));

        ResponseVO responseVO = processServerRequestInSyncMode(jsonMap, "a1030", "s2039");
        TableVO tableVO = responseVO.getTable();
        String[] availableLPArray = new String[]{"0","0","","0","0","0"};
        // The defaults survive only for an empty table; once a row exists, each slot takes
        // whatever the row holds for its column.
        if (!tableVO.isEmpty()) {
            RowVO dataRow = tableVO.getRow(0);
            availableLPArray[0] = dataRow.get("availablePoints");
            availableLPArray[1] = dataRow.get("pointExpiredIn30Days");
            availableLPArray[2] = dataRow.get("LPFormulaDescription");
            availableLPArray[3] = dataRow.get("MinRedeemPoint");
            availableLPArray[4] = dataRow.get("amountForPoint");
            availableLPArray[5] = dataRow.get("maxRedeemAmount");
        }
        return availableLPArray;
    }

    /**
     * Sends the mobile number instead of a customer id and returns the "result" column as given,
     * or null when the table is empty.
     */
    public String getLoyaltyPoint4PhoneNo(String phoneNo) throws ApplicationException {
        String resultMessage = null;
        Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
        jsonMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        jsonMap.put("mobile", phoneNo);

        ResponseVO responseVO = processServerRequestInSyncMode(jsonMap, "a1030", "s2199");
        TableVO tableVO = responseVO.getTable();
        if (!tableVO.isEmpty()) {
            RowVO dataRow = tableVO.getRow(0);
            resultMessage = dataRow.get("result");
        }
        return resultMessage;
    }

    /**
     * Queries with facilityId "0" and an empty groupName rather than a selected restaurant, so
     * each returned record carries its own restaurant id. Records have the layout
     * restaurantId~availablePoints~pointExpiredIn30Days~description~minRedeemPoint. The method
     * returns null on an empty table.
     */
    public ArrayList<AvailableLPResult> getAvailableLoyaltyPoints4MasterApp(String phoneNo) throws ApplicationException {
        ArrayList<AvailableLPResult> resultList = null;
        Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
        jsonMap.put("facilityId", String.valueOf(0));
        jsonMap.put("groupName", "");

        // 1 = user is logged in
        if(AndroidAppUtil.getUserLogInStatus(context) == 1) {
            PersonService personService = new PersonService(context);
            PersonData personData = personService.getPersonDetail();
            jsonMap.put("emailId", personData.getEmailId());
            jsonMap.put("phoneNo", personData.getPhoneNumber());
            jsonMap.put("socialKey", personData.getSocialKey());
        }

        // This runs after the login block, so a non-blank argument replaces the logged-in person's
        // "phoneNo" through Map.put, and the explicit number wins.
        if(!AndroidAppUtil.isBlank(phoneNo)){
            jsonMap.put("phoneNo", phoneNo);
        }

        ResponseVO responseVO = processServerRequestInSyncMode(jsonMap, "a1030", "s2091");
        TableVO tableVO = responseVO.getTable();
        if (!tableVO.isEmpty()) {
            RowVO dataRow = tableVO.getRow(0);
            Iterator<String> it = dataRow.keySet().iterator();
            resultList = new ArrayList<AvailableLPResult>();

            while (it.hasNext()) {
                String[] parts = dataRow.get(it.next()).split("~");
                AvailableLPResult result = new AvailableLPResult();
                result.setRestaurantId(AppUtil.getIntValAtIndex(parts, 0));
                result.setAvailablePoints(AppUtil.getIntValAtIndex(parts, 1));
                result.setPointExpiredIn30Days(AppUtil.getIntValAtIndex(parts, 2));
                result.setLPFormulaDescription(AppUtil.getValAtIndex(parts, 3));
                result.setMinRedeemPoint(AppUtil.getIntValAtIndex(parts, 4));
                resultList.add(result);
            }
        }
        return resultList;
    }

    /**
     * Returns setup data only when "status" equals "Y" in any case; any other status gives null
     * even though a row came back.
     */
    public LoyaltiPointSetupData getLoyaltiPointSetUpData_sync() throws ApplicationException {
        LoyaltiPointSetupData lpData = null;
        Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
        jsonMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

        ResponseVO responseVO = processServerRequestInSyncMode(jsonMap, "a1030", "s2033");
        TableVO tableVO = responseVO.getTable();
        if (!tableVO.isEmpty()) {
            RowVO dataRow = tableVO.getRow(0);
            String status = dataRow.get("status");
            if("Y".equalsIgnoreCase(status)) {
                String data = dataRow.get("loyaltyPointData");
                // The record layout is
                // loyaltyPointId~restaurantId~amountForPoint~noOfPoint~minRedeemPoint~maxRedeemAmount.
                // For example, "3~12~10.0~1~50~5.0" yields amountForPoint 10.0, noOfPoint 1,
                // minRedeemPoint 50 and maxRedeemAmount 5.0.
                String[] loyaltySetUp = data.split("~");
                lpData = getLoyaltiPointSetupDataObject(loyaltySetUp);
            }

        }
        return lpData;
    }

    /**
     * Reads positions 0 to 4 as loyalty-customer id, customer id, order id, points and type. Index
     * starts at -1 and each ++index pre-increments it, so the first read is position 0. Adding a
     * field means adding a line at its matching position.
     */
    private LoyaltiPointCustomerData getLoyaltiPointObject(String[] parts){
        LoyaltiPointCustomerData data = new LoyaltiPointCustomerData();
        int index = -1;
        data.setLoyaltiPointCustId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setLoyaltiPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setType(AndroidAppUtil.getValueAtIndex(parts, ++index));

        return data;
    }
    /**
     * Uses the same pre-increment scheme as getLoyaltiPointObject. Positions 2 and 5 are parsed as
     * float and the rest as int, matching the layout parsed in getLoyaltiPointSetUpData_sync.
     */
    private LoyaltiPointSetupData getLoyaltiPointSetupDataObject(String[] parts){
        LoyaltiPointSetupData data = new LoyaltiPointSetupData();
        int index = -1;
        data.setLoyaltyPointId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setAmountForPoint(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setNoOfPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setMinRedeemPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        data.setMaxRedeemAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(parts, ++index)));
        return data;
    }


}
