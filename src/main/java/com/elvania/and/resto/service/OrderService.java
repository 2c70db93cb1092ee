/*
 * Manages a customer's food order on the device. It builds and prices the in-progress order from
 * local database tables, sends it and later actions (cancel, delete, repay, favourite, status and
 * list sync) to the server as flat key-value requests, and raises status and delay notifications.
 * Local state lives in two places: order, detail-line and per-line option rows reached through
 * DatabaseManager handlers, and small preference values such as expected delivery time, ASAP flag,
 * credits, gift data and the reorder flag. The id of the order in progress is kept in the
 * RestoAppCache app state; many methods read it, and saveOrderInfo with clearTempData set clears
 * it along with coupon, gift and time-slot state. Server replies are read only from the first row
 * of the response table.
 */
package com.elvania.and.resto.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.MyOrdersActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.db.handler.MenuItemOptionDBHandler;
import com.elvania.and.resto.db.handler.OrderDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailOptionDBHandler;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RowVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Each instance works through the Context given to the constructor. Methods here often create
 * further OrderService instances on the same Context; those share nothing with this one except the
 * database, the app cache and preferences.
 */
public class OrderService extends CommonService {

	public OrderService(Context context) {
		super(context);
	}

	/**
	 * Returns the payment-options string for a delivery type code. "D", "T" and "H" each read
	 * their own app-state setting and must match exactly, case included; any other value, null
	 * included, falls back to the general payment config.
	 */
	public String getPaymentConfigByDelType(String deliveryType) {
		if("D".equals(deliveryType))
			return RestoAppCache.getAppState(context).getPayOptForDineIn();

		if("T".equals(deliveryType))
			return RestoAppCache.getAppState(context).getPayOptForCarryOut();

		if("H".equals(deliveryType))
			return RestoAppCache.getAppState(context).getPayOptForDelivery();

		return RestoAppCache.getAppState(context).getPaymentConfig();
	}

	/**
	 * Returns the wait time in minutes from the selected restaurant's row. "D" and "T" are
	 * compared ignoring case; every other value, including null or "", takes the delivery time.
	 * The restaurant row for the selected id must exist, or the getter calls dereference null.
	 */
	public int getWaitTime4DelOption(String deliveryType) {
		RestaurantData restaurantData = DatabaseManager.getInstance(context).getRestaurantDBHandler()
				.getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());

		if( "D".equalsIgnoreCase(deliveryType) )
			return restaurantData.getOrderDineInTime();
		else if( "T".equalsIgnoreCase(deliveryType) )
			return restaurantData.getOrderPickupTime();
		else
			return restaurantData.getOrderDeliveryTime();
	}

	//for a scheduled order return the time selected by the user plus the wait time.
	//else return the later of the supplied time and the current time plus the wait time
	public long getValidExpDelTime4Order(String deliveryType, long expDelTime, boolean isScheduleFlag) {
		// A restaurant wait time of 0 is treated as 60 minutes, so an order is never promised for
		// the current instant.
		int waitTimeInMin = getWaitTime4DelOption(deliveryType);
		if(waitTimeInMin==0)
			waitTimeInMin = 60;

		// The Calendar's start time is overwritten in both branches, so only the settings DateUtil
		// gives it matter here.
		Calendar calendar = DateUtil.getCalanderObject(context, new Date());
		if(isScheduleFlag) {
			// Scheduled order: the wait is added to the user's chosen time whatever the current
			// time is. Example: chosen 12:00, wait 30 gives 12:30.
			calendar.setTime(new Date(expDelTime));
			calendar.add(Calendar.MINUTE, waitTimeInMin);
			return calendar.getTime().getTime();
		} else {
			// ASAP order: the earliest valid time is the current time plus the wait, and the
			// requested time is raised to it if earlier. Example: now 10:00, wait 45 gives 10:45;
			// a requested 10:30 becomes 10:45, while a requested 11:00 is kept.
			calendar.setTime(DateUtil.getCurrentTime(context));
			calendar.add(Calendar.MINUTE, waitTimeInMin);
			long validDeliveryTime = calendar.getTime().getTime();
			if(expDelTime < validDeliveryTime)
				return validDeliveryTime;
			else
				return expDelTime;
		}
	}

	/**
	 * Behaves exactly like the no-argument overload below: no restaurant dialog and no
	 * notification flags.
	 */
	public void navigate2MenuHomeAfterEditProfile() {
		navigate2MenuHomeActivity(false, false);
	}

	public void navigate2MenuHomeActivity() {
		navigate2MenuHomeActivity(false, false);
	}

	/**
	 * Opens menu home with only the restaurant-selection extra taken from the argument.
	 */
	public void navigate2MenuHomeActivity(boolean openRestaurantListDialog) {
		navigate2MenuHomeActivity(openRestaurantListDialog, false, false);
	}

	/**
	 * Opens menu home with the notification extras from the arguments and the restaurant-selection
	 * extra false.
	 */
	public void navigate2MenuHomeActivity(boolean isFromNotification, boolean fbLikeCouponNotification) {
		navigate2MenuHomeActivity(false, isFromNotification, fbLikeCouponNotification);
	}

	/**
	 * Every overload ends here. The three booleans travel as intent extras under fixed keys that
	 * MenuListActivity is expected to read. FLAG_ACTIVITY_CLEAR_TOP removes any activities above
	 * an existing MenuListActivity in the task instead of stacking a second copy.
	 */
	public void navigate2MenuHomeActivity(boolean openRestaurantListDialog, boolean isFromNotification, boolean fbLikeCouponNotification) {
		Intent intent4Menu = new Intent(context, MenuListActivity.class);
		intent4Menu.putExtra("isFromRestaurantSelection", openRestaurantListDialog);
		intent4Menu.putExtra("isFromNotification", isFromNotification);
		intent4Menu.putExtra("isFBLikeCouponNotification", fbLikeCouponNotification);
		intent4Menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent4Menu);
	}

	/**
	 * Inserts a new order row; failures reach the caller as ApplicationException.
	 */
	public void createNewOrder(OrderData orderData) throws ApplicationException {
		DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData);
	}

	/**
	 * Removes one order from the bottom up: the options of each detail line, then the detail
	 * lines, then the order row, so no child rows are left after their parent is gone. Detail
	 * lookups use appOrderId only; orderId goes only to the final order-row delete.
	 */
	public void deleteOrderData(int orderId, int appOrderId) {
		OrderDetailDBHandler orderDetailDBHandler =  DatabaseManager.getInstance(context).getOrderDetailDBHandler();

		ArrayList<OrderDetailData> listOrderDetailData = orderDetailDBHandler.getOrderDetailListMap(appOrderId);
		OrderDetailOptionDBHandler orderDetailOptionDBHandler =  DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		// Detail ids are gathered before any delete, because the option rows are found through
		// them and they would be unreachable once the detail rows are gone.
		for(OrderDetailData orderDetailData:listOrderDetailData)
			orderDetailOptionDBHandler.deleteOrderDetailOptionData(orderDetailData.getAppOrderDetailId(), 0);
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteAllOrderDetails(appOrderId);
		DatabaseManager.getInstance(context).getOrderDBHandler().deleteOrderData(orderId, appOrderId);

		// If the deleted order was the one in progress, every piece of in-progress state is
		// cleared: current id, delivery option, stored times with ASAP "N", gift and coupon data,
		// credits and the reorder flag.
		if(appOrderId == RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()) {
			AppService appService = new AppService(context);
			appService.changeCurrentOIPId(0);
			appService.changeSelectedDeliveryOption("", 0, "", 0);
			OrderService orderService = new OrderService(context);
			orderService.saveOrderInfo(0, 0, "N", true);
			// Passing 0 also clears the stored selected-credits string, because
			// saveAvailableCredits does that for a zero amount.
			orderService.saveAvailableCredits(0);
			orderService.setReorderFlag("");
		}
	}

	public void changeFrDetails(int appOrderId, String frCode, String frComment, String frTitle) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateFrDetails(appOrderId, frCode, frComment, frTitle);
	}

	/**
	 * Pass-through read; the meaning of each filter argument is set by
	 * OrderDBHandler.getOrderData.
	 */
	public OrderData getOrderData(int orderId, String paymentStatus, int appOrderId, boolean isFavouriteOper, int restaurantId) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(orderId, paymentStatus, appOrderId, isFavouriteOper, restaurantId);
	}

	public void changeOrderStatus(int orderId, String orderStatus) {
		// Finds the row by server orderId and passes 0 in the slot that other calls use for the
		// local appOrderId.
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(0, orderId, orderStatus);
	}

	/**
	 * Stores the credit amount applied to the local order; the chosen credit entries themselves
	 * live in preferences (see saveSelectedCredits).
	 */
	public void changeAppliedCredit(int appOrderId, float creditAmount) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateAppliedCredit(appOrderId, creditAmount);
	}

	/**
	 * tipInCash is stored as given, and processOrdersWithServer later sends it unchanged.
	 */
	public void changeOrderTipAmt(int appOrderId, float tipAmount, String tipInCash) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderTipAmount(appOrderId, tipAmount, tipInCash);
	}

	public void updateSmsEmailPermission(int appOrderId, String sendSmsTo, String sendEmailTo) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateSmsEmailPermission(appOrderId, sendSmsTo, sendEmailTo);
	}

	public void updateAdhocDiscount(int appOrderId, float adhocDiscount) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateAdhocDiscount(appOrderId,adhocDiscount);
	}

	/**
	 * Deletes every local order returned by getOrderList with all filters off. When
	 * isTokenRegistration is true, the order in progress is skipped and kept. For each order
	 * removed, option rows, detail rows and the order row are deleted in that order, as in
	 * deleteOrderData.
	 */
	public void deleteAllOrders(boolean isTokenRegistration) {
		ArrayList<OrderData> listData = getOrderList(0, false, false, false);

		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

		for(OrderData data:listData) {
			// Checked first, so the kept in-progress order also keeps its detail lines and its
			// coupon.
			if(isTokenRegistration && data.getAppOrderId() == RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()) {
				continue;
			}

			ArrayList<OrderDetailData> listOrderDetailData = orderDetailDBHandler.getOrderDetailListMap(data.getAppOrderId());
			for(OrderDetailData orderDetailData:listOrderDetailData)
				orderDetailOptionDBHandler.deleteOrderDetailOptionData(orderDetailData.getAppOrderDetailId(), 0);
			orderDetailDBHandler.deleteAllOrderDetails(data.getAppOrderId());

			// Reached for the in-progress order only when isTokenRegistration is false; its stored
			// times and temp data are reset before its row goes.
			if(data.getAppOrderId() == RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess())
				new OrderService(context).saveOrderInfo(0, 0, "N", true);

			// A coupon id above 0 marks an applied coupon. It is deleted unless CouponService
			// still holds it as the coupon in progress, which keeps a coupon the user has selected
			// for a new order.
			if(data.getAppliedCouponId() > 0 && data.getAppliedCouponId() != new CouponService(context).getInProgressCouponId()){
				DatabaseManager.getInstance(context).getCouponDBHandler().deleteCoupon(data.getAppliedCouponId());
			}
			orderDBHandler.deleteOrderData(0, data.getAppOrderId());
		}
	}

	/**
	 * Zeroes the order's discount amounts first, then removes the coupon record itself.
	 */
	public void deleteAppliedCoupon(int appOrderId, int couponId) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(appOrderId, 0, 0);
		DatabaseManager.getInstance(context).getCouponDBHandler().deleteCoupon(couponId);
	}

	/**
	 * Stores the loyalty discount and the points it consumed together, so they stay consistent on
	 * the order row.
	 */
	public void changeLoyaltyDiscAndConsumedPoints4Order(int appOrderId, float loyaltyDiscount, int loyaltyPointConsumed) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyDiscAndConsumedPoint4Order(appOrderId, loyaltyDiscount, loyaltyPointConsumed);
	}

	public ArrayList<OrderData> getOrderList(int startFromOrderId, boolean isGetFavouriteOrder, boolean isGetPlacedOrders, boolean isGetDeliveredOrders) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList(startFromOrderId, isGetFavouriteOrder, isGetPlacedOrders, isGetDeliveredOrders);
	}

	public boolean isOrdersAvailable(String paymentStatus, int restaurantId, boolean isApplyRestaurantFilter) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().isOrdersAvailable(paymentStatus, restaurantId, isApplyRestaurantFilter);
	}

	/**
	 * Submits the order in one synchronous request and applies the result locally. The returned
	 * array holds the result flag, the validation message, the time-slot limit message and the
	 * per-day quantity limit message, in that order. When no reply row arrives the flag stays "N"
	 * and the messages stay "", so callers can read every slot without a null check on the array.
	 */
	public String[] processOrdersWithServer(OrderData orderData, boolean isPaytmPaymentInProgress) throws ApplicationException {
		String[] resultArr = new String[4];
		// createRequestObject supplies the base request fields from the app config; every key
		// below is added to that map.
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));

		int appOrderId = orderData.getAppOrderId();
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		// New orders are always submitted with status "OP"; the local status is set from the
		// payment result after the reply.
		requestMap.put("orderStatus", "OP");

		String deliveryType = orderData.getDeliveryType();
		// orderTime is taken once. The same value is sent as orderDate and later written to the
		// local row by updateOrderInfo, so the device and the server record one time.
		long orderTime = DateUtil.getCurrentTime(context).getTime();
		requestMap.put("orderDate", String.valueOf(orderTime));
		requestMap.put("expDelivery", String.valueOf(orderData.getExpDelivery()));
		requestMap.put("totalAmt", String.valueOf(orderData.getTotalAmount()));
		requestMap.put("tipAmt", String.valueOf(orderData.getTipAmount()));
		requestMap.put("taxAmt", String.valueOf(orderData.getTaxAmount()));
		requestMap.put("discountAmt", String.valueOf(orderData.getDiscountAmt()));
		requestMap.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
		requestMap.put("orderType", orderData.getOrderType());
		requestMap.put("masterFacId", String.valueOf(37));

		requestMap.put("frCode", orderData.getFrCode());
		requestMap.put("frComments", orderData.getFrComment());
		requestMap.put("memberLgnId", RestoAppCache.getAppConfig(context).getUserLoginId());
		requestMap.put("comments", orderData.getComments());
		requestMap.put("deliveryType", deliveryType);
		requestMap.put("smsPermission", orderData.getSmsPermission());
		requestMap.put("emailpermission", orderData.getEmailPermission());
		requestMap.put("adhocDiscount", String.valueOf(orderData.getAdhocDiscount()));

		// The corporate delivery flag becomes "Y" only for "Y" in any case; anything else, null
		// included, sends "N".
		if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getCorporateDeliveryFlag())){
			requestMap.put("locationBaseDelivery", "Y");
		} else {
			requestMap.put("locationBaseDelivery", "N");
		}

		// Per-line fields go out as parallel "~"-separated lists with one position per detail
		// line, in the order getOrderDetailList returns them, so the server pairs entries by
		// index. With no detail lines every list stays null and those keys map to null.
		String menuIds = null, menuQtys = null, prices = null, priceLabels = null, orderDetailOptions = null, loyaltyDiscounts=null,
				orderNotes=null, aryClosedDealMenuStatus = null;
		OrderDetailDBHandler orderDetailDBHandler = new OrderDetailDBHandler(context);
		ArrayList<OrderDetailData> listOrderDetailData = orderDetailDBHandler.getOrderDetailList(appOrderId, 0, null);
		int listSize = listOrderDetailData.size(), i=0;
		OrderDetailData orderDetailData;
		// Example: two lines with menu ids 5 and 9 and quantities 1 and 2 give menuIds "5~9" and
		// menuQtys "1~2". Blank price labels and notes are sent as the literal "null" and a blank
		// closed-deal status as "N", so every list keeps the same number of positions.
		for(i=0; i < listSize; i++) {
			orderDetailData = listOrderDetailData.get(i);
			if(i==0) {
				menuIds = String.valueOf(orderDetailData.getMenuId());
				menuQtys = String.valueOf(orderDetailData.getMenuQuantity());
				prices = String.valueOf(orderDetailData.getPrice());
				// removeEntrySeparator turns any "~" inside the label into a space, so user text
				// cannot add extra positions to the list.
				priceLabels = AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? "null" : removeEntrySeparator(orderDetailData.getPriceLabel());
				loyaltyDiscounts = String.valueOf(orderDetailData.getLoyaltiAmtApplied());
				// Each line's options are packed into one position with their own "_" and "#"
				// separators by getMenuOptionString.
				orderDetailOptions = getMenuOptionString(orderDetailData.getAppOrderDetailId());
				orderNotes = AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) ? "null" : removeEntrySeparator(orderDetailData.getOrderNotes());
				aryClosedDealMenuStatus = AndroidAppUtil.isBlank(orderDetailData.getClosedDealMenu()) ? "N" : orderDetailData.getClosedDealMenu();
			} else {
				// Later lines are appended with a leading "~", so the first line must set each
				// list without a separator.
				menuIds = menuIds + "~" + orderDetailData.getMenuId();
				menuQtys = menuQtys + "~" + orderDetailData.getMenuQuantity();
				prices = prices + "~" + orderDetailData.getPrice();
				priceLabels = priceLabels + "~" +( AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? "null" : removeEntrySeparator(orderDetailData.getPriceLabel()));
				loyaltyDiscounts = loyaltyDiscounts +"~" +  String.valueOf(orderDetailData.getLoyaltiAmtApplied());
				orderDetailOptions = orderDetailOptions + "~" + getMenuOptionString(orderDetailData.getAppOrderDetailId());
				orderNotes = (orderNotes + "~" + (AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) ? "null" : removeEntrySeparator(orderDetailData.getOrderNotes())));
				aryClosedDealMenuStatus = aryClosedDealMenuStatus + "~" + ( AndroidAppUtil.isBlank(orderDetailData.getClosedDealMenu()) ? "N":orderDetailData.getClosedDealMenu());
			}
		}

		requestMap.put("menuIds", menuIds);
		requestMap.put("menuQtys", menuQtys);
		requestMap.put("prices", prices);
		requestMap.put("priceLabels", priceLabels);
		requestMap.put("orderDetailOptions", orderDetailOptions);
		requestMap.put("loyaltyAmntApplied", loyaltyDiscounts);
		requestMap.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
		requestMap.put("orderNotes", orderNotes);
		requestMap.put("closedDealMenuStatus", aryClosedDealMenuStatus);

		requestMap.put("deliveryAddressId",String.valueOf(orderData.getDeliveryAddressId()));
		requestMap.put("deliveryCharges", String.valueOf(orderData.getDeliveryCharges()));
		requestMap.put("loyaltiDiscount", String.valueOf(orderData.getLoyaltiAmtApplied()));
		requestMap.put("favouriteOrder", orderData.getFavouriteOrder());
		requestMap.put("favouriteOrderTag", orderData.getFavouriteOrderTag());

		requestMap.put("token", orderData.getToken());
		requestMap.put("cardNumber", orderData.getCardNumber());
		requestMap.put("cvc", orderData.getCvc());

		requestMap.put("expMonth", String.valueOf(orderData.getExpMonth()));
		requestMap.put("expYear", String.valueOf(orderData.getExpYear()));
		requestMap.put("cardType", orderData.getCardType());
		requestMap.put("receiptEmail", orderData.getReceiptEmail());
		requestMap.put("currTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));

		requestMap.put("lastName", orderData.getCustomerLName());
		requestMap.put("firstName", orderData.getCustomerFName());
		// When the login status is not 1, the guest's phone, email and name are taken from the
		// single stored person record.
		if(AndroidAppUtil.getUserLogInStatus(context) != 1) {
			PersonData personData = DatabaseManager.getInstance(context).getPersonDBHandler().getPersonData();
			requestMap.put("guestUserPhone", personData.getPhoneNumber());
			requestMap.put("guestUserEmailId", personData.getEmailId());
			requestMap.put("guestUserName", personData.getCustomerName());
		}
		requestMap.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));
		requestMap.put("asapFlag", orderData.getAsapFlag());
		requestMap.put("creditApplied", String.valueOf(orderData.getCreditApplied()));
		requestMap.put("isPaytmPaymentInProgress", isPaytmPaymentInProgress ? "Y" : "N");
		requestMap.put("masterFacId", String.valueOf(37));

		// Gift details come from preferences; after resetGiftMenu they are "".
		requestMap.put("giftEmailId", new OrderService(context).getGiftMealFrdEmail());
		requestMap.put("giftMobile", new OrderService(context).getGiftMealFrdMobileNo());
		requestMap.put("giftMessage", new OrderService(context).getGiftMealMsg());
		requestMap.put("tipInCash", orderData.getTipInCash());
		String usedCreditDetails = null;
		// Selected credit entries are sent only when a positive credit amount is applied;
		// otherwise the key maps to null.
		if(orderData.getCreditApplied() > 0) {
			usedCreditDetails = getSelectedCredits();
		}
		requestMap.put("usedCreditDetails", usedCreditDetails);
		requestMap.put("androidPayPayment", orderData.getIsAndroidPayPayment());
		// The reorder flag set by createReorder is sent once and cleared before the request is
		// made, so it does not carry over to a later submission even when this one fails.
		requestMap.put("reorderFlag", new OrderService(context).getReorderFlag());
		requestMap.put("dineInNumberofGuest", String.valueOf(orderData.getDineInNumberofGuest()));
		new OrderService(context).setReorderFlag("");

		RowVO rowVO = null;
		// Defaults for the four result slots, kept when the server returns no row.
		resultArr[0] = "N";
		resultArr[1] = "";
		resultArr[2] = "";
		resultArr[3] = "";
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s003");
		// Only the first row of the reply table is read; any further rows are ignored.
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			resultArr[0] = rowVO.get("result");
			resultArr[1] = rowVO.get("validationMsg");
			resultArr[2] = rowVO.get("maxOrderPerTimeSlotLimitMsg");
			resultArr[3] = rowVO.get("maxQtyPerDayLimitMsg");

			// Success is an exact "Y". Only then are the server's payment outcome and ids copied
			// to the order object and the local row.
			if("Y".equals(resultArr[0])) {
				orderData.setPaymentComment(rowVO.get("paymentComment"));
				orderData.setPaymentStatus(rowVO.get("paymentStatus"));
				orderData.setPaymentTransactionNo(rowVO.get("paymentTransId"));
				orderData.setOrderId(AndroidAppUtil.parseInt(rowVO.get("orderId")));
				orderData.setLoyaltyPointEarned(AndroidAppUtil.parseInt(rowVO.get("loyaltyPointEarned")));
				// The customer id from the reply is used only when the order has none yet, i.e.
				// when its id is 0 or less.
				orderData.setCustomerId(orderData.getCustomerId() <= 0 ? AndroidAppUtil.parseInt(rowVO.get("customerId")) : orderData.getCustomerId());

				OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
				// Links the local row to the server orderId and display id and stores the
				// submission time taken earlier.
				orderDBHandler.updateOrderInfo(AndroidAppUtil.parseInt(rowVO.get("orderId")), appOrderId, AndroidAppUtil.parseInt(rowVO.get("displayOrderId")), orderTime);
				// The card convenience charge is stored only when the payment status is exactly
				// "D"; any other status stores 0.
				orderDBHandler.updatePaymentStatus(appOrderId, orderData.getPaymentStatus(), orderData.getPaymentComment(), orderData.getPaymentTransactionNo(),
						"D".equals(orderData.getPaymentStatus()) ? orderData.getCardConvCharges() : 0);

				// Status "D" or "N" sets the local order to "OP"; any other value, such as "F", ""
				// or null, sets "NP".
				String updatedOrderStatus = !"D".equals(orderData.getPaymentStatus()) && !"N".equals(orderData.getPaymentStatus()) ?
						"NP" : "OP";
				orderDBHandler.updateOrderStatus(appOrderId, 0, updatedOrderStatus);
				// A blank status also counts as placed here, together with "D" and "N" in any
				// case.
				boolean isPlacedOrder = AndroidAppUtil.isBlank(orderData.getPaymentStatus())
						|| "D".equalsIgnoreCase(orderData.getPaymentStatus())
						|| "N".equalsIgnoreCase(orderData.getPaymentStatus());

				// For a placed order, stored guest details and the selected restaurant's delivery
				// addresses are removed when the user is not logged in. Credits are cleared, and
				// the in-progress state is reset so the next order starts empty.
				if(isPlacedOrder) {
					if(AndroidAppUtil.getUserLogInStatus(context) != 1) {
						DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
						DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteAllAddress(RestoAppCache.getAppState(context).getSelectedRestoId(), 0);
					}
					saveAvailableCredits(0);
					new OrderService(context).saveOrderInfo(0, 0, "N", true);
				}
			}
		}
		return resultArr;
	}

	/**
	 * Makes a failed order the in-progress order again. The handler resets the row, then the
	 * current id and delivery option are restored, and both stored times are set to the order's
	 * expected delivery with its ASAP flag, without clearing temp data.
	 */
	public void resetOrderInfo(OrderData orderData, boolean clearDeliveryInfo) {
		DatabaseManager.getInstance(context).getOrderDBHandler().resetOrderOnFailure(orderData.getAppOrderId());

		AppService appService = new AppService(context);
		// Must run before saveOrderInfo, which writes the times to whichever order id is in
		// progress at that moment.
		appService.changeCurrentOIPId(orderData.getAppOrderId());
		appService.changeSelectedDeliveryOption(orderData.getDeliveryType(), orderData.getDineInNumberofGuest(),
				RestoAppCache.getAppState(context).getCorporateDeliveryFlag(), RestoAppCache.getAppState(context).getCorporateDeliveryId());

		saveOrderInfo(orderData.getExpDelivery(), orderData.getExpDelivery(), orderData.getAsapFlag(), false);
		// The order date is set to expected delivery only on the passed object, matching the
		// orderTime just stored.
		orderData.setOrderDate(orderData.getExpDelivery());

		// Delivery charge and address are cleared only on the object; the database row is not
		// changed by this step.
		if(clearDeliveryInfo) {
			orderData.setDeliveryCharges(0);
			orderData.setDeliveryAddressId(0);
		}
	}

	// Free text inside one positional entry must not contain the "~" entry separator.
	private String removeEntrySeparator(String value) {
		return value.replace("~", " ");
	}

	/**
	 * Encodes one detail line's options as "id_option_price#" per option. Example: option 3
	 * "Large" at 1.5 then option 7 "Cheese" at 0.5 gives "3_Large_1.5#7_Cheese_0.5#". An empty
	 * list gives "" and a null list gives the literal "null".
	 */
	private String getMenuOptionString(int appOrderDetailId) {
		StringBuilder builder = new StringBuilder();
		OrderDetailOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		ArrayList<OrderDetailOptionData> orderDetailOptionDataList = dbHandler.getOrderDetailOptionList(appOrderDetailId, false);
		if(orderDetailOptionDataList!=null) {
			for(OrderDetailOptionData menuOptionData: orderDetailOptionDataList) {
				builder.append(menuOptionData.getMenuOptionId()).append("_").append(menuOptionData.getMenuOption()).append("_");
				builder.append(menuOptionData.getPrice()).append("#");
			}
		} else {
			builder.append("null");
		}
		return builder.toString();
	}

	/**
	 * Posts an order-status notification and a banner. In the master app with no order in
	 * progress, a tap opens SplashActivity with launch extras for that restaurant; otherwise it
	 * opens MyOrdersActivity. The restaurant name is passed only in the master app. A status code
	 * not listed below leaves the message "", but the notification and banner are still created.
	 */
	public void createOrderStatusNotification(Context context, int orderId, String orderStatus, int restaurantId, String restaurantName) {
		Intent intent = null;

		if (AndroidAppUtil.isMasterApp() && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() <= 0) {
			intent = new Intent(context, SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", 1001);
			intent.putExtra("restaurantId", restaurantId);
		} else {
			intent = new Intent(context, MyOrdersActivity.class);
		}
		intent.putExtra("restName", AndroidAppUtil.isMasterApp()?restaurantName:null);
		intent.putExtra("isFromNotification", true);

		String message = "";
		// Status codes are matched ignoring case; each gives a fixed sentence containing the order
		// id.
		if("ORD".equalsIgnoreCase(orderStatus)){
			message = "Order Id "+orderId+" is ready for delivery";
		} else if("OD".equalsIgnoreCase(orderStatus)) {
			message = "Order Id "+orderId+" is delivered";
			// Only the delivered status adds the deliveredOrderId extra for the target activity.
			intent.putExtra("deliveredOrderId", orderId);
		} else if("OPR".equalsIgnoreCase(orderStatus)){
			message = "Order Id "+orderId+" is in progress";
		} else if("OP".equalsIgnoreCase(orderStatus)){
			message = "Order Id "+orderId+" is placed";
		} else if("OCL".equalsIgnoreCase(orderStatus)){
			message = "Order Id "+orderId+" is canceled";
		} else if("PFD".equalsIgnoreCase(orderStatus)){
			message = "Order Id "+orderId+" delivery is in progress";
		}

		// NEW_TASK is required when starting an activity from a non-activity Context, and
		// CLEAR_TASK clears the existing task so the target opens as its root.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with this intent's, so a tap always carries the latest status.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,	intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Notification id 1001 is the same one generateOrderDelayNotification passes.
		AndroidAppUtil.generateNotification(context, pendingIntent, message, false, 1001, true, null, AndroidAppUtil.isMasterApp()?restaurantName:null);
		new BannerService(context).createNotifBanner(restaurantId, "Your Order status", message, "NO");
	}

	/**
	 * Asks the server for status changes to this customer's orders at the selected restaurant.
	 * Each value in the first reply row has the form "orderId~status" and the keys are ignored.
	 * Example: "1234~OD" sets server order 1234 to "OD". Returns true if at least one entry was
	 * applied.
	 */
	public boolean  getOrderStatus_sync() throws ApplicationException {
		boolean isStatusUpdated = false;
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("validateTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));

		RowVO rowVO = null;
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2012");
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

		if(rowVO!=null) {
			String[] aryStatusData;
			for(String strDateKey : rowVO.keySet()) {
				aryStatusData = rowVO.get(strDateKey).split("~");
				orderDBHandler.updateOrderStatus(0, AndroidAppUtil.parseInt(aryStatusData[0]), aryStatusData[1]);
				isStatusUpdated = true;
			}
		}
		return isStatusUpdated;
	}

	/**
	 * Validates a code with the server. On status "Y" in any case, the code and title are stored
	 * on the order in progress with an empty comment, and the title is returned. Otherwise "" is
	 * returned and nothing is stored.
	 */
	public String validateFRCodeWithServer(String frCode) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("frCode", frCode);
		requestMap.put("validateTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));

		RowVO rowVO = null;
		String frTitle = "";
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2018");
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			if("Y".equalsIgnoreCase(rowVO.get("status"))) {
				DatabaseManager.getInstance(context).getOrderDBHandler().updateFrDetails(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), frCode, "", rowVO.get("frTitle"));
				frTitle = rowVO.get("frTitle");
			}
		}
		return frTitle;
	}

	public void updateOrderUserNote(int appOrderId, int orderId, String userNote) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateUserNote(appOrderId, orderId, userNote);
	}

	public String getUserNote (int appOrderId) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getUserNote(appOrderId);
	}

	/**
	 * Sends the server the ids of orders already stored locally so it can return the missing ones.
	 * The handler's placed-orders flag is set and the selected restaurant id is passed as its
	 * first argument. Each value in the reply row is one "~"-separated order record, parsed by
	 * getOrderDataObject and inserted as a new local order. Returns true if any record was
	 * inserted.
	 */
	public boolean getOrderList_sync() throws ApplicationException {
		boolean isStatusUpdated = false;

		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("customerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));

		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		ArrayList<OrderData> listData = orderDBHandler.getOrderList(RestoAppCache.getAppState(context).getSelectedRestoId(), false, true, false);
		StringBuilder builder = new StringBuilder();
		for(OrderData data: listData) {
			// Every id is followed by "~", so ids 101 and 102 give "101~102~", and an empty list
			// sends "".
			builder.append( String.valueOf(data.getOrderId()) ).append("~");
		}
		requestMap.put("orderIds",builder.toString());
		RowVO rowVO = null;
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2021");
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}
		orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		if(rowVO!=null) {
			String[] aryStatusData;
			for(String strDateKey : rowVO.keySet()) {
				aryStatusData = rowVO.get(strDateKey).split("~");
				orderDBHandler.createOrderRecord(getOrderDataObject(aryStatusData));
				isStatusUpdated = true;
			}
		}
		return isStatusUpdated;
	}

	/**
	 * Requests cancellation and returns true only if the server status is "Y" in any case; the
	 * local status then becomes "OCL", found by server orderId. The refund fields are written to
	 * the row and the object whenever a reply row arrives, even if the cancellation was not
	 * confirmed.
	 */
	public boolean processOrderCancelRequest(OrderData orderData) throws ApplicationException {
		boolean isOrderCanceled = false;
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(orderData.getOrderId()));
		requestMap.put("currTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));
		RowVO rowVO = null;
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2024");
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
			if("Y".equalsIgnoreCase(rowVO.get("status"))){
				orderDBHandler.updateOrderStatus(0, orderData.getOrderId(), "OCL");
				isOrderCanceled = true;
			}
			orderDBHandler.updateRefundStatus(orderData.getAppOrderId(), rowVO.get("refundStatus"), rowVO.get("refundComment"), rowVO.get("refundTransId"));

			orderData.setRefundStatus(rowVO.get("refundStatus"));
			orderData.setRefundComments(rowVO.get("refundComment"));
			orderData.setRefundTransactionNo(rowVO.get("refundTransId"));
		}
		return isOrderCanceled;
	}

	/**
	 * Deletes the order on the server, and after a confirmed "Y" deletes the local order and its
	 * child rows by appOrderId. This also resets in-progress state if that order was in progress.
	 */
	public boolean processDeleteOrderRequest(OrderData orderData) throws ApplicationException {
		boolean result = false;
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(orderData.getOrderId()));
		RowVO rowVO = null;
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2042");
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {
			if("Y".equalsIgnoreCase(rowVO.get("status"))) {
				result = true;
				deleteOrderData(0, orderData.getAppOrderId());
			}
		}
		return result;
	}


	/**
	 * Retries payment for an existing order. With a card, success means the reply's payment status
	 * is "D" in any case, and the convenience charge is stored only for an exact "D". Without a
	 * card, success means an exact status "Y". On success the order goes back to "OP" by
	 * appOrderId, earned points are copied, credits are cleared and, when the user is not logged
	 * in, stored guest details are removed.
	 */
	public boolean processRepayment(OrderData orderData, boolean isCardPayment) throws ApplicationException {
		boolean result = false;
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(orderData.getOrderId()));
		requestMap.put("token", orderData.getToken());
		requestMap.put("receiptEmail", orderData.getReceiptEmail());
		requestMap.put("currTime", String.valueOf(DateUtil.getCurrentTime(context).getTime()));

		requestMap.put("cardNumber", orderData.getCardNumber());
		requestMap.put("cvc", orderData.getCvc());
		requestMap.put("expMonth", String.valueOf(orderData.getExpMonth()));
		requestMap.put("expYear", String.valueOf(orderData.getExpYear()));
		requestMap.put("lastName", orderData.getCustomerLName());
		requestMap.put("firstName", orderData.getCustomerFName());
		requestMap.put("cardType", orderData.getCardType());
		requestMap.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));

		requestMap.put("payByCard", isCardPayment ? "Y" : "N");

		requestMap.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
		requestMap.put("creditApplied", String.valueOf(orderData.getCreditApplied()));
		requestMap.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
		String usedCreditDetails = null;
		// As at submission, the selected credit entries are sent only when a positive credit
		// amount is applied.
		if(orderData.getCreditApplied() > 0) {
			usedCreditDetails = getSelectedCredits();
		}
		requestMap.put("usedCreditDetails", usedCreditDetails);
		requestMap.put("masterFacId", String.valueOf(37));

		RowVO rowVO = null;
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2038");
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null) {

			// Only card payments copy the payment outcome back, because only they produce a
			// payment status in the reply.
			if(isCardPayment){
				orderData.setPaymentStatus(rowVO.get("paymentStatus"));
				orderData.setPaymentComment(rowVO.get("paymentComment"));
				orderData.setPaymentTransactionNo(rowVO.get("paymentTransId"));

				OrderDBHandler orderDBHandler = new OrderDBHandler(context);
				orderDBHandler.updatePaymentStatus(orderData.getAppOrderId(), orderData.getPaymentStatus(), orderData.getPaymentComment(),
						orderData.getPaymentTransactionNo(),
						"D".equals(orderData.getPaymentStatus()) ? orderData.getCardConvCharges() : 0);
				result = "D".equalsIgnoreCase(orderData.getPaymentStatus());
			} else {
				result = "Y".equals(rowVO.get("status"));
			}
			if(result) {
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(orderData.getAppOrderId(), 0, "OP");
				orderData.setLoyaltyPointEarned(AndroidAppUtil.parseInt(rowVO.get("loyaltyPointEarned")));
				saveAvailableCredits(0);

				if(AndroidAppUtil.getUserLogInStatus(context) != 1) {
					DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
				}
			}
		}
		return result;
	}

	/**
	 * The local favourite flag and tag change only after the server returns status "Y" in any
	 * case, so the two sides do not diverge.
	 */
	public boolean changeFavouriteOrder_sync(int orderId, int appOrderId, String favouriteOrder, String favouriteOrderTag) throws ApplicationException {
		boolean isStatusUpdated = false;
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("orderId", String.valueOf(orderId));
		requestMap.put("favouriteOrder", favouriteOrder);
		requestMap.put("favouriteOrderTag", favouriteOrderTag);

		RowVO rowVO = null;
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1022", "s2036");
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}

		if(rowVO!=null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateFavouriteOrder(appOrderId, favouriteOrder, favouriteOrderTag);
			isStatusUpdated = true;
		}
		return isStatusUpdated;
	}

	/**
	 * Builds an OrderData from one "~"-split server record. Fields are read by position 0 through
	 * 30, and each value is read through getValueAtIndex.
	 */
	private OrderData getOrderDataObject(String[] aryData) {
		OrderData data = new OrderData();
		data.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(aryData, 0)));
		data.setDisplayOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(aryData, 1)));
		data.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(aryData, 2)));
		data.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(aryData, 3)));
		data.setAppliedCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(aryData, 4)));
		data.setOrderStatus(AndroidAppUtil.getValueAtIndex(aryData, 5));

		data.setOrderDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(aryData, 6)));
		data.setTotalAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 7)));
		data.setTipAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 8)));
		data.setTaxAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 9)));
		data.setDiscountAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 10)));
		data.setExpDelivery(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(aryData, 11)));

		data.setOrderType(AndroidAppUtil.getValueAtIndex(aryData, 12));
		data.setFrCode(AndroidAppUtil.getValueAtIndex(aryData, 13));
		data.setFrComment(AndroidAppUtil.getValueAtIndex(aryData, 14));
		data.setDeliveryType(AndroidAppUtil.getValueAtIndex(aryData, 15));
		data.setDeliveryAddressId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(aryData, 16)));
		data.setDeliveryCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 17)));
		data.setLoyaltiAmtApplied(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 18)));

		data.setFavouriteOrder(AndroidAppUtil.getValueAtIndex(aryData, 19));
		data.setFavouriteOrderTag(AndroidAppUtil.getValueAtIndex(aryData, 20));
		// Position 21 chooses what positions 22 and 23 hold: "P" in any case makes them payment
		// status and comment, and any other value makes them refund status and comments. Positions
		// 24 and 25 are always the payment and refund transaction numbers.
		if("P".equalsIgnoreCase(AndroidAppUtil.getValueAtIndex(aryData, 21))) {
			data.setPaymentStatus(AndroidAppUtil.getValueAtIndex(aryData, 22));
			data.setPaymentComment(AndroidAppUtil.getValueAtIndex(aryData, 23));
		} else {
			data.setRefundStatus(AndroidAppUtil.getValueAtIndex(aryData, 22));
			data.setRefundComments(AndroidAppUtil.getValueAtIndex(aryData, 23));
		}
		data.setPaymentTransactionNo(AndroidAppUtil.getValueAtIndex(aryData, 24));
		data.setRefundTransactionNo(AndroidAppUtil.getValueAtIndex(aryData, 25));
		data.setCardConvCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 26)));
		data.setCreditApplied(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 27)));
		data.setDelayTimeInMin(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(aryData, 28)));
		data.setTipInCash(AndroidAppUtil.getValueAtIndex(aryData, 29));
		data.setAdhocDiscount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(aryData, 30)));
		return data;
	}

	//returns -1 when the order has no items, 2 when an option price has changed,
	//0 when an item or option is no longer available, else 1
	public int createReorder(int appOrderId) {
		// Any order already in progress is deleted first, so the copy becomes the only in-progress
		// order.
		if(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0) {
			deleteOrderData(0, RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
		}
		// The stored order is loaded and everything tied to its earlier placement is cleared: ids,
		// coupon, delivery, fr fields, loyalty, times, tip, discount, comments, favourite, payment
		// and refund. It becomes a new "OIP" ASAP order; other fields carry over as loaded.
		OrderData currentOrderData = getOrderData(appOrderId, null, 0, false, RestoAppCache.getAppState(context).getSelectedRestoId());
		currentOrderData.getTotalAmount();
		currentOrderData.setAppOrderId(0);
		currentOrderData.setOrderId(0);
		currentOrderData.setAppliedCouponId(0);
		currentOrderData.setDeliveryAddressId(0);
		currentOrderData.setDeliveryCharges(0);
		currentOrderData.setDeliveryType("");
		currentOrderData.setFrCode("");
		currentOrderData.setFrTitle("");
		currentOrderData.setFrComment("");
		currentOrderData.setLoyaltiAmtApplied(0);
		currentOrderData.setLoyaltyPointConsumed(0);
		currentOrderData.setExpDelivery(0);
		currentOrderData.setOrderDate(0);
		currentOrderData.setAsapFlag("Y");
		currentOrderData.setOrderStatus("OIP");
		currentOrderData.setTipAmount(0);
		currentOrderData.setDiscountAmt(0);
		currentOrderData.setComments("");
		currentOrderData.setFavouriteOrder("N");
		currentOrderData.setFavouriteOrderTag("");
		currentOrderData.setPaymentStatus("");
		currentOrderData.setPaymentTransactionNo("");
		currentOrderData.setPaymentComment("");
		currentOrderData.setRefundStatus("");
		currentOrderData.setRefundComments("");
		currentOrderData.setRefundTransactionNo("");
		currentOrderData.setCreatedTime(DateUtil.getCurrentTime(context).getTime());
		currentOrderData.setCardConvCharges(0);
		currentOrderData.setCreditApplied(0);
		currentOrderData.setDelayTimeInMin(0);
		// The flag "Y" is sent with the next submission. saveOrderInfo with clearTempData resets
		// the stored times and the in-progress id before the new id is assigned below.
		new OrderService(context).setReorderFlag("Y");
		new OrderService(context).saveOrderInfo(0, 0, "N", true);
		// Stays -1 when the old order has no detail lines; in that case no new order row is
		// created.
		int status = -1;
		boolean isMenuAMismatch = false;
		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		ArrayList<OrderDetailData> listOrderDetailData = orderDetailDBHandler.getOrderDetailList(appOrderId, 0, null);
		if(listOrderDetailData!=null && listOrderDetailData.size() > 0) {
			OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
			// The new row's id becomes the in-progress id, so the detail and option rows below
			// attach to the order the user sees.
			int newAppOrderId = orderDBHandler.createOrderRecord(currentOrderData);
			new AppService(context).changeCurrentOIPId(newAppOrderId);

			OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();

			MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
			MenuItemData menuItemData;

			MenuItemOptionDBHandler menuItemOptionDBHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
			MenuItemOptionData menuItemOptionData;

			int newOrderDetailId;
			// Starts at 1 and drops to 0 when an item or option is missing; a price change sets 2.
			status = 1;
			for(OrderDetailData orderDetailData:listOrderDetailData ) {
				// The item is looked up by id, price label and the current time. A null result
				// means it is not orderable now, so the line is skipped and status becomes 0.
				menuItemData = menuItemDBHandler.getMenuItem(orderDetailData.getMenuId(), orderDetailData.getPriceLabel(),
						DateUtil.getCurrentTime(context).getTime());
				if(menuItemData == null) {
					status = 0;
					continue;
				}
				// The current price is chosen by label: blank gives price1, a match with label 1's
				// name gives price1, a match with label 2's name gives price2, and any other label
				// gives price3, all ignoring case. Example: "Large" equal to label 2's name gives
				// price2.
				float price = AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? menuItemData.getPrice1() :
								orderDetailData.getPriceLabel().equalsIgnoreCase(menuItemData.getPriceLbl1Name()) ?
										menuItemData.getPrice1() :
										orderDetailData.getPriceLabel().equalsIgnoreCase(menuItemData.getPriceLbl2Name()) ?
												menuItemData.getPrice2() : menuItemData.getPrice3();

				// setOrderId with the new appOrderId links the copied line to the new order;
				// loyalty is cleared and the current price replaces the old one.
				orderDetailData.setOrderId(newAppOrderId);
				orderDetailData.setLoyaltiAmtApplied(0);
				orderDetailData.setPrice(price);
				newOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);

				// Options are still read with the old appOrderDetailId on the copied object, then
				// relinked to newOrderDetailId below.
				ArrayList<OrderDetailOptionData> listOrderDetailOptionData = orderDetailOptionDBHandler.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false);
				if(listOrderDetailOptionData!=null && listOrderDetailOptionData.size() > 0) {
					for(OrderDetailOptionData orderDetailOptionData:listOrderDetailOptionData) {
						menuItemOptionData = menuItemOptionDBHandler.getMenuItemOption(orderDetailOptionData.getMenuOptionId(), orderDetailOptionData.getMenuOption());

						// A missing option sets status 0 and is left out, while the line itself
						// stays in the new order.
						if(menuItemOptionData == null) {
							status = 0;
							continue;
						}

						// The stored option name is compared, ignoring case, with the 25 option
						// slots in order; the first match gives the price and no match gives 0.
						if(menuItemOptionData.getOption1().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice1();
						else if(menuItemOptionData.getOption2().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice2();
						else if(menuItemOptionData.getOption3().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice3();
						else if(menuItemOptionData.getOption4().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice4();
						else if(menuItemOptionData.getOption5().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice5();
						else if(menuItemOptionData.getOption6().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice6();
						else if(menuItemOptionData.getOption7().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice7();
						else if(menuItemOptionData.getOption8().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice8();
						else if(menuItemOptionData.getOption9().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice9();
						else if(menuItemOptionData.getOption10().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice10();
						else if(menuItemOptionData.getOption11().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice11();
						else if(menuItemOptionData.getOption12().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice12();
						else if(menuItemOptionData.getOption13().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice13();
						else if(menuItemOptionData.getOption14().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice14();
						else if(menuItemOptionData.getOption15().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice15();
						else if(menuItemOptionData.getOption16().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice16();
						else if(menuItemOptionData.getOption17().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice17();
						else if(menuItemOptionData.getOption18().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice18();
						else if(menuItemOptionData.getOption19().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice19();
						else if(menuItemOptionData.getOption20().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice20();
						else if(menuItemOptionData.getOption21().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice21();
						else if(menuItemOptionData.getOption22().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice22();
						else if(menuItemOptionData.getOption23().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice23();
						else if(menuItemOptionData.getOption24().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice24();
						else if(menuItemOptionData.getOption25().equalsIgnoreCase(orderDetailOptionData.getMenuOption()))
							price = menuItemOptionData.getOptionPrice25();
						else
							price = 0;

						// Exact float comparison: any difference from the price stored on the old
						// order flags a change and sets status 2.
						if(orderDetailOptionData.getPrice()!=price) {
							isMenuAMismatch = true;
							status = 2;
						}
						orderDetailOptionData.setOrderDetailId(newOrderDetailId);
						orderDetailOptionData.setPrice(price);
						orderDetailOptionDBHandler.createOrderDetailOptionRecord(orderDetailOptionData);
					}
				}
			}
			// Totals are rebuilt from the copied lines at current prices.
			recalculateOrderTotals(newAppOrderId, null, false);
		}
		// A price change wins over a missing item. Example: one option changed price and a later
		// item was missing, so status ended at 0, yet 2 is returned.
		if(isMenuAMismatch)
			return 2;

		return status;
	}

	/**
	 * Subtotal is the sum over lines of (item price plus option prices) times quantity. Example:
	 * an item at 10.00, quantity 2, with one option at 1.50 gives 23.00. Tax is (subtotal −
	 * discount) × rate/100, so a 3.00 discount at rate 8 gives 1.60. Discount and loyalty amount
	 * come from the order the cache marks as in progress. With no lines, zeros are stored. The
	 * pre-tax subtotal is returned.
	 */
	public float recalculateOrderTotals(int appOrderId, String deliveryTimeSlotLable, boolean isTimeSlotLableChanged) {
		OrderDetailDBHandler orderDetailDBHandler = new OrderDetailDBHandler(context);
		ArrayList<OrderDetailData> listOrderDetailData = orderDetailDBHandler.getOrderDetailList(appOrderId, 0, null);
		float orderSubTotal = 0;
		if(listOrderDetailData!=null && listOrderDetailData.size() > 0) {

			int listSize = listOrderDetailData.size();
			OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
			ArrayList<OrderDetailOptionData> listOrderDetailOptionData;
			OrderDetailData orderDetailData;
			int j=0, optionListSize = 0;

			for(int i=0; i<listSize; i++) {
				orderDetailData = listOrderDetailData.get(i);
				orderSubTotal += orderDetailData.getPrice() * orderDetailData.getMenuQuantity();

				listOrderDetailOptionData = orderDetailOptionDBHandler.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false);

				optionListSize = listOrderDetailOptionData!=null ? listOrderDetailOptionData.size() : 0;

				for(j=0; j< optionListSize; j++) {
					// Option prices are per unit and so are multiplied by the line quantity, like
					// the item price.
					orderSubTotal += listOrderDetailOptionData.get(j).getPrice() * orderDetailData.getMenuQuantity();
				}
			}

			RestaurantData restaurantData = DatabaseManager.getInstance(context).getRestaurantDBHandler()
					.getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
			float taxRate = restaurantData.getTax();

			OrderData orderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(
					RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, 0, false, 0);

			float taxAmt = (orderSubTotal - orderData.getDiscountAmt()) * (taxRate/100);

			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmountData(appOrderId, orderSubTotal, taxAmt, deliveryTimeSlotLable,
					orderData.getLoyaltiAmtApplied(), 0, isTimeSlotLableChanged);
		} else {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmountData(appOrderId, 0, 0,
					null, 0, 0, isTimeSlotLableChanged);
		}

		// Unless only the time-slot label changed, delivery charges and address are reset to 0 so
		// they are chosen again against the new totals.
		if(!isTimeSlotLableChanged) {
			new OrderService(context).updateDeliveryCharges(appOrderId, 0, 0);
		}

		return orderSubTotal;
	}

	/**
	 * Stores the order time, expected delivery and ASAP flag in preferences, then copies them to
	 * the in-progress order row when its id is above 0. With clearTempData the in-progress id,
	 * delivery option, in-progress coupon, gift data and selected time slot are cleared first.
	 */
	public void saveOrderInfo(long expDelivery, long orderTime, String asapFlag, boolean clearTempData) {
		SharedPreference.getInstance(context).putLong("orderTime", orderTime);
		SharedPreference.getInstance(context).putLong("expDelTime", expDelivery);
		SharedPreference.getInstance(context).putString("asapFlag", asapFlag);

		if(clearTempData) {
			AppService appService = new AppService(context);
			appService.changeCurrentOIPId(0);
			appService.changeSelectedDeliveryOption("", 0, "", 0);

			CouponService couponService = new CouponService(context);
			couponService.setInProgressCoupon(null, false);

			resetGiftMenu();
			resetGiftAMeal();
			setSelectTimeSloat(0);
		}

		// Reads the id after any clearing above, since changeCurrentOIPId(0) runs before this
		// check.
		if(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0)
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderInformation(
					RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), expDelivery, orderTime, asapFlag);
	}

	/**
	 * Reads the expected delivery time last written by saveOrderInfo.
	 */
	public long getOrderExpTimePref() {
		return SharedPreference.getInstance(context).getLong("expDelTime");
	}

	public long getOrderDatePref() {
		return SharedPreference.getInstance(context).getLong("orderTime");
	}

	/**
	 * Defaults to "N" when nothing has been stored.
	 */
	public String getOrderASAPFlag() {
		return SharedPreference.getInstance(context).getString("asapFlag", "N");
	}

	/**
	 * Passing 0 for both address and charge, as recalculateOrderTotals does, clears the order's
	 * delivery choice.
	 */
	public void updateDeliveryCharges(int appOrderId, int deliveryAddressId, float delCharges) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateDeliveryCharges(appOrderId, deliveryAddressId, delCharges);
	}

	/**
	 * A zero amount also clears the selected credit entries; any other amount leaves them as they
	 * are.
	 */
	public void saveAvailableCredits(float availableCredits) {
		SharedPreference.getInstance(context).putFloat("availableCredit", availableCredits);
		if(availableCredits == 0)
			saveSelectedCredits(null);
	}

	public float getAvailableCredits() {
		return SharedPreference.getInstance(context).getFloat("availableCredit", 0);
	}

	public void saveSelectedCredits(String selectedCredits) {
		SharedPreference.getInstance(context).putString("creditMap", selectedCredits);
	}

	/**
	 * Returns null when nothing is stored or after a zero saveAvailableCredits; callers send it
	 * only when credit is applied.
	 */
	public String getSelectedCredits() {
		return SharedPreference.getInstance(context).getString("creditMap", null);
	}

	/**
	 * Records the delay in minutes on the order. A negative affected-entry count returns early
	 * with no notification. The message gives the new ready time, computed from expected delivery
	 * plus the delay, when the order row is found locally. The notification target follows the
	 * same rules as createOrderStatusNotification, a local "RefreshBanner" broadcast is sent and a
	 * banner is created.
	 */
	@SuppressLint("WrongConstant")
	public void generateOrderDelayNotification(Context context, int appOrderId, int orderId, int restaurantId, int timeInMinute, String restaurantName) {
		int affectedEntry = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDelayTime(appOrderId, timeInMinute);
		if(affectedEntry < 0)
			return;

		Intent intent = null;

		if (AndroidAppUtil.isMasterApp() && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() <= 0) {
			intent = new Intent(context, SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", 1001);
			intent.putExtra("restaurantId", restaurantId);
		} else {
			intent = new Intent(context, MyOrdersActivity.class);
		}
		intent.putExtra("restName", AndroidAppUtil.isMasterApp()?restaurantName:null);

		String message = "";
		OrderData orderData = getOrderData(0, null, appOrderId, false, restaurantId);
		if(orderData != null) {
			long expDelTime = AndroidAppUtil.getDelayedExpDelTime(context, orderData.getExpDelivery(), timeInMinute);
			// Uses the device's default locale and time zone: 12-hour time with AM/PM, then month
			// and day.
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a MMM dd");
			String expDateTimeStr = sdf.format(new Date(expDelTime));
			message = "Your Order " + orderId + " getting delayed. Now order will be ready by " + expDateTimeStr;
		} else {
			message = "Your Order " + orderId + " getting delayed";
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,	intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AndroidAppUtil.generateNotification(context, pendingIntent, message, false, 1001, true, null,
				AndroidAppUtil.isMasterApp() ? restaurantName : null);

		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RefreshBanner"));
		new BannerService(context).createNotifBanner(restaurantId, "Your Order " + orderId + " update", message, "NO");
	}

	/**
	 * Returns true as soon as one order from the banner list is past its expected time, adding the
	 * recorded delay when it is above 0. Example: expected 18:00 with a 15-minute delay gives
	 * 18:15, so at 18:20 the result is true. An empty list returns false.
	 */
	public boolean isPendingOrdersAvailable() {
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		ArrayList<OrderData> listOrderData = orderDBHandler.getOrderList4Banners(RestoAppCache.getAppState(context).getSelectedRestoId());
		if(listOrderData.size() > 0) {
			long currentTime = DateUtil.getCurrentTime(context).getTime(), expDelTime = 0;
			int delayTimeInMinute = 0;
			for(OrderData orderData : listOrderData) {
				delayTimeInMinute = orderData.getDelayTimeInMin();
				expDelTime = delayTimeInMinute > 0 ?
						AndroidAppUtil.getDelayedExpDelTime(context, orderData.getExpDelivery(), delayTimeInMinute) : orderData.getExpDelivery();
				if(currentTime > expDelTime)
					return true;
			}
		}
		return false;
	}

	/**
	 * Stores the gift recipient and message read back by processOrdersWithServer.
	 */
	public void saveGiftMealDetails(String frdEmail, String frdMobileNo, String giftMsg) {
		SharedPreference.getInstance(context).putString("frdEmail", frdEmail);
		SharedPreference.getInstance(context).putString("frdMobile", frdMobileNo);
		SharedPreference.getInstance(context).putString("giftMsg", giftMsg);
	}

	public String getGiftMealFrdEmail() {
		return SharedPreference.getInstance(context).getString("frdEmail");
	}

	public String getGiftMealFrdMobileNo() {
		return SharedPreference.getInstance(context).getString("frdMobile");
	}

	public String getGiftMealMsg() {
		return SharedPreference.getInstance(context).getString("giftMsg");
	}

	/**
	 * Clears the gift fields and also resets the selected time slot to 0.
	 */
	public void resetGiftMenu(){
		SharedPreference.getInstance(context).putString("frdEmail", "");
		SharedPreference.getInstance(context).putString("frdMobile", "");
		SharedPreference.getInstance(context).putString("giftMsg", "");
		SharedPreference.getInstance(context).putString("giftameal", "");
		SharedPreference.getInstance(context).putLong("isSelectTimeSloat", 0);
	}

	/**
	 * Stores the gift selection value as given; resetGiftAMeal sets it back to "".
	 */
	public void setGiftAMeal(String isSelectGift){
		SharedPreference.getInstance(context).putString("giftAMeal", isSelectGift);
	}

	public String getGiftAMeal(){
		return SharedPreference.getInstance(context).getString("giftAMeal");
	}
	public void resetGiftAMeal(){
		SharedPreference.getInstance(context).putString("giftAMeal", "");
	}

	/**
	 * Read-and-clear: returns true the first time, or after resetNavigation, then false until the
	 * next reset.
	 */
	public boolean getValueToNavigate(){
		boolean isNavigateToProfile = SharedPreference.getInstance(context).getBoolean("isNavigateAvailable", true);
		SharedPreference.getInstance(context).putBoolean("isNavigateAvailable", false);
		return isNavigateToProfile;
	}

	public void resetNavigation(){
		SharedPreference.getInstance(context).putBoolean("isNavigateAvailable", true);
	}

	public void setReorderFlag(String reorderFlag) {
		SharedPreference.getInstance(context).putString("isReorderFlag", reorderFlag);
	}

	/**
	 * Reads from a named preferences file opened in private mode (0), with "" when unset.
	 */
	public String getReorderFlag() {
		return context.getSharedPreferences("iMenu4u", 0).getString("isReorderFlag", "");
	}


	public void setLoginFromPopUp(String status){
		SharedPreference.getInstance(context).putString("isFromMenuFragment",status);
	}

	/**
	 * Defaults to "N" when nothing has been stored.
	 */
	public String getLoginFromPopUp(){
		return SharedPreference.getInstance(context).getString("isFromMenuFragment","N");
	}

	public void setOnlyFirstTime(boolean isFirstTime){
		SharedPreference.getInstance(context).putBoolean("isOnlyFirstTime",isFirstTime);
	}

	/**
	 * Defaults to true until something is stored.
	 */
	public boolean getOnlyFirstTime(){
		return SharedPreference.getInstance(context).getBoolean("isOnlyFirstTime",true);
	}


	/**
	 * Stores the chosen slot time in milliseconds; clearing paths write 0.
	 */
	public void setSelectTimeSloat(long timeInMillis){
		SharedPreference.getInstance(context).putLong("isSelectTimeSloat",timeInMillis);
	}

	public long getSelectTimeSloat(){
		return SharedPreference.getInstance(context).getLong("isSelectTimeSloat");
	}
}
