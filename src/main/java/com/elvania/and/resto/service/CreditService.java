/*
 * Reads customer credits from the server and applies them to orders. Each server method builds a
 * request from the app config, adds restaurant and person ids from RestoAppCache, sends it through
 * processServerRequestInSyncMode and reads only the first row of the reply table. Record strings
 * in that row are split on "##" into entries and each entry on "~" into columns, which
 * getCreditData and getDebitData map by position into CreditData and DebitData.
 * getAppliedCreditsMapInString writes chosen amounts back in the same "##"/"~" form. applyCredits
 * caps a requested credit at the order's net bill before storing it through OrderService.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.Credits4MasterAppActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DebitData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CreditService extends CommonService {

    public CreditService(Context context) {
        super(context);
    }

    /**
     * Opens Credits4MasterAppActivity with the flag passed as the "isFromCustomerView" extra.
     * FLAG_ACTIVITY_CLEAR_TOP brings an instance already on the back stack to the front and
     * finishes the activities above it, instead of stacking a second copy.
     */
    public void navigate2Credits4MasterApp(boolean isFromCustomerView) {
        Intent intent = new Intent(context, Credits4MasterAppActivity.class);
        intent.putExtra("isFromCustomerView", isFromCustomerView);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Sums total, tax, tip, delivery and card convenience charges, subtracts discount and loyalty
     * amount, and caps creditsApplied at that bill. Example: total 20, tax 2, tip 3, other charges
     * 0 and discount 5 give a bill of 20. A request of 25 is then stored as 20, and a request of
     * 15 stays 15.
     */
    public void applyCredits(OrderData orderData,float creditsApplied) {
        float bill = 0;
        bill += orderData.getTotalAmount();
        bill += orderData.getTaxAmount();
        bill += orderData.getTipAmount();
        bill += orderData.getDeliveryCharges();
        bill += orderData.getCardConvCharges();
        // Discount and loyalty amount are subtracted after all charges are summed. If they exceed
        // the charges, bill is held at 0 so the stored credit never goes below it.
        bill = bill - (orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied());
        bill = Math.max(bill, 0);

        // credits can never exceed the bill amount
        if(creditsApplied > bill){
            creditsApplied =  bill;
        }

        // The capped credit is saved against the order's app id first and then copied onto the
        // in-memory orderData, so callers holding orderData see the same value that was stored.
        OrderService orderService = new OrderService(context);
        orderService.changeAppliedCredit(orderData.getAppOrderId(), creditsApplied);
        orderData.setCreditApplied(creditsApplied);
    }

    /**
     * Sends the scanned code with the selected restaurant and logged-in person ids. Returns true
     * only when the first reply row has "result" exactly equal to "Y". A null response, an empty
     * table, a missing key or any other value gives false.
     */
    public boolean processQRCode(String uniqueCode) throws ApplicationException {
        Map<String,String> map = createRequestObject(RestoAppCache.getAppConfig(context));
        map.put("uniqeCode", uniqueCode);
        map.put("restaurantId",String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        map.put("customerId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        map.put("masterFacId",String.valueOf(37));
        ResponseVO responseVO = processServerRequestInSyncMode(map, "a1043", "s1230");
        RowVO rowVO = null;
        if(responseVO !=null && responseVO.getTable() !=null && responseVO.getTable().size() >0) {
            rowVO = responseVO.getTable().get(0);
        }
        boolean result = false;
        if(rowVO!=null){
            result = "Y".equals(rowVO.get("result"));
        }
        return result;
    }

    /**
     * Returns credits grouped by the integer parsed from each key of the first reply row. Each
     * value is a "##"-separated list of "~" credit records. Example: the row {"5": "a##b"} gives
     * {5: [record a, record b]}. The map is null when the reply has no row, and empty when every
     * value is blank.
     */
    public Map<Integer,ArrayList<CreditData>> getAvailableCredits4MasterApp() throws ApplicationException {
        Map<String,String> map = createRequestObject(RestoAppCache.getAppConfig(context));
        map.put("facilityId",String.valueOf(0));
        map.put("groupName","");
        map.put("masterFacId",String.valueOf(37));

        // Email, phone and social key from the stored person detail are added only when
        // getUserLogInStatus returns 1. Otherwise the request is sent without them.
        int logInStatus = AndroidAppUtil.getUserLogInStatus(context);
        if(logInStatus == 1){
            PersonData userData = new PersonService(context).getPersonDetail();
            map.put("emailId", userData.getEmailId());
            map.put("phoneNo", userData.getPhoneNumber());
            map.put("socialKey", userData.getSocialKey());
        }
        ResponseVO responseVO = processServerRequestInSyncMode(map, "a1043", "s2151");
        RowVO rowVO = null;
        if(responseVO !=null && responseVO.getTable() !=null && responseVO.getTable().size() >0) {
            rowVO = responseVO.getTable().get(0);
        }

        Map<Integer,ArrayList<CreditData>> availableCreditMap = null;
        if(rowVO != null) {
            String creditStr,facilityIdStr;
            Iterator<String> iterator = rowVO.keySet().iterator();
            availableCreditMap = new HashMap<>();

            while (iterator.hasNext()){
                facilityIdStr = iterator.next();
                creditStr = rowVO.get(facilityIdStr);
                // Blank values are skipped, so that key gets no entry in the map at all rather
                // than an empty list.
                if(AndroidAppUtil.isBlank(creditStr)){
                    continue;
                }

                String[] creditStrArr = creditStr.split("##");
                ArrayList<CreditData> creditList = new ArrayList<>();
                for(String str:creditStrArr){
                    creditList.add(getCreditData(str.split("~")));
                }
                // Keys that parse to the same int replace each other's list here, and the one
                // iterated last is kept.
                availableCreditMap.put(AndroidAppUtil.parseInt(facilityIdStr),creditList);
            }
        }

        return availableCreditMap;
    }

    /**
     * Asks the server for the person's credit entries and can also attach the gift card given by
     * uniqueCode, with "attachGiftCard" sent as Y or N. In the first reply row, three keys are
     * special, matched without regard to case: availableCredit is the balance, attachGiftCard is a
     * Y flag and attachGiftCardError is error text. Every other value is one "~" record, grouped
     * into availableCreditMap by its column 8. Returns null when the reply has no row.
     */
    public AvailalbeCreditResponse getAvailableCreditDebitEntries_sync(String uniqueCode,boolean attachGiftCard) throws ApplicationException {
        Map<String,String> map = createRequestObject(RestoAppCache.getAppConfig(context));
        map.put("personId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        map.put("restaurantId",String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        map.put("masterFacId",String.valueOf(37));
        map.put("gcCode",uniqueCode);
        map.put("attachGiftCard",attachGiftCard?"Y":"N");
        ResponseVO responseVO = processServerRequestInSyncMode(map, "a1043", "s2147");
        RowVO rowVO = null;
        if(responseVO !=null && responseVO.getTable() !=null && responseVO.getTable().size() >0) {
            rowVO = responseVO.getTable().get(0);
        }

        AvailalbeCreditResponse availalbeCreditResponse = null;
        if(rowVO != null) {
            String key,creditStr;
            // The balance stays 0 when the row has no availableCredit key. It is stored after the
            // loop, so the order of the keys does not matter.
            float availableCredit = 0;
            Iterator<String> iterator = rowVO.keySet().iterator();
            availalbeCreditResponse = new AvailalbeCreditResponse();
            availalbeCreditResponse.availableCreditMap = new HashMap<>();

            while (iterator.hasNext()){
                key = iterator.next();
                creditStr = rowVO.get(key);

                if(key.equalsIgnoreCase("availableCredit")) {
                    availableCredit = AppUtil.parseFloat(creditStr);
                }else if(key.equalsIgnoreCase("attachGiftCard")) {
                    availalbeCreditResponse.setGiftCardAttached("Y".equalsIgnoreCase(creditStr));
                }else if(key.equalsIgnoreCase("attachGiftCardError")) {
                    availalbeCreditResponse.setAttachGiftCardError(creditStr);
                } else {
                    // Grouping here uses the record's own column 8, not the row key. Records under
                    // different keys that share an object id therefore collect in one list.
                    CreditData creditData = getCreditData(creditStr.split("~"));
                    ArrayList<CreditData> creditList = availalbeCreditResponse.availableCreditMap.get(creditData.getCreditObjectId());
                    // The first record for an id creates its list. The put on the next lines
                    // stores the same list again for later records, which changes nothing.
                    if(creditList == null){
                        creditList = new ArrayList<>();
                    }
                    creditList.add(creditData);
                    availalbeCreditResponse.availableCreditMap.put(creditData.getCreditObjectId(),creditList);
                }
            }
            availalbeCreditResponse.setAvailableCredit(availableCredit);
        }

        return availalbeCreditResponse;
    }

    /**
     * Fetches the full history from the first reply row. The balance comes from "availableCredit",
     * credits from "allCredits" and debits from "allDebits", each list a "##"-separated string of
     * "~" records. A blank list string leaves the matching list null, not empty. The whole
     * response is null when the reply has no row.
     */
    public AvailalbeCreditResponse getAllCreditHistory(String uniqueCode) throws ApplicationException {
        Map<String,String> map = createRequestObject(RestoAppCache.getAppConfig(context));
        map.put("personId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        map.put("restaurantId",String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        map.put("masterFacId",String.valueOf(37));
        map.put("uniqueCode",uniqueCode);
        ResponseVO responseVO = processServerRequestInSyncMode(map, "a1043", "s2152");
        RowVO rowVO = null;
        if(responseVO !=null && responseVO.getTable() !=null && responseVO.getTable().size() >0) {
            rowVO = responseVO.getTable().get(0);
        }

        AvailalbeCreditResponse availalbeCreditResponse = null;
        if(rowVO != null) {
            float availableCredit = AndroidAppUtil.parseFloat(rowVO.get("availableCredit"));
            String creditStr = rowVO.get("allCredits");
            String debitStr = rowVO.get("allDebits");

            ArrayList<CreditData> creditList = null;
            if(!AndroidAppUtil.isBlank(creditStr)) {
                creditList = new ArrayList<CreditData>();
                String[] creditStrArr = creditStr.split("##");
                for (String str: creditStrArr){
                    creditList.add(getCreditData(str.split("~")));
                }
            }

            ArrayList<DebitData> debitList = null;
            if(!AndroidAppUtil.isBlank(debitStr)) {
                String[] debitStrArr;
                debitList = new ArrayList<DebitData>();
                debitStrArr = debitStr.split("##");
                for (String str : debitStrArr) {
                    debitList.add(getDebitData(str.split("~")));
                }
            }

            availalbeCreditResponse = new AvailalbeCreditResponse();
            availalbeCreditResponse.setCreditList(creditList);
            availalbeCreditResponse.setDebitList(debitList);
            availalbeCreditResponse.setAvailableCredit(availableCredit);
        }

        return availalbeCreditResponse;
    }

    /**
     * Maps columns by position: 0 credit id, 1 restaurant id, 2 amount, 3 comments, 4 created
     * time, 5 start, 6 end, 7 type, 8 credit object id, 9 debit amount, 10 notes.
     */
    private CreditData getCreditData(String[] colData){
        CreditData creditData = new CreditData();
        creditData.setCreditId(AppUtil.getIntValAtIndex(colData, 0));
        creditData.setRestaurantId(AppUtil.getIntValAtIndex(colData, 1));
        creditData.setAmount(AppUtil.getFloatValAtIndex(colData, 2));
        creditData.setCreditComments(AppUtil.getValAtIndex(colData, 3));
        creditData.setCreatedTime(AppUtil.getLongValAtIndex(colData,4));
        long startTime = AppUtil.getLongValAtIndex(colData,5);
        // A start or end time of 0 or less becomes a null Date rather than the epoch.
        creditData.setStartTime(startTime>0?new Date(startTime):null);
        long endTime = AppUtil.getLongValAtIndex(colData,6);
        creditData.setEndTime(endTime>0?new Date(endTime):null);
        creditData.setCreditType(AppUtil.getValAtIndex(colData, 7));
        creditData.setCreditObjectId(AppUtil.getIntValAtIndex(colData, 8));
        creditData.setDebitAmount(AppUtil.getFloatValAtIndex(colData, 9));
        creditData.setCreditNotes(AppUtil.getValAtIndex(colData, 10));
        // usedCredit is seeded from the record's available credit. getAppliedCreditsMapInString
        // reads it as the most that entry can supply.
        creditData.setUsedCredit(creditData.getAvailableCredit());
        return creditData;
    }

    /**
     * Maps columns by position: 0 debit id, 1 restaurant id, 2 order id, 3 amount, 4 comments, 5
     * created time, 6 linked credit id, 7 notes.
     */
    private DebitData getDebitData(String[] colData){
        DebitData debitData = new DebitData();
        debitData.setDebitId(AppUtil.getIntValAtIndex(colData, 0));
        debitData.setRestaurantId(AppUtil.getIntValAtIndex(colData, 1));
        debitData.setOrderId(AppUtil.getIntValAtIndex(colData, 2));
        debitData.setAmount(AppUtil.getFloatValAtIndex(colData, 3));
        debitData.setDebitComments(AppUtil.getValAtIndex(colData, 4));
        debitData.setCreatedTime(AppUtil.getLongValAtIndex(colData,5));
        debitData.setLinkedCreditId(AppUtil.getIntValAtIndex(colData, 6));
        debitData.setDebitNotes(AppUtil.getValAtIndex(colData, 7));
        return debitData;
    }

    /**
     * Carries results from both getAvailableCreditDebitEntries_sync and getAllCreditHistory. Each
     * method fills only its own fields: availableCreditMap stays null after getAllCreditHistory,
     * and the credit and debit lists stay null after the other method.
     */
    public class AvailalbeCreditResponse {
        public Map<Integer,ArrayList<CreditData>> availableCreditMap = null;

        float availableCredit;
        ArrayList<CreditData> creditList;
        ArrayList<DebitData> debitList;

        String attachGiftCardError;
        boolean giftCardAttached;

        public float getAvailableCredit() {
            return availableCredit;
        }

        public void setAvailableCredit(float availableCredit) {
            this.availableCredit = availableCredit;
        }

        public ArrayList<CreditData> getCreditList() {
            return creditList;
        }

        public void setCreditList(ArrayList<CreditData> creditList) {
            this.creditList = creditList;
        }

        public ArrayList<DebitData> getDebitList() {
            return debitList;
        }

        public void setDebitList(ArrayList<DebitData> debitList) {
            this.debitList = debitList;
        }

        public String getAttachGiftCardError() {
            return attachGiftCardError;
        }

        public void setAttachGiftCardError(String attachGiftCardError) {
            this.attachGiftCardError = attachGiftCardError;
        }

        public boolean isGiftCardAttached() {
            return giftCardAttached;
        }

        public void setGiftCardAttached(boolean giftCardAttached) {
            this.giftCardAttached = giftCardAttached;
        }
    }

    /**
     * For each applied object id, the amount to charge is the applied entry's usedCredit. It is
     * drawn from that id's available credits in list order, each entry giving at most its own
     * usedCredit, until nothing is left. Example: applying 30 against credit 11 (20 available) and
     * credit 12 (25 available) gives "11~20.0##12~10.0". Any amount beyond the list's total is not
     * written.
     */
    public String getAppliedCreditsMapInString(Map<Integer,CreditData> appliedCreditMap,Map<Integer,ArrayList<CreditData>> availableCreditMap){
        Iterator<Integer> appliedIterator = appliedCreditMap.keySet().iterator();
        StringBuilder builder = new StringBuilder();
        int creditIndex = 0;
        while (appliedIterator.hasNext()){
            int objectId = appliedIterator.next();
            float amountToCharge = appliedCreditMap.get(objectId).getUsedCredit();
            ArrayList<CreditData> creditList = availableCreditMap.get(objectId);

            // spread the applied amount over the available credits as "creditId~amount" entries
            for(CreditData data:creditList) {
                float appliedAmount = amountToCharge > data.getUsedCredit() ? (data.getUsedCredit()) : amountToCharge;

                // creditIndex counts entries across all object ids, so "##" comes before every
                // entry except the first one written.
                if (creditIndex > 0) {
                    builder.append("##");
                    builder.append(data.getCreditId());
                    builder.append("~");
                    builder.append(appliedAmount);
                } else {
                    builder.append(data.getCreditId());
                    builder.append("~");
                    builder.append(appliedAmount);
                }
                creditIndex++;

                amountToCharge = amountToCharge - appliedAmount;

                if(amountToCharge <= 0){
                    break;
                }
            }
        }

        return builder.toString();
    }
}
