/*
 * Manages restaurant coupons: it fetches coupon lists and single coupons from the server, parses
 * each "~"-delimited coupon record into a CouponData, keeps local copies in the coupon table, and
 * applies or validates a coupon against the current order. Server calls build a request map from
 * the cached app config and the selected restaurant, then read the first row of the response
 * table, where a "status" of "Y" marks success. Applying a coupon writes the discount to the
 * order, refreshes the local coupon record, resets the in-progress coupon id held in preferences
 * and then recalculates order totals. The remaining methods raise coupon notifications and
 * banners, and store one coupon as JSON in shared preferences.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.and.ui.Coupons4MasterAppActivity;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.CouponDBHandler;
import com.elvania.and.resto.db.handler.OrderDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no state of its own beyond the Context kept by CommonService; every method reads the
 * cache, database or preferences afresh, so extra instances can be created freely, as
 * getCouponData_sync does.
 */
public class CouponService extends CommonService {

	public CouponService(Context context) {
		super(context);
	}
	
	/**
	 * The flag passed in travels as an extra; FLAG_ACTIVITY_CLEAR_TOP makes Android drop any
	 * activities stacked above an existing copy of the coupon screen in the task instead of piling
	 * another on top.
	 */
	public void  navigate2Coupons4MasterApp(boolean isFromCustomerView){
		Intent intent = new Intent(context, Coupons4MasterAppActivity.class);
		intent.putExtra("isFromCustomerView", isFromCustomerView);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		context.startActivity(intent);
	}
	
	/**
	 * This method calls no delete beforehand, unlike applyCoupon, which removes the row by id
	 * before inserting.
	 */
	public void createCouponRecord(CouponData couponData){
		DatabaseManager.getInstance(context).getCouponDBHandler().createCouponRecord(couponData);
	}
	
	/**
	 * Reads only the locally stored coupon by id, with no server call; setInProgressCoupon uses a
	 * null result here to decide whether to insert the coupon.
	 */
	public CouponData getAppliedCoupon(int couponId) {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		CouponData coupon = dbManager.getCouponDBHandler().getCouponData(couponId);
		return coupon;
	}
	
	/**
	 * Local-only list for the given restaurant id.
	 */
	public ArrayList<CouponData> getCouponList_app(int resId) {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		ArrayList<CouponData> couponList = dbManager.getCouponDBHandler().getCouponList(resId);
		return couponList;
	}
	
	/**
	 * With a non-blank couponIdSrr the request names those coupons and goes through the async
	 * path; with a blank one it instead sends the current time as validateTime and goes through
	 * the sync path with a different service code. Either way the restaurant, the logged-in person
	 * and both flags are sent, and every value in the first response row is one coupon record.
	 * Returns null, not an empty list, when the response table is empty, so callers must
	 * null-check.
	 */
	public ArrayList<CouponData> getCouponList_sync(String couponIdSrr, String showPublicMediaCoupon, String getAll4Guest) throws ApplicationException {	
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		boolean sendAsync=false;
		if(!AndroidAppUtil.isBlank(couponIdSrr)) {
			sendAsync=true;
			requestMap.put("couponIds", couponIdSrr);
		} else {
			requestMap.put("validateTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		}
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("showPublicMediaCoupon", showPublicMediaCoupon);
		requestMap.put("getAll4Guest", getAll4Guest);
		ResponseVO responseVO = null;
		if(sendAsync)
			responseVO = processServerRequestInAsyncMode(requestMap, "a1023", "s1048");
		else
			responseVO = processServerRequestInSyncMode(requestMap, "a1023", "s1050");
		RowVO rowVO = null;
		ArrayList<CouponData> couponList = null;
		// The row's keys are not used; only its values matter, and list order follows the row's
		// key iteration order.
		if(!responseVO.getTable().isEmpty()){
			rowVO = responseVO.getTable().get(0);
			Iterator<String> iterator = rowVO.keySet().iterator();
			couponList = new ArrayList<CouponData>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String data = rowVO.get(key);
				String[] cArray = data.split("~");
				CouponData coupon = getCouponObject(cArray, null);
				couponList.add(coupon);
			}
		}
		return couponList;
	}
	
	/**
	 * Fetches coupons across restaurants with facilityId 0 and an empty groupName, adds the
	 * person's email, phone and social key only for login type 1, and asks for guest coupons only
	 * when no user is logged in. Returns null when the response table is empty.
	 */
	public ArrayList<CouponData> getCouponList4AllRestaurants() throws ApplicationException {	
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("facilityId", String.valueOf(0));
		requestMap.put("validateTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		requestMap.put("groupName", "");
		
		int loginType = AndroidAppUtil.getUserLogInStatus(context);
		if(loginType == 1 ){
			PersonService service = new PersonService(context);
			PersonData personData = service.getPersonDetail();
			requestMap.put("emailId", personData.getEmailId());
			requestMap.put("phoneNo", personData.getPhoneNumber());
			requestMap.put("socialKey", personData.getSocialKey());
		}
		requestMap.put("getAll4Guest", AndroidAppUtil.isUserLoggedIn(context) ? "N" : "Y");
		requestMap.put("mFacilityId", String.valueOf(37));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1023", "s2090");
		
		RowVO rowVO = null;
		ArrayList<CouponData> couponList = null;
		if(!responseVO.getTable().isEmpty()){
			rowVO = responseVO.getTable().get(0);
			Iterator<String> iterator = rowVO.keySet().iterator();
			couponList = new ArrayList<CouponData>();
			// linked coupons are kept once per coupon code and listed first
			Map<String, CouponData> socialCouponMap = new HashMap<String, CouponData>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String data = rowVO.get(key);
				String[] cArray = data.split("~");
				CouponData coupon = getCouponObject(cArray, null);
				// A later record with the same coupon code replaces the earlier one in the map, so
				// only the last one read per code survives.
				if(coupon.getMasterCouponLinkId()>0) 
					socialCouponMap.put(coupon.getCouponCode(), coupon);
				else
					couponList.add(coupon);
			}
			// Inserting at index 0 puts the linked coupons ahead of the rest; among themselves
			// they keep HashMap order, not the server order.
			couponList.addAll(0, socialCouponMap.values());
		}
		return couponList;
	}
	
	/**
	 * When status is "Y", parses the "appliedCoupon" field and inserts it into the local coupon
	 * table before returning true; false means no row or any other status, and nothing is stored
	 * then.
	 */
	public boolean getCouponData_sync(int couponId) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("couponId", String.valueOf(couponId));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1023", "s2023");
		
		RowVO rowVO = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			String status = rowVO.get("status");
			if("Y".equalsIgnoreCase(status)) {
				String couponData = rowVO.get("appliedCoupon");
				String[] cArray = couponData.split("~");
				CouponData coupon = getCouponObject(cArray, null);
				new CouponService(context).createCouponRecord(coupon);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * The service code is the same for both modes; sendAsyn only picks the transport. Returns null
	 * unless the first row has status "Y", in which case the "couponData" field is parsed.
	 */
	public CouponData getFBLikeCouponData_sync(boolean sendAsyn) throws ApplicationException {	
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("validateTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		ResponseVO responseVO = null;
		if(sendAsyn) 
			responseVO = processServerRequestInAsyncMode(requestMap, "a1023", "s2065");
		else 
			responseVO = processServerRequestInSyncMode(requestMap, "a1023", "s2065");
		RowVO rowVO = null;
		CouponData coupon = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			String status = rowVO.get("status");
			if("Y".equalsIgnoreCase(status)) {
				String couponData = rowVO.get("couponData");
				String[] cArray = couponData.split("~");
				coupon = getCouponObject(cArray, null);
			} 
		} 
		return coupon;
	}
	
	/**
	 * Sends the coupon code with the logged-in person, the selected restaurant and the current
	 * time; true only for status "Y". Nothing is stored locally here.
	 */
	public boolean addCoupon(String couponCode) throws ApplicationException{
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("couponCode", couponCode);
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("currTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1023", "s2045");
		RowVO rowVO = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			String status = rowVO.get("status");
			if("Y".equalsIgnoreCase(status)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
		
		
	}
	
	/**
	 * Same shape as addCoupon, but identified by couponType instead of a code; true only for
	 * status "Y".
	 */
	public boolean addSocialCoupon(String couponType) throws ApplicationException{
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("currTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		requestMap.put("couponType", couponType);
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1023", "s2048");
		RowVO rowVO = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			String status = rowVO.get("status");
			if("Y".equalsIgnoreCase(status)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Fields are read strictly by position, so the server's field order is a contract: index 0 is
	 * the coupon id, 1 the restaurant id, and so on up to index 18 for the get1 menu id. Inserting
	 * or reordering a line shifts every later field. When a CouponData is passed in it is filled
	 * in place and returned; null makes a new one.
	 */
	public CouponData getCouponObject(String array[], CouponData coupon) {
		if(coupon==null)
			coupon = new CouponData();
		// Each read advances i by exactly one, giving 19 positions in all.
		int i=0;
		coupon.setCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setDiscountAmtNum(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setDiscountAmtNumType(AndroidAppUtil.getValueAtIndex(array, i++));
		coupon.setDiscountTotalAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setStartDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setEndDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setAllowedNoOfUsagePerson(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setTotalAllowedNoOfUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setUsageType(AndroidAppUtil.getValueAtIndex(array, i++));
		coupon.setRemainningUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(array, i++)));
		coupon.setCouponCode(AndroidAppUtil.getValueAtIndex(array, i++));
		coupon.setCouponDesc(AndroidAppUtil.getValueAtIndex(array, i++));
		coupon.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(array, i++));
		coupon.setMaxAllowedDisc(AppUtil.getFloatValAtIndex(array, i++));
		coupon.setMasterCouponLinkId(AppUtil.getIntValAtIndex(array, i++));
		coupon.setCouponType(AppUtil.getValAtIndex(array, i++));
		coupon.setBuy1MenuId(AppUtil.getIntValAtIndex(array, i++));
		coupon.setGet1MenuId(AppUtil.getIntValAtIndex(array, i++));

		return coupon;
	}
	
	/**
	 * The discount depends on the coupon type: "BG" goes to applyBuy1Get1Coupon, "FD" stores the
	 * order's delivery charges as the discount, and any other type uses the discount type, with
	 * "P" as a percentage of getNetOrderSubTotal4Coupon and "A" as a fixed amount. A null coupon
	 * clears the order discount and coupon id to 0. Totals are recalculated in every case. The
	 * value returned is the amount computed in this method, which stays 0 in the "FD" branch while
	 * the stored discount is the delivery charge.
	 */
	public float applyCoupon(CouponData coupon, OrderData orderData){
		float dicountAmount = 0;
		
		if(coupon!=null) {
			if("BG".equalsIgnoreCase(coupon.getCouponType())){
				dicountAmount = applyBuy1Get1Coupon(coupon, orderData);
			} else if("FD".equalsIgnoreCase(coupon.getCouponType())) {
				new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), orderData.getDeliveryCharges(), coupon.getCouponId());
			} else {
				String discountType = coupon.getDiscountAmtNumType();
				// Example: "P" with 10 and a subtotal of 250 gives 10/100 × 250 = 25; a
				// maxAllowedDisc of 20 then caps it at 20. A discount type other than "P" or "A"
				// leaves 0, which is still written together with the coupon id.
				if(discountType.equals("P")){
					float discountPercentage = coupon.getDiscountAmtNum();
					dicountAmount = (discountPercentage/100)*orderData.getNetOrderSubTotal4Coupon();
				}else if(discountType.equals("A")) {
					float discountAmount = coupon.getDiscountAmtNum();
					dicountAmount = discountAmount;
				}
				// A maxAllowedDisc of 0 or less means no cap.
				if(coupon.getMaxAllowedDisc()>0 && dicountAmount > coupon.getMaxAllowedDisc())
					dicountAmount = coupon.getMaxAllowedDisc();
				new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), dicountAmount, coupon.getCouponId());
			} 
			// insert this coupon in the table when it will be applied onto the order
			CouponDBHandler couponDBHandler = DatabaseManager.getInstance(context).getCouponDBHandler();
			// Delete then insert so the local row matches the coupon object just applied, whether
			// or not it was stored before.
			couponDBHandler.deleteCoupon(coupon.getCouponId());
			couponDBHandler.createCouponRecord(coupon);
			// Stores 0 as the in-progress id without deleting any record, since
			// deleteExistingCoupon is false.
			setInProgressCoupon(null, false);
		} else {
			new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), 0, 0);
		}
		// Runs after the discount is written, so the totals see the new discount or its removal.
		new OrderService(context).recalculateOrderTotals(orderData.getAppOrderId(), orderData.getOrderType(), true);
		return dicountAmount;
	}
	
	/**
	 * Returns null when the coupon may be used, else a message for the user. Checks are exclusive
	 * and in order: "BG" coupons get only the buy/get checks; an "FD" coupon on an order whose
	 * delivery type is not "H" is rejected; otherwise a positive getDiscountTotalAmt acts as the
	 * minimum order; failing that, an "A" coupon's own amount is the minimum. An "FD" coupon on an
	 * "H" order falls through to the minimum checks.
	 */
	public String validateCoupon(CouponData coupon, OrderData _OrderData){
		String errMsg = null;
		float netBillAmount = _OrderData.getTotalAmount();
		String discountType = coupon.getDiscountAmtNumType();

		if("BG".equalsIgnoreCase(coupon.getCouponType())){
			errMsg = validateBuy1Get1Coupon(coupon, _OrderData);
		} else if("FD".equalsIgnoreCase(coupon.getCouponType()) && !"H".equalsIgnoreCase(_OrderData.getDeliveryType())) {
			errMsg = "This coupon can only used with Delivery Order.";
		} else if(coupon.getDiscountTotalAmt()>0) {
			// Example: a minimum of 500 against a total of 420 yields a message naming 500 as the
			// minimum and asking for 80 more, each prefixed with the cached currency.
			if(coupon.getDiscountTotalAmt()> netBillAmount) {
				String currency = RestoAppCache.getAppState(context).getCurrency();
				String minimumOrderStr = currency+AppUtil.formatNumber(coupon.getDiscountTotalAmt());
				errMsg = "Minimum "+minimumOrderStr+" order is required to use this coupon. Please add " 
						+ currency + AppUtil.formatNumber((coupon.getDiscountTotalAmt()-netBillAmount)) + " to make " + minimumOrderStr;
			}
		} else if(coupon.getDiscountAmtNum()>0 && "A".equals(discountType)) {
			// Here the fixed discount itself is the threshold, so an "A" coupon worth 100 needs a
			// total of at least 100.
			if(coupon.getDiscountAmtNum()> netBillAmount) {
				String currency = RestoAppCache.getAppState(context).getCurrency();
				String minimumOrderStr = currency+AppUtil.formatNumber(coupon.getDiscountAmtNum());
				errMsg = "Minimum "+minimumOrderStr+" order is required to use this coupon. Please add "
						+ currency + AppUtil.formatNumber((coupon.getDiscountAmtNum()-netBillAmount)) + " to make " + minimumOrderStr;
			}
		}
		return errMsg;
	}

	/**
	 * Order lines are looked up with the cached in-progress app order id, while the discount is
	 * written to orderData's app order id, so both must name the same order. Four cases follow on
	 * which menu ids are above 0; in each, a positive maxAllowedDisc caps the discount, and the
	 * order discount is written at most once.
	 */
	private float applyBuy1Get1Coupon(final CouponData couponData, final OrderData orderData) {
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		OrderDetailDBHandler orderDetailDBHandler = new OrderDetailDBHandler(context);
		float dicountAmount = 0;
		
		ArrayList<OrderDetailData> buy1OrderDetailList = orderDetailDBHandler.getOrderDetailList(appOrderId, couponData.getBuy1MenuId(), null);
		ArrayList<OrderDetailData> get1OrderDetailList = orderDetailDBHandler.getOrderDetailList(appOrderId, couponData.getGet1MenuId(), null);
		MenuItemData buy1MenuData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemById(couponData.getBuy1MenuId());
		MenuItemData get1MenuData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemById(couponData.getGet1MenuId());
		
		float menuQty=0;
		// Sums the buy1 quantities, each truncated to int, so lines of 1.0 and 2.0 give 3.
		if(buy1OrderDetailList!=null) {
			for(OrderDetailData orderDetailData:buy1OrderDetailList) {
				if(orderDetailData.getMenuQuantity()!=0){
					menuQty = menuQty+(int)orderDetailData.getMenuQuantity();
				}
			}
		}
		float detailItemMenuQty =0;
		if(get1OrderDetailList!=null) {
			for(OrderDetailData orderDetailData:get1OrderDetailList) {
				if(orderDetailData.getMenuQuantity()!=0){
					detailItemMenuQty = orderDetailData.getMenuQuantity();
				}
			}
		}
		// Both ids set: the discount is the get1 menu item's listed price1, not a price taken from
		// the order lines.
		if(couponData.getBuy1MenuId()>0 && couponData.getGet1MenuId()>0) {
			dicountAmount = get1MenuData.getPrice1();
			if(couponData.getMaxAllowedDisc()>0 && dicountAmount > couponData.getMaxAllowedDisc())
				dicountAmount = couponData.getMaxAllowedDisc();
			new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), dicountAmount, couponData.getCouponId());
		}else if(couponData.getBuy1MenuId()>0) {
			// Buy1 only, more than one unit ordered: the discount is one unit at the buy1 item's
			// listed price1.
			if(menuQty>1){
				dicountAmount = buy1MenuData.getPrice1();
				if(couponData.getMaxAllowedDisc()>0 && dicountAmount > couponData.getMaxAllowedDisc())
					dicountAmount = couponData.getMaxAllowedDisc();
				new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), dicountAmount, couponData.getCouponId());
			}else{
				// Otherwise the order lines fetched with the get1 id are walked from highest price
				// down, and the first priced at or below the buy1 item's price1 becomes the
				// discount; if none qualifies the discount stays 0 and nothing is written.
				// Example: buy1 price 200 and lines at 250, 180 and 90 give 180.
				ArrayList<OrderDetailData> orderDetailListForApply = orderDetailDBHandler.getOrderDetailList(appOrderId, couponData.getGet1MenuId(), null);
				// most expensive item first
				Collections.sort(orderDetailListForApply, new Comparator<OrderDetailData>() {
			            public int compare(OrderDetailData a, OrderDetailData b) {
			                return a.getPrice() < b.getPrice() ? 1 : a.getPrice() > b.getPrice() ? -1 : 0;
			            }
			        });
				for(OrderDetailData orderDetailData:orderDetailListForApply) {
					if(orderDetailData.getPrice() <= buy1MenuData.getPrice1()) {
						dicountAmount = orderDetailData.getPrice();
						if(couponData.getMaxAllowedDisc()>0 && dicountAmount > couponData.getMaxAllowedDisc())
							dicountAmount = couponData.getMaxAllowedDisc();
						new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), dicountAmount, couponData.getCouponId());
						break;
					} 
				}
			}
		} else if(couponData.getGet1MenuId()>0) {
			// Get1 only: the get1 item's listed price1 is the discount.
			dicountAmount = get1MenuData.getPrice1();
			if(couponData.getMaxAllowedDisc()>0 && dicountAmount > couponData.getMaxAllowedDisc())
				dicountAmount = couponData.getMaxAllowedDisc();
			new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), dicountAmount, couponData.getCouponId());
		} else {
			// Neither id set: the lines fetched with menu id 0 are sorted by ascending price.
			ArrayList<OrderDetailData> orderDetailListForApply = orderDetailDBHandler.getOrderDetailList(appOrderId, 0, null);
			Collections.sort(orderDetailListForApply, new Comparator<OrderDetailData>() {
		        public int compare(OrderDetailData a, OrderDetailData b) {
		            return a.getPrice() > b.getPrice() ? 1 : a.getPrice() < b.getPrice() ? -1 : 0;
		        }
		    });
			// discount the second most expensive item, or the only one
			int idx = 0;
			// Example: prices 50, 80 and 120 give idx 1 and a discount of 80; a single line gives
			// idx 0 and that line's price.
			if(orderDetailListForApply.size()>1){
				idx = orderDetailListForApply.size()-2;
			}
			dicountAmount = orderDetailListForApply.get(idx).getPrice();
			if(couponData.getMaxAllowedDisc()>0 && dicountAmount > couponData.getMaxAllowedDisc())
				dicountAmount = couponData.getMaxAllowedDisc();
			
			new OrderDBHandler(context).updateOrderDiscountAmount(orderData.getAppOrderId(), dicountAmount, couponData.getCouponId());
		}
		return dicountAmount;
	}
	
	/**
	 * Mirrors the four cases of applyBuy1Get1Coupon and returns null when the coupon fits the
	 * order, else a message. A null order-detail list is treated as that menu item being absent
	 * from the order. When no case-specific message arises, the minimum order is checked against
	 * getNetOrderSubTotal4Coupon, not the total amount used by validateCoupon.
	 */
	public String validateBuy1Get1Coupon(final CouponData couponData, OrderData orderData) {
		String errMsg = null;
		
		OrderDetailDBHandler orderDetailDBHandler = new OrderDetailDBHandler(context);
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		ArrayList<OrderDetailData> buy1OrderDetailList = orderDetailDBHandler.getOrderDetailList(appOrderId, couponData.getBuy1MenuId(), null);

		ArrayList<OrderDetailData> get1OrderDetailList = new OrderDetailDBHandler(context).getOrderDetailList(
					RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), couponData.getGet1MenuId(), null);
		MenuItemData buy1MenuData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemById(couponData.getBuy1MenuId());
		MenuItemData get1MenuData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemById(couponData.getGet1MenuId());
		// Same truncating sum as in applyBuy1Get1Coupon: units of the buy1 item across all its
		// order lines.
		int buy1ItemmenuQty =0;
		if(buy1OrderDetailList!=null) {
			for(OrderDetailData orderDetailData:buy1OrderDetailList) {
				if(orderDetailData.getMenuQuantity()!=0){
					buy1ItemmenuQty = buy1ItemmenuQty+(int)orderDetailData.getMenuQuantity();
				}
			}
		}
		// Both ids set: each item must be in the order, and when both ids point to the same menu
		// item at least two units are needed.
		if(couponData.getBuy1MenuId()>0 && couponData.getGet1MenuId()>0) {
			if(buy1OrderDetailList==null && get1OrderDetailList==null) {
				errMsg = "You can not use this coupon as coupon is valid only for "+buy1MenuData.getShortDesc()+" and "+get1MenuData.getShortDesc();

			} else if(buy1OrderDetailList==null) {
				errMsg ="Please add one more item "+buy1MenuData.getShortDesc()+" to avail this coupon";

			} else if(get1OrderDetailList==null) {
				errMsg = "Please add one more item "+get1MenuData.getShortDesc()+" to avail this coupon";

			} else if(buy1MenuData.getMenuId()==get1MenuData.getMenuId() && buy1ItemmenuQty < 2) {
				errMsg = "Please add one more item "+buy1MenuData.getShortDesc()+" to avail this coupon";
			} 
		}else if(couponData.getBuy1MenuId()>0) {
			// Buy1 only: with a single get1-id line, more than one unit is needed; with several
			// lines, at least one must be priced strictly below the buy1 item's price1, or the
			// message stays set.
			if(buy1OrderDetailList==null) {
				errMsg = "You can not use this coupon as coupon is valid only with "+buy1MenuData.getShortDesc();

			} else {
				if(get1OrderDetailList.size()==1){
					if(get1OrderDetailList.get(0).getMenuQuantity() <= 1){
						errMsg = "Please add one more item "+" to avail this coupon";
					}
				} else if(get1OrderDetailList!=null){
					String _msg = "Please add Menu item whose price is less than or equal to "+buy1MenuData.getPrice1()+" to avail this coupon";
					errMsg = _msg;
					for(OrderDetailData orderDetailData:get1OrderDetailList) {
						if(orderDetailData.getPrice() < buy1MenuData.getPrice1()){
							errMsg = null;
							break;
						} 
					}
				}
			}
		} else if(couponData.getGet1MenuId()>0) {
			// Get1 only: the get1 item must be in the order, and with exactly one buy1 line the
			// first get1 line needs more than one unit.
			if(get1OrderDetailList==null) {
				errMsg = "You can not use this coupon as coupon is valid only with "+get1MenuData.getShortDesc()+" to avail this coupon";

			} else if(buy1OrderDetailList.size() == 1 && (get1OrderDetailList.get(0).getMenuQuantity() <= 1)){
				errMsg = "Please add one more item "+" to avail this coupon";
			}
		} else {
			// Neither id set: a single order line with one unit or less is rejected; several lines
			// pass this step.
			if(buy1OrderDetailList.size() == 1) {
				int remainingItemQty =0;
				remainingItemQty = buy1ItemmenuQty;
				if(remainingItemQty <= 1)
					errMsg = "Please add one more item to avail this coupon";
			}
		}
		
		// Runs only when no earlier message was set, so the item messages take priority over the
		// minimum-order message.
		if(AndroidAppUtil.isBlank(errMsg)){
			if(couponData.getDiscountTotalAmt() > orderData.getNetOrderSubTotal4Coupon()) {
				String currency = RestoAppCache.getAppState(context).getCurrency();
				String minimumOrderStr = currency+AppUtil.formatNumber(couponData.getDiscountTotalAmt());
				errMsg = "Minimum "+minimumOrderStr+" order is required to use this coupon. Please add " + 
						currency + AppUtil.formatNumber((couponData.getDiscountTotalAmt()-orderData.getNetOrderSubTotal4Coupon())) + " to make " + minimumOrderStr;
			}
		}
		
		return errMsg;
	}	
	
	/**
	 * Fetches the named coupons, which uses the async path when couponIds is not blank, and posts
	 * one notification only when at least one coupon comes back; a failed fetch is printed and
	 * treated as no coupons. The body is the first coupon's description, with "..." added when
	 * there are more, and the same text is saved as a banner for the restaurant. The context
	 * parameter is used for the intent and notification, while the fetch uses the service's own
	 * context.
	 */
	public void createPushCouponNotification(Context context, String couponIds, int restoId, boolean sendReferralCouponNotification){
		ArrayList<CouponData> couponList = null;
		try {
			couponList = getCouponList_sync(couponIds, "N", "N");
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		if(couponList!=null && couponList.size()>0) {
			Intent intent = new Intent(context, MenuListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("isFromNotification", true);
			
			StringBuilder titleBuilder = new StringBuilder();
			titleBuilder.append(couponList.get(0).getCouponDesc());
			if(couponList.size()>1) {
				titleBuilder.append("...");
			}
			String title = !sendReferralCouponNotification ? "Special Coupons for you":"You got the Referral coupon";
			
			// With request code 0 and FLAG_UPDATE_CURRENT, Android reuses a matching pending
			// intent and replaces its extras, so an older notification for the same activity opens
			// with the newest extras.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AndroidAppUtil.generateNotification(context, pIntent, titleBuilder.toString(), false, 1003, true, null, title);
			new BannerService(context).createNotifBanner(restoId, title, titleBuilder.toString(), "NC");
		} 
	}
	
	/**
	 * Posts a fixed-title notification that opens the splash screen with the restaurant id and
	 * notification id as extras; msg is passed as the last argument to generateNotification, and
	 * the banner gets fixed text rather than msg.
	 */
	public void createPushCouponNotification4MasterApp(Context context, int restoId, String msg){
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("launch4Notification", true);
		intent.putExtra("notificationId", 1003);
		intent.putExtra("restaurantId", restoId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		String title = "Special coupon for you";
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AndroidAppUtil.generateNotification(context, pIntent, title, false, 1003, true, null, msg);
		new BannerService(context).createNotifBanner(restoId, title, "Check our new offers", "NC");
	}
	
	/**
	 * Opens the splash screen with the restaurant id and link flag as extras, shows msg as the
	 * notification text with restName, and saves msg as a banner.
	 */
	public void createSchedulerPushNotification4MasterApp(Context context, int restoId, String msg, String restName, boolean isCouponShare, int uniqueId){
		boolean isCouponLink = true;
		// Resolves to isCouponShare in every case: true when both conditions hold, and
		// isCouponShare otherwise.
		isCouponLink = AndroidAppUtil.isMasterApp() && isCouponShare ? true: isCouponShare;
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("launch4Notification", true);
		intent.putExtra("notificationId", 1007);
		intent.putExtra("restaurantId", restoId);
		intent.putExtra("isCouponLink", isCouponLink);
		intent.putExtra("isFromNotification", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		String title = "Special coupon for you";
		// uniqueId as the request code keeps a separate pending intent per distinct value, so one
		// notification's extras are not replaced by the next, unlike the fixed codes used
		// elsewhere.
		PendingIntent pIntent = PendingIntent.getActivity(context, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AndroidAppUtil.generateNotification(context, pIntent, msg, true, 1007, true, null, restName);
		new BannerService(context).createNotifBanner(restoId, title, msg, "NSP");
	}
	
	/**
	 * Like the scheduler notification but with a fixed request code of 1007, so each new geofence
	 * notification replaces the extras of the previous pending intent; the restaurant name is
	 * passed, as an extra and to the notification, only in the master app, and null otherwise.
	 */
	public void createGeoFencehNotification4MasterApp(Context context, int restoId, String msg, String restName, boolean isCouponLink){
		boolean isMasterApp = AndroidAppUtil.isMasterApp();
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("launch4Notification", true);
		intent.putExtra("notificationId", 1007);
		intent.putExtra("restaurantId", restoId);
		intent.putExtra("restName", isMasterApp ? restName : null);
		intent.putExtra("isCouponLink", isCouponLink);
		intent.putExtra("isFromNotification", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		String title = "Special coupon for you GeoFence Notification";
		PendingIntent pIntent = PendingIntent.getActivity(context, 1007, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AndroidAppUtil.generateNotification(context, pIntent, msg, true, 1007, true, null, isMasterApp ? restName : null);
		new BannerService(context).createNotifBanner(restoId, title, msg, "NSP");
	}
	
	/**
	 * Outside the master app it fetches the like coupon through the async path and, only if one
	 * comes back, posts a notification that opens the menu list with the message as an extra and
	 * saves a banner. In the master app no coupon is fetched and no banner is saved; the
	 * notification opens the menu list when an order is in progress (app order id above 0) and the
	 * splash screen otherwise.
	 */
	public void createFBLikeCouponNotification(Context context, int restoId, String restName){
		
		CouponData coupon = null;
		if(!AndroidAppUtil.isMasterApp()){
			try {
				coupon = getFBLikeCouponData_sync(true);
			} catch (ApplicationException e) {
				e.printStackTrace();
			}
			if(coupon!=null) {
				String title = "Like us on Facebook to get following coupon-\n"+coupon.getCouponDesc();
				Intent intent = new Intent(context, MenuListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("isFBLikeCouponNotification", true);
				intent.putExtra("msg", "Like us on Facebook to get following coupon-\n"+coupon.getCouponDesc());
				
				String body = coupon.getCouponDesc();
				String message = "Like us on Facebook to get special coupons";
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AndroidAppUtil.generateNotification(context, pIntent, body, false, 1005, true, null, message);
				new BannerService(context).createNotifBanner(restoId, message, title, "NC");
			} 
		} else{
			Intent intent;
			int currentAppOrderInProgess = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
			if(currentAppOrderInProgess>0){
				intent = new Intent(context, MenuListActivity.class);
			}else{
				intent = new Intent(context, SplashActivity.class);
			}
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", 1005);
			intent.putExtra("restaurantId", restoId);
			intent.putExtra("isFBLikeCouponNotification", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			String message = "Like us on Facebook to get special coupons";
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AndroidAppUtil.generateNotification(context, pIntent, message, false, 1005, true, null, restName);
		}
	}
	
	/**
	 * Looks up a coupon by code for the current person, restaurant and time, with public media
	 * coupons allowed and the phone number sent; returns the parsed "coupon" field for status "Y"
	 * and null otherwise.
	 */
	public CouponData getCoupon4Apply(String couponCode, String mobileNo) throws ApplicationException {
		
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("couponCode", couponCode);
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("currTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		requestMap.put("showPublicMediaCoupon", "Y");
		requestMap.put("phoneNo", mobileNo);
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1023", "s2107");
		RowVO rowVO = null;
		CouponData coupon = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			String status = rowVO.get("status");
			if("Y".equalsIgnoreCase(status)) {
				String couponData = rowVO.get("coupon");
				String[] cArray = couponData.split("~");
				coupon = getCouponObject(cArray, null);
				return coupon;
			} 
		} 
		return coupon;
	}
	
	/**
	 * With deleteExistingCoupon true, the local record of the stored in-progress id is deleted
	 * before the id is overwritten; the order matters because getInProgressCouponId reads the old
	 * value. A null coupon stores 0. A non-null coupon is also inserted locally when no record
	 * with its id exists, so getAppliedCoupon can find it later.
	 */
	public void setInProgressCoupon(CouponData coupon, boolean deleteExistingCoupon){
		if(deleteExistingCoupon){
			int existingCouponContucoupondId = getInProgressCouponId();
			if(existingCouponContucoupondId>0) {
				DatabaseManager.getInstance(context).getCouponDBHandler().deleteCoupon(existingCouponContucoupondId);
			}
		}
		int couponId = coupon != null ?  coupon.getCouponId() : 0;
		SharedPreference.getInstance(context).putInt("InProgressCouponId", couponId);
		if(coupon!=null && getAppliedCoupon(coupon.getCouponId())==null){
			DatabaseManager.getInstance(context).getCouponDBHandler().createCouponRecord(coupon);
		}
	}
	
	/**
	 * 0 means no coupon in progress, as written by setInProgressCoupon with a null coupon.
	 */
	public int getInProgressCouponId(){
		return SharedPreference.getInstance(context).getInt("InProgressCouponId");
	}
	
	/**
	 * String.valueOf turns a null argument into the text "null" rather than leaving it out.
	 * Returns the "availableCouponIds" field of the first row, or null when there is no row.
	 */
	public String getPublicMediaCoupon(String phoneNum, String couponIdStr) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("phoneNo", String.valueOf(phoneNum));
		requestMap.put("couponIds", String.valueOf(couponIdStr));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2214");
		RowVO rowVO = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			rowVO = responseVO.getTable().get(0);
		}
		String availableCouponIds = rowVO != null ? rowVO.get("availableCouponIds") : null;
		return availableCouponIds;
	}
	
	/**
	 * Asks the server to send the coupon to the email address; true only for status "Y". A null
	 * emailId is sent as the text "null".
	 */
	public boolean sendEmailPublicMediaCoupon(String emailId, int couponId) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("emailId", String.valueOf(emailId));
		requestMap.put("couponId", String.valueOf(couponId));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2215");
		RowVO rowVO = null;
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
			rowVO = responseVO.getTable().get(0);
		}
		String status = rowVO != null ? rowVO.get("status") : null;
		return "Y".equalsIgnoreCase(status);
	}
	
	/**
	 * Serialises the whole coupon with Gson into private preferences under "couponData"; commit
	 * writes synchronously and replaces any earlier value, and getCouonData reads the same key
	 * back.
	 */
	public void setCouponData(CouponData couponData) {
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(couponData);
		editor.putString("couponData", json);
		editor.commit();
	}
	
	/**
	 * Rebuilds a CouponData with Gson from the JSON saved by setCouponData.
	 */
	public CouponData getCouonData(){
		SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
	    Gson gson = new Gson();
	    String json = prefs.getString("couponData", "");
	    return gson.fromJson(json, CouponData.class);
	}
}
