/*
 * Fetches the vouchers available for purchase and submits a voucher purchase payment, both through
 * the inherited synchronous server request helper. Each public method builds a parameter map from
 * the cached app config, sends it with two fixed codes, and reads only the first row of the
 * response table. For the list, each value in that row is a "~"-separated record mapped by
 * position into a VoucherData. For the payment, every key and value in the row is copied into a
 * Bundle as strings. Both methods return null when the response has no rows.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Bundle;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VoucherService extends CommonService {

	public VoucherService(Context context) {
		super(context);
	}

	/**
	 * restaurantIds is sent only when it is not blank; facilityId is always "0" and groupName
	 * always empty.
	 */
	public ArrayList<VoucherData> getVoucherList4Buy(String restaurantIds) throws ApplicationException {
		Map<String, String> requestParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		if(!AndroidAppUtil.isBlank(restaurantIds)) {
			requestParamMap.put("restaurantIds", restaurantIds);
		}
		requestParamMap.put("facilityId", "0");
		requestParamMap.put("groupName", "");
		// Outside the master app, the restaurant currently selected in app state is also sent.
		if(!AndroidAppUtil.isMasterApp()) {
			requestParamMap.put("restaurantId4CustApp", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		}
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1076", "s2223");
		RowVO rowVO = null;
		// Only the first row is used; any later rows are ignored.
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		// Returns null, not an empty list, when there is no row; a row with no keys gives an empty
		// list.
		ArrayList<VoucherData> voucherlist = null;
		VoucherData voucherData = null;
		if(rowVO != null) {
			Set<String> rowIds = rowVO.keySet();
			Iterator<String> rowItr = rowIds.iterator();
			String values[], rowId;
			voucherlist = new ArrayList<VoucherData>();
			// List order follows the row's key set iteration, and the keys themselves are
			// discarded.
			while(rowItr.hasNext()) {
				rowId = rowItr.next();
				// String.split drops trailing empty fields, so a record can have fewer than 18
				// entries; it is passed to the index getters as is.
				values = rowVO.get(rowId).split("~");
				voucherData = getVoucherDataObj(values);
				voucherlist.add(voucherData);
			}
		}
		return voucherlist;
	}
	
	/**
	 * Fields are read by fixed position 0 to 17, so the server's field order must match. For
	 * example, a record starting "5~10~3~7" gives voucherId 5, quantity 10, soldCount 3 and
	 * restaurantId 7.
	 */
	private VoucherData getVoucherDataObj(String[] values) {
		VoucherData voucherData =new VoucherData();
		voucherData.setVoucherId(AppUtil.getIntValAtIndex(values, 0));
		voucherData.setQuantity(AppUtil.getIntValAtIndex(values, 1));
		voucherData.setSoldCount(AppUtil.getIntValAtIndex(values, 2));
		voucherData.setRestaurantId(AppUtil.getIntValAtIndex(values, 3));
		voucherData.setRestaurantName(AppUtil.getValAtIndex(values, 4));
		voucherData.setRestaurantAddress(AppUtil.getValAtIndex(values, 5));
		voucherData.setRestaurantPhone(AppUtil.getValAtIndex(values, 6));
		voucherData.setVoucherImgPath(AppUtil.getValAtIndex(values, 7));
		voucherData.setRestImgPath(AppUtil.getValAtIndex(values, 8));
		// Field 9 is epoch milliseconds; a value of zero or less leaves the expiry date null.
		long expiryDate = AppUtil.getLongValAtIndex(values, 9);
		voucherData.setExpiryDate(expiryDate>0 ? new Date(expiryDate) : null);
		voucherData.setSaleValue(AppUtil.getFloatValAtIndex(values, 10));
		voucherData.setVoucherValue(AppUtil.getFloatValAtIndex(values, 11));
		voucherData.setCurrency(AppUtil.getIntValAtIndex(values, 12));
		voucherData.setVoucherDesc(AppUtil.getValAtIndex(values, 13));
		voucherData.setComment(AppUtil.getValAtIndex(values, 14));
		voucherData.setNotes(AppUtil.getValAtIndex(values, 15));
		// Field 16 is a comma-separated id list and field 17 a comma-separated image name list.
		voucherData.setVoucherIds(getVoucherIdsList(AppUtil.getValAtIndex(values, 16)));
		voucherData.setListVoucherImgNames(getVoucherImgList(AppUtil.getValAtIndex(values, 17)));
		return voucherData;
	}
	
	/**
	 * Returns null for blank input; otherwise each comma-separated piece is kept untrimmed, so
	 * "a.jpg,b.jpg" gives [a.jpg, b.jpg].
	 */
	private ArrayList<String> getVoucherImgList(String voucherIdstring){
		  if(AndroidAppUtil.isBlank(voucherIdstring))
		    return null;
		  ArrayList<String> voucherIds = new ArrayList<String>();
		  String[] vocherIdsStringAr = voucherIdstring.split(",");
		  for(String voucherImgNames : vocherIdsStringAr){
			  voucherIds.add(voucherImgNames);
		  }
		  return voucherIds;
	}
	
	/**
	 * Returns null for blank input; otherwise each comma-separated piece goes through
	 * AppUtil.parseInt, so "4,9" gives [4, 9].
	 */
	private ArrayList<Integer> getVoucherIdsList(String voucherIdstring){
		  if(AndroidAppUtil.isBlank(voucherIdstring))
		    return null;
		  ArrayList<Integer> voucherIds = new ArrayList<Integer>();
		  String[] vocherIdsStringAr = voucherIdstring.split(",");
		  for(String voucherId : vocherIdsStringAr){
		   voucherIds.add(AppUtil.parseInt(voucherId));
		  }
		  return voucherIds;
	}

	/**
	 * The bundle must hold a non-empty "voucherId" integer list, because only its first element is
	 * sent and get(0) fails otherwise.
	 */
	public Bundle processPayment4BuyVoucher(OrderData orderData, String tokenId, Bundle voucherRequestBundle) throws ApplicationException {
		
		Map<String, String> requestParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestParamMap.put("groupName", "");
		requestParamMap.put("voucherId", String.valueOf(voucherRequestBundle.getIntegerArrayList("voucherId").get(0)));
		requestParamMap.put("buyerName", voucherRequestBundle.getString("buyerName"));
		requestParamMap.put("buyerEmail", voucherRequestBundle.getString("buyerEmail"));
		requestParamMap.put("buyerMobile", String.valueOf(voucherRequestBundle.getString("buyerMobile")));
		// Bundle.getFloat returns 0.0 when the key is absent, so a missing total is sent as "0.0".
		requestParamMap.put("totalAmt", String.valueOf(voucherRequestBundle.getFloat("totalAmt")));
		requestParamMap.put("tokenId", tokenId);
		requestParamMap.put("cardNumber", orderData.getCardNumber());
		requestParamMap.put("cardType", orderData.getCardType());
		
		// createTime is the current time from DateUtil for this context, converted to epoch
		// milliseconds and sent as text.
		Calendar currentLocalTime = DateUtil.getCalanderObject(context, DateUtil.getCurrentTime(context));
		Date date = currentLocalTime.getTime();
		long longVal = date.getTime();
		requestParamMap.put("createTime",  String.valueOf(longVal));
		
		// A purchase made without a login is sent with customerId "0".
		if(!AndroidAppUtil.isUserLoggedIn(context)) {
			requestParamMap.put("customerId", "0");
		} else {
			requestParamMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		}
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1076", "s2225");
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		
		// The result is null when there is no row; otherwise its keys are the server's field names
		// and all of its values are strings.
		Bundle resultBundle = null;
		if(rowVO != null) {
			Set<String> paramIds = rowVO.keySet();
			Iterator<String> paramIdItr = paramIds.iterator();
			String paramId;
			resultBundle = new Bundle();
			while(paramIdItr.hasNext()) {
				paramId = paramIdItr.next();
				resultBundle.putString(paramId, rowVO.get(paramId));
			}
		}
		
		return resultBundle;
	}
	
}
