package com.elvania.and.resto.service;

import android.content.Context;
import android.os.Bundle;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.GCData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Gift cards on the server (action a1051): cards on sale, balance and recharge deals of a card,
 * linking a card to the user, and the two card payments. All calls are synchronous, so call them
 * off the main thread.
 */
public class GiftCardService extends CommonService {

	public GiftCardService(Context context) {
		super(context);
	}

	/**
	 * Cards on sale for the given comma list of restaurant ids. Each value of the reply row is one
	 * record: 0 card ids (comma list), 1 restaurant id, 2 restaurant name, 3 remaining usage,
	 * 4 card amount, 5 sale amount, 6 description, 7 expiry ms (0 = none), 8 card type,
	 * 9 physical coupon description. Returns null when the reply has no row.
	 */
	public ArrayList<GCData> getGiftCardList4Buy(String restIds) throws ApplicationException {
		Map<String, String> requestParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestParamMap.put("restIds", restIds);
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1051", "s2201");
		RowVO rowVO = getFirstRow(responseVO);
		if (rowVO == null) {
			return null;
		}
		ArrayList<GCData> list = new ArrayList<GCData>();
		for (String value : rowVO.values()) {
			String[] values = value.split("~");
			GCData gcData = new GCData();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (String id : AppUtil.getValAtIndex(values, 0).split(",")) {
				if (!AppUtil.isBlank(id)) {
					ids.add(AppUtil.parseInt(id));
				}
			}
			gcData.setListGiftCardIDs(ids);
			gcData.setRestaurantId(AppUtil.getIntValAtIndex(values, 1));
			gcData.setRestaurantName(AppUtil.getValAtIndex(values, 2));
			gcData.setRemainingUsage(AppUtil.getIntValAtIndex(values, 3));
			gcData.setGiftCardAmount(AppUtil.getFloatValAtIndex(values, 4));
			gcData.setGiftCardSaleAmount(AppUtil.getFloatValAtIndex(values, 5));
			gcData.setDescription(AppUtil.getValAtIndex(values, 6));
			long expiryDate = AppUtil.getLongValAtIndex(values, 7);
			gcData.setExpiryDate(expiryDate > 0 ? new Date(expiryDate) : null);
			gcData.setGiftCardType(AppUtil.getValAtIndex(values, 8));
			gcData.setPhyCoupundescription(AppUtil.getValAtIndex(values, 9));
			list.add(gcData);
		}
		return list;
	}

	/**
	 * Available balance of the card. An unknown code comes back as an error; a reply whose status
	 * is not "Y" is reported the same way.
	 */
	public float getGiftCardDetails_sync(String gcCode) throws ApplicationException {
		Map<String, String> requestParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestParamMap.put("gcCode", gcCode);
		requestParamMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1051", "s2202");
		RowVO rowVO = getFirstRow(responseVO);
		if (rowVO == null || !"Y".equalsIgnoreCase(rowVO.get("status"))) {
			throw new ApplicationException("Invalid gift card code");
		}
		return AppUtil.parseFloat(rowVO.get("availableBalance"));
	}

	/**
	 * Recharge deals for the card. Each value of the reply row is one record: 0 option id,
	 * 1 restaurant id, 2 text, 3 recharge amount, 4 sale amount, 5 start ms, 6 end ms. Returns null
	 * when the reply has no row.
	 */
	public ArrayList<GiftCardRechargeOptionData> getGCRechargeDeals_sync(String gcCode) throws ApplicationException {
		Map<String, String> requestParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestParamMap.put("gcCode", gcCode);
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1051", "s2203");
		RowVO rowVO = getFirstRow(responseVO);
		if (rowVO == null) {
			return null;
		}
		ArrayList<GiftCardRechargeOptionData> list = new ArrayList<GiftCardRechargeOptionData>();
		for (String value : rowVO.values()) {
			String[] values = value.split("~");
			GiftCardRechargeOptionData optionData = new GiftCardRechargeOptionData();
			optionData.setRechargeOptionId(AppUtil.getIntValAtIndex(values, 0));
			optionData.setRestaurantId(AppUtil.getIntValAtIndex(values, 1));
			optionData.setText(AppUtil.getValAtIndex(values, 2));
			optionData.setRechargeAmount(AppUtil.getFloatValAtIndex(values, 3));
			optionData.setSaleAmount(AppUtil.getFloatValAtIndex(values, 4));
			optionData.setStartDate(AppUtil.getLongValAtIndex(values, 5));
			optionData.setEndDate(AppUtil.getLongValAtIndex(values, 6));
			list.add(optionData);
		}
		return list;
	}

	/**
	 * Attaches the card to the logged in user; true when the reply status is "Y".
	 */
	public boolean linkGiftCard2User_sync(String gcCode) throws ApplicationException {
		Map<String, String> requestParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestParamMap.put("gcCode", gcCode);
		requestParamMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1051", "s2204");
		RowVO rowVO = getFirstRow(responseVO);
		return rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"));
	}

	/**
	 * Pays for the cards described by the bundle (totalAmt, gcAmount, giftcardIds, buyerEmail,
	 * toEmailIds, toMessages). Returns the reply row as string extras (paymentStatus, giftCardNos,
	 * paymentTransactionId, failedEmails), or null if there is none.
	 */
	public Bundle processPayment4BuyGiftCard(OrderData orderData, String token, Bundle requestBundle) throws ApplicationException {
		Map<String, String> requestParamMap = createPaymentRequest(orderData, token);
		requestParamMap.put("totalAmt", String.valueOf(requestBundle.getFloat("totalAmt")));
		requestParamMap.put("gcAmount", String.valueOf(requestBundle.getFloat("gcAmount")));
		requestParamMap.put("giftcardIds", requestBundle.getString("giftcardIds"));
		requestParamMap.put("buyerEmail", requestBundle.getString("buyerEmail"));
		requestParamMap.put("toEmailIds", requestBundle.getString("toEmailIds"));
		requestParamMap.put("toMessages", requestBundle.getString("toMessages"));
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1051", "s2205");
		RowVO rowVO = getFirstRow(responseVO);
		if (rowVO == null) {
			return null;
		}
		Bundle resultBundle = new Bundle();
		for (String paramId : rowVO.keySet()) {
			resultBundle.putString(paramId, rowVO.get(paramId));
		}
		return resultBundle;
	}

	/**
	 * Loads the card with the deal, or with amount when no deal is chosen. Returns
	 * "status~availableBalance", e.g. "Y~45.50".
	 */
	public String processPayment4GiftcardRecharge(OrderData orderData, String token, String gcCode, float amount, GiftCardRechargeOptionData deal) throws ApplicationException {
		Map<String, String> requestParamMap = createPaymentRequest(orderData, token);
		requestParamMap.put("gcCode", gcCode);
		requestParamMap.put("amount", String.valueOf(amount));
		requestParamMap.put("rechargeOptionId", String.valueOf(deal != null ? deal.getRechargeOptionId() : 0));
		ResponseVO responseVO = processServerRequestInSyncMode(requestParamMap, "a1051", "s2206");
		RowVO rowVO = getFirstRow(responseVO);
		if (rowVO == null) {
			return "N";
		}
		return AndroidAppUtil.trim(rowVO.get("status")) + "~" + AndroidAppUtil.trim(rowVO.get("availableBalance"));
	}

	private Map<String, String> createPaymentRequest(OrderData orderData, String token) throws ApplicationException {
		Map<String, String> requestParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestParamMap.put("token", token);
		requestParamMap.put("cardNumber", orderData.getCardNumber());
		requestParamMap.put("cvc", orderData.getCvc());
		requestParamMap.put("expMonth", String.valueOf(orderData.getExpMonth()));
		requestParamMap.put("expYear", String.valueOf(orderData.getExpYear()));
		requestParamMap.put("cardType", orderData.getCardType());
		requestParamMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestParamMap.put("createTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		// A guest purchase is sent with customerId 0.
		requestParamMap.put("customerId", AndroidAppUtil.isUserLoggedIn(context) ? String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()) : "0");
		return requestParamMap;
	}

	private RowVO getFirstRow(ResponseVO responseVO) {
		if (responseVO != null && responseVO.getTable().size() > 0) {
			return responseVO.getTable().get(0);
		}
		return null;
	}
}
