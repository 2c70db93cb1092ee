/*
 * Keeps the lines of an order and each line's chosen options in the local database.
 * createOrderDetailRecord adds menu items to the order in progress and opens that order first if
 * there is none; a line is merged into an existing line that has the same menu, price label and
 * options. updateOrderDetailRecord rewrites or removes a line. Both hand off to OrderService to
 * reset the loyalty discount and consumed points and to recalculate totals.
 * getOrderDetailList_sync rebuilds lines from a server row of "~"-separated lists; other methods
 * recheck the address and coupon after a closed deal, and remove lines whose menu item no longer
 * loads.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailOptionDBHandler;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailService extends CommonService {
	
	public OrderDetailService(Context context){
		super(context);
	}

	public ArrayList<OrderDetailData> getOrderDetailListMap(int orderId) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListMap(orderId);
	}

	/**
	 * updateOrder4CloseOrderDeals treats a null result as "no line yet" and creates one instead.
	 */
	public OrderDetailData getOrderDetailData_app(int appOrderDetailId) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailData(appOrderDetailId);
	}
	
	/**
	 * Takes the new quantity and price from the first entries of menuQtyList and priceList only. A
	 * positive quantity rewrites quantity, price, notes and options, then recalculates totals.
	 * Zero or a negative quantity removes the line, or the whole order when this is its only line.
	 */
	public void updateOrderDetailRecord(OrderDetailData orderDetailData, ArrayList<Integer> menuQtyList, ArrayList<Float> priceList,
			HashMap<Integer, ArrayList<OrderDetailOptionData>> menuOptionListMap, String orderNotes, boolean recalculateOrderTotals) {
		
		// An empty list throws here, and entries after index 0 are ignored.
		int menuQty = menuQtyList.get(0);
		float price = priceList.get(0);
		
		if(menuQty > 0) {
			orderDetailData.setMenuQuantity(menuQty);
			orderDetailData.setPrice(price);
			orderDetailData.setOrderNotes(orderNotes);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetail(orderDetailData, price);
			int appOrderDetailId = orderDetailData.getAppOrderDetailId();
			
			// A line that already has options goes through updateOrderDetailOptions, which deletes
			// and re-inserts them. Otherwise createOrderDetailOption inserts them;
			// isOptionsAvailable is false in that branch, so its delete step is skipped.
			boolean isOptionsAvailable = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler().isOrderDetailOptionsAvailable(appOrderDetailId); 
			if(isOptionsAvailable) {
				updateOrderDetailOptions(menuOptionListMap, appOrderDetailId);
			} else {
				createOrderDetailOption(menuOptionListMap, appOrderDetailId, isOptionsAvailable);
			}
			
			OrderService orderService = new OrderService(context);
			// Runs after the line and its options are written, so the recalculation sees the new
			// values; no order type is passed.
			orderService.recalculateOrderTotals(orderDetailData.getOrderId(), null, recalculateOrderTotals);
		} else  {
			// When this is the last line, the whole order is deleted through OrderService instead
			// of leaving an order with no lines.
			if(getOrderDetailCount(orderDetailData.getOrderId()) == 1) {
				new OrderService(context).deleteOrderData(0, orderDetailData.getOrderId());
			} else {
				// deleteOrderDetailData removes the options, then the line, then recalculates
				// totals.
				deleteOrderDetailData(orderDetailData.getAppOrderDetailId(), orderDetailData.getOrderId(), recalculateOrderTotals);
			}
		}
		// Runs after every branch, including the one that deleted the whole order.
		new OrderService(context).changeLoyaltyDiscAndConsumedPoints4Order(orderDetailData.getOrderId(), 0, 0);
	}
	
	/**
	 * Adds one entry for each index of priceList. menuQtyList, priceLabelList, menuOptionListMap
	 * and orderNotesList are read at the same index, so each needs at least that many entries.
	 * Returns the id of the last line created here, or 0 when every entry was merged or skipped.
	 */
	public int createOrderDetailRecord(MenuItemData menuItemData, ArrayList<Integer> menuQtyList,  
			ArrayList<Float> priceList, ArrayList<String> priceLabelList, String openOrderType,
			ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>> menuOptionListMap,
			ArrayList<String> orderNotesList, String closedDeal, boolean recalculateOrderTotals) {
		
		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		// Zero or less here means no order is in progress yet.
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		
		// The new order gets status "OIP", zero amounts and blank texts. Its restaurant, delivery
		// option and guest count come from the app state, its expected time and date from
		// OrderService preferences, and its customer from the logged-in person. Its id then
		// becomes the current order in progress, so later calls add to the same order.
		if(appOrderId <= 0) {
			OrderData orderData = new OrderData();
			orderData.setOrderId(0);
			OrderService orderService = new OrderService(context);
			orderData.setAsapFlag(orderService.getOrderASAPFlag());
			orderData.setOrderStatus("OIP");
			orderData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
			orderData.setTotalAmount(0);
			orderData.setTipAmount(0);
			orderData.setDiscountAmt(0);
			orderData.setOrderType(openOrderType);
			orderData.setFrCode("");
			orderData.setFrComment("");
			orderData.setFrTitle("");
			orderData.setDeliveryType(RestoAppCache.getAppState(context).getSelectedDeliveryOption());
			orderData.setDineInNumberofGuest(RestoAppCache.getAppState(context).getSelectedDineInNumberofGuest());
			orderData.setDeliveryCharges(0);
			orderData.setExpDelivery(new OrderService(context).getOrderExpTimePref());
			orderData.setOrderDate(new OrderService(context).getOrderDatePref());
			orderData.setComments("");
			orderData.setCustomerId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			orderData.setCreatedTime(DateUtil.getCurrentTime(context).getTime());
			int newOrderId = DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData);
			appOrderId = newOrderId;			
			(new AppService(context)).changeCurrentOIPId(newOrderId);
		}
		
		int orderDetailId = 0;

		int count = priceList.size();
		for(int i=0; i<count; i++) {
			int menuQuantity = menuQtyList.get(i);
			
			String orderNotes = orderNotesList.get(i);
			// Only a quantity of exactly zero is skipped; a negative one is processed.
			if(menuQuantity == 0) {
				continue;
			}
			
			OrderDetailData orderDetailData = null;
			boolean isOrderDetailFound = false;
			// Candidates for merging share the order, the menu id and this entry's price label.
			ArrayList<OrderDetailData> orderDetails = orderDetailDBHandler.getOrderDetailList(appOrderId, menuItemData.getMenuId(), priceLabelList.get(i));
			HashMap<Integer, ArrayList<OrderDetailOptionData>> menuOptionListMap_a = menuOptionListMap.get(i);
			
			// Counts the chosen option values across all option groups; for example, {5:[A,B],
			// 7:[C]} gives 3. A null list under any key throws.
			int menuOptionSize = 0;
			if(menuOptionListMap_a != null) {
				for (Integer menuOptionIdLoop : menuOptionListMap_a.keySet()) {
					ArrayList<OrderDetailOptionData> currentOptionList = menuOptionListMap_a.get(menuOptionIdLoop);
					menuOptionSize = menuOptionSize + currentOptionList.size();
				}
			}
				
			if(orderDetails != null && orderDetails.size() > 0 ) {
				// With options chosen, a candidate matches only when its stored option count
				// equals menuOptionSize and the matches counted below reach that same count.
				if(menuOptionListMap_a != null && menuOptionListMap_a.size() >0 && menuOptionSize > 0) {
					
					// look for an existing order detail having exactly the same options
					ArrayList<OrderDetailOptionData> newOrderDetailOptionList = null;
					int matchedOptionSize = 0;
					ArrayList<OrderDetailOptionData> existingOrderDetailOptionList = null;
					search:{
					for (OrderDetailData orderDetailDataLoop : orderDetails) {
						existingOrderDetailOptionList = new OrderDetailOptionService(context).getOrderDetailOptionList(orderDetailDataLoop.getAppOrderDetailId(), false);
						if(existingOrderDetailOptionList != null && menuOptionSize == existingOrderDetailOptionList.size()) {
							matchedOptionSize = 0;
							int existingOptionId = 0;
							for (OrderDetailOptionData existingOrderDetailOption : existingOrderDetailOptionList) {
								// The new list for a menu option id is looked up only when the id
								// differs from the previous stored option. Stored options that
								// share an id reuse the list found for the first of them.
								if(existingOptionId != existingOrderDetailOption.getMenuOptionId()) {
									newOrderDetailOptionList = menuOptionListMap_a.get(existingOrderDetailOption.getMenuOptionId());
								}
								if(newOrderDetailOptionList != null) {
									for (OrderDetailOptionData newOrderDetailOption : newOrderDetailOptionList) {
										// Names are compared ignoring case. Stored [5:A, 5:B, 7:C]
										// against {5:[A,B], 7:[C]} gives one match each, 3 in
										// total, which equals the stored size, so the line
										// matches.
										if(newOrderDetailOption.getMenuOption().equalsIgnoreCase(existingOrderDetailOption.getMenuOption())) {
											matchedOptionSize++;
										}
									}
								}
								existingOptionId = existingOrderDetailOption.getMenuOptionId();
							}
							// The labelled break leaves both loops at the first matching line.
							if(matchedOptionSize == existingOrderDetailOptionList.size()) {
								orderDetailData = orderDetailDataLoop;
								isOrderDetailFound = true;
								break search;
							}
						}
					}
					}
					
					// Merging adds the quantity and appends the new notes after any existing
					// notes, separated by a space. The line's price is not changed, and 0 is
					// passed as the price argument.
					if(orderDetailData != null) {
						orderDetailData.setMenuQuantity(orderDetailData.getMenuQuantity() + menuQuantity);
						String finalOrderNotes = orderNotes;
						if(!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes())) {
							finalOrderNotes = orderDetailData.getOrderNotes()+" "+orderNotes;
						}
						orderDetailData.setOrderNotes(finalOrderNotes);
						orderDetailDBHandler.updateOrderDetail(orderDetailData, 0);
					} 
					
				} else {
					// Without chosen options, only a candidate with no stored options can be
					// merged; the first such candidate wins.
					OrderDetailOptionDBHandler optionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
					for (OrderDetailData orderDetailDataLoop: orderDetails){
						boolean isOptionsAvailable = optionDBHandler.isOrderDetailOptionsAvailable(orderDetailDataLoop.getAppOrderDetailId()); 
						if(!isOptionsAvailable) {
							orderDetailData = orderDetailDataLoop;
							isOrderDetailFound = true;
							break;
						} 
					}
					if(orderDetailData != null) {
						orderDetailData.setMenuQuantity(orderDetailData.getMenuQuantity() + menuQuantity);
						String finalOrderNotes = orderNotes;
						if(!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes())) {
							finalOrderNotes = orderDetailData.getOrderNotes()+" "+orderNotes;
						}
						orderDetailData.setOrderNotes(finalOrderNotes);
						orderDetailDBHandler.updateOrderDetail(orderDetailData, 0);
					} 
				}
			}
			
			// Reached when there were no candidates or none matched. The new line carries this
			// entry's price, label, notes and closed-deal flag, with no loyalty amount applied.
			if(!isOrderDetailFound) {
				float price = priceList.get(i);
				
				orderDetailData = new OrderDetailData();
				orderDetailData.setMenuId(menuItemData.getMenuId());
				orderDetailData.setMenuQuantity(menuQuantity);
				orderDetailData.setOrderId(appOrderId);
				orderDetailData.setPrice(price);
				orderDetailData.setPriceLabel(priceLabelList.get(i));
				orderDetailData.setLoyaltiAmtApplied(0.0f);
				orderDetailData.setOrderNotes(orderNotes);
				orderDetailData.setClosedDealMenu(closedDeal);
				orderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
				// A null map means the entry has no options.
				if(menuOptionListMap_a != null) {
					createOrderDetailOption(menuOptionListMap_a, orderDetailId, false);
				}
			}
		}
		
		// The loyalty reset comes before the recalculation, and the recalculation here is given
		// the order type.
		new OrderService(context).changeLoyaltyDiscAndConsumedPoints4Order(appOrderId, 0, 0);
		new OrderService(context).recalculateOrderTotals(appOrderId, openOrderType, recalculateOrderTotals);
		return orderDetailId;
	}
	
	/**
	 * Sets the line id on each caller-supplied option object and inserts it. The
	 * deleteExistingOptions flag deletes old options first, but both callers in this class pass
	 * false.
	 */
	private void createOrderDetailOption(HashMap<Integer, ArrayList<OrderDetailOptionData>> menuOptionListMap,
			int orderDetailId, boolean deleteExistingOptions) {
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler(); 
		if(deleteExistingOptions) {
			orderDetailOptionDBHandler.deleteOrderDetailOptionData(orderDetailId, 0);
		}
		
		if(menuOptionListMap != null) {
			for (Integer menuOptionIdLoop : menuOptionListMap.keySet()) {
				ArrayList<OrderDetailOptionData> currentOptionList = menuOptionListMap.get(menuOptionIdLoop);
				for (OrderDetailOptionData orderDetailOptionData : currentOptionList) {
					orderDetailOptionData.setOrderDetailId(orderDetailId);
					orderDetailOptionDBHandler.createOrderDetailOptionRecord(orderDetailOptionData);
				}
			}
		}
	}
	
	/**
	 * A null map leaves the line with no options, because the delete runs first.
	 */
	private void updateOrderDetailOptions(HashMap<Integer, ArrayList<OrderDetailOptionData>> menuOptionListMap, int orderDetailId) {
		ArrayList<OrderDetailOptionData> existingOptions = new ArrayList<OrderDetailOptionData>();  
		
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler(); 
		
		//deleting all existing options of orderDetailId
		orderDetailOptionDBHandler.deleteOrderDetailOptionData(orderDetailId, 0);
		
		if(menuOptionListMap != null) {
			for (Integer menuOptionIdLoop : menuOptionListMap.keySet()) {
				ArrayList<OrderDetailOptionData> currentOptionList = menuOptionListMap.get(menuOptionIdLoop);
				for (OrderDetailOptionData orderDetailOptionData : currentOptionList) {
					orderDetailOptionData.setOrderDetailId(orderDetailId);
					orderDetailOptionDBHandler.createOrderDetailOptionRecord(orderDetailOptionData);
				}
			}
		}
	}		
	
	/**
	 * Options are deleted before their line, then totals are recalculated; the value returned by
	 * recalculateOrderTotals is passed back.
	 */
	public float deleteOrderDetailData(int appOrderDetailId, int orderId, boolean recalculateOrderTotals) {
		DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler().deleteOrderDetailOptionData(appOrderDetailId, 0);
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteOrderDetailData(appOrderDetailId);
		return new OrderService(context).recalculateOrderTotals(orderId, null, recalculateOrderTotals);
	}
	
	/**
	 * True when the handler finds lines for the order.
	 */
	public boolean isOrderDetailsAvailable(int orderId) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().isOrderDetailAvailable(orderId);
	}
	
	public boolean isCorpMenuIncludesInOrder(int appOrderid) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().isCorpMenuIncludesInOrder(appOrderid);
	}
	
	public int getMenuCountInOrder(int appOrderid) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMenuCount(appOrderid);
	}
	
	/**
	 * updateOrderDetailRecord uses this count to decide between deleting one line and deleting the
	 * whole order.
	 */
	public int getOrderDetailCount(int orderId) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailCount(orderId);
	}
	
	/**
	 * Requests the lines of a server order and inserts them as new lines of the local order
	 * appOrderId. Only the first row of the response table is read. Its fields are "~"-separated
	 * lists aligned by index.
	 */
	public boolean getOrderDetailList_sync(int serverOrderId, int appOrderId) throws ApplicationException {
		boolean retVal = false;
		
		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("orderId", String.valueOf(serverOrderId));
		ResponseVO responseVO = processServerRequestInSyncMode(paramMap, "a1022", "s2022");
		
		RowVO orderDetailsRow = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			orderDetailsRow = responseVO.getTable().get(0);
		}
		
		// The menuQtys, prices, priceLabels and menuOptions fields are split without a blank
		// check, so they must be present in the row.
		if(orderDetailsRow != null) {
			String menuIdsStr = orderDetailsRow.get("menuIds");
			String[] menuIdArr =  null;
			if(!AndroidAppUtil.isBlank(menuIdsStr)) {
				menuIdArr = menuIdsStr.split("~");
			} 
			String[] menuQtysArr =  orderDetailsRow.get("menuQtys").split("~");
			String[] pricesArr =  orderDetailsRow.get("prices").split("~");
			String[] priceLabelsArr =  orderDetailsRow.get("priceLabels").split("~");
			String[] menuOptionArr =  orderDetailsRow.get("menuOptions").split("~");
			String[] orderNotesArrs = null;
			if(!AndroidAppUtil.isBlank(orderDetailsRow.get("orderNotes"))) {
				orderNotesArrs = orderDetailsRow.get("orderNotes").split("~");
			}
			
			OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
			OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
			
			// menuIds decides how many lines are read; a blank menuIds means no iterations and a
			// result of false.
			int length = menuIdArr != null ? menuIdArr.length : 0;

			int ictr = 0;
			String menuPriceLabel = "";
			String orderNotes = "";
			// A label missing at the end of its list, dropped by the split, is read as blank.
			// Notes are read through getValueAtIndex.
			for(ictr=0; ictr<length; ictr++) {
				int menuId = AppUtil.parseInt(menuIdArr[ictr]);
				// The quantity is parsed as a float.
				float menuQty = AppUtil.parseFloat(menuQtysArr[ictr]);
				float price = AppUtil.parseFloat(pricesArr[ictr]);
				if(priceLabelsArr != null) {
					menuPriceLabel = ictr < priceLabelsArr.length ? priceLabelsArr[ictr] : "";
				}
				
				if(orderNotesArrs != null) {
					orderNotes = AndroidAppUtil.getValueAtIndex(orderNotesArrs, ictr);
				}
				
				// Only entries with a positive menu id, quantity and price are stored; the others
				// are skipped without an error.
				if(menuId > 0 && menuQty > 0 && price > 0) {
					OrderDetailData orderDetailData = new OrderDetailData();
					orderDetailData.setOrderId(appOrderId);
					orderDetailData.setMenuId(menuId);
					orderDetailData.setMenuQuantity(menuQty);
					orderDetailData.setPrice(price);
					orderDetailData.setPriceLabel(menuPriceLabel);
					orderDetailData.setOrderNotes(orderNotes);
					
					int appOrderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetailData);
				
					if(appOrderDetailId > 0 && menuOptionArr != null && menuOptionArr.length > 0) {
						// The literal text "null" means the line has no options. Otherwise options
						// are "#"-separated, each as id_name_price. For example,
						// "5_Large_1.50#7_Extra_0.75" yields options 5 and 7. Parts missing from a
						// token are read through getValueAtIndex.
						if(!menuOptionArr[ictr].equalsIgnoreCase("null")) {
							String menuOptionStr = menuOptionArr[ictr];
							String[] menuOptionTokens = menuOptionStr.split("#");
							for (String menuOptionToken : menuOptionTokens) {
								String[] optionTokens = menuOptionToken.split("_");
								OrderDetailOptionData orderDetailOptionData = new OrderDetailOptionData();
								orderDetailOptionData.setMenuOptionId(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(optionTokens, 0)));
								orderDetailOptionData.setMenuOption(AndroidAppUtil.getValueAtIndex(optionTokens, 1));
								orderDetailOptionData.setPrice(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(optionTokens, 2)));
								orderDetailOptionData.setOrderDetailId(appOrderDetailId);
								orderDetailOptionDBHandler.createOrderDetailOptionRecord(orderDetailOptionData);
							}
						}
					}
				}
				// Set for every index read, even when the entry was skipped above, so true means
				// the row had menu ids rather than that lines were stored.
				retVal = true;
			}
		} 
		return retVal;
	}
	
	/**
	 * Wraps a closed-deal item as single-entry lists: the matched quantity, price1, a blank label
	 * and notes, and no options. If the item carries a positive line id that still loads, that
	 * line is updated, and a quantity of zero or less deletes it. Otherwise a line flagged "Y" is
	 * created. Returns the existing id or the id from createOrderDetailRecord, which is 0 when it
	 * merged.
	 */
	public int updateOrder4CloseOrderDeals(MenuItemData menuItemData, String orderType, int menuQty_matched) {
		ArrayList<Integer> menuQtyList = new ArrayList<Integer>();  
		ArrayList<Float> priceList = new ArrayList<Float>();
		ArrayList<String> priceLabelList = new ArrayList<String>();
		ArrayList<String> orderNotesList = new ArrayList<String>();
		ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>> menuOptionListMap = new ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>>();
		
		menuQtyList.add(menuQty_matched);
		priceList.add(menuItemData.getPrice1());
		orderNotesList.add("");
		menuOptionListMap.add(null);
		priceLabelList.add("");
		
		int appOrderDetailId = menuItemData.getAppOrderDetailId();
		OrderDetailData orderDetailData = null;
		if(menuItemData.getAppOrderDetailId() > 0) {
			orderDetailData = getOrderDetailData_app(menuItemData.getAppOrderDetailId());
		} 
		
		if(orderDetailData != null) {
			updateOrderDetailRecord(orderDetailData, menuQtyList, priceList, null, "", true);
		} else {
			appOrderDetailId = createOrderDetailRecord(menuItemData, menuQtyList, priceList, priceLabelList, orderType, menuOptionListMap, orderNotesList, "Y", true);
		}
		return appOrderDetailId;
	}
	
	/**
	 * Only the address is checked for delivery type "H". A blank address message keeps the address
	 * and applies its delivery charges. Any other message clears the charges and the address. Both
	 * messages are kept on orderData for the caller.
	 */
	public void validateOrderAfterClosedDeal(OrderData orderData) {
		
		if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
			DelAddressData delAddressData = new DelAddressService(context).getAddressData(orderData.getDeliveryAddressId());
			if(delAddressData != null) {
				String delAddressValMsg = new DelAddressService(context).validateDelAddress(delAddressData, true);
				orderData.setClosedDeal_DelAddressValMsg(delAddressValMsg);
				if(AndroidAppUtil.isBlank(delAddressValMsg)) {
					new OrderService(context).updateDeliveryCharges(orderData.getAppOrderId(), orderData.getDeliveryAddressId(), delAddressData.getDelCharges());
					orderData.setDeliveryCharges(delAddressData.getDelCharges());
				} else {
					//Delivery address is not valid, clear delivery charges and address of order
					new OrderService(context).updateDeliveryCharges(orderData.getAppOrderId(), 0, 0);
					orderData.setDeliveryCharges(0);
					orderData.setDeliveryAddressId(0);
				}
			}
		} 
	
		CouponService couponService = new CouponService(context);
		CouponData couponData = couponService.getAppliedCoupon(orderData.getAppliedCouponId());
		if(couponData != null) {
			// For the coupon, only a null message counts as valid. Any message, even an empty one,
			// removes the coupon and its discount from orderData. A valid coupon is reapplied and
			// its amount is stored as the discount.
			String couponValMsg = couponService.validateCoupon(couponData, orderData);
			orderData.setClosedDeal_CouponValMsg(couponValMsg);
			if(couponValMsg != null) {
				//Coupon validation failed, remove coupon of order
				couponService.applyCoupon(null, orderData);
				orderData.setAppliedCouponId(0);
				orderData.setDiscountAmt(0);
			} else {
				float couponAmt = couponService.applyCoupon(couponData, orderData);
				orderData.setAppliedCouponId(couponData.getCouponId());
				orderData.setDiscountAmt(couponAmt);
			}
		}
	}

	/**
	 * A line is deleted when its menu item does not load at the current time. Totals are not
	 * recalculated for each deletion, because false is passed. Returns true if any line was
	 * deleted.
	 */
	public boolean checkExpiredMenusAndDeleteIt(int appOrderId) {
		
		boolean isAnyItemDeleted = false;
		ArrayList<OrderDetailData> orderDetailList = getOrderDetailListMap(appOrderId);
		long currentTime = DateUtil.getCurrentTime(context).getTime();
		MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
		
		for (OrderDetailData orderDetailData : orderDetailList) {
			MenuItemData menuItemData = menuItemDBHandler.getMenuItem(orderDetailData.getMenuId(), null, currentTime);
			if(menuItemData == null) {
				deleteOrderDetailData(orderDetailData.getAppOrderDetailId(), appOrderId, false);
				isAnyItemDeleted = true;
			}
		}
		return isAnyItemDeleted;
	}
	
}
