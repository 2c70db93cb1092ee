/*
 * Reads, refreshes and applies a restaurant's calendar records (CalenderData) of types "OP", "HL"
 * and "CD". getCalenderList_sync fetches records from the server and replaces the local copies
 * through CalenderDBHandler. While it runs it raises the shared "hasChangesForRestCal" flag, which
 * navigateToRestaurantHrsActivity checks before opening the hours screen. The validation methods
 * read the stored records for the restaurant selected in RestoAppCache and return null or "O" when
 * an order time is acceptable, and a user-facing message otherwise. getRestaurantCalHrsForWeek
 * turns the same records into one display line per weekday, starting from today.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.and.ui.RestoCalenderActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.CalenderDBHandler;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CalenderService extends CommonService {

    public CalenderService(Context context){
		super(context);
    }

	public void navigateToRestaurantHrsActivity(int restaurantId, int facilityId, int organizationId,boolean isFromRestaurantSelection, String bussinessTag ) {

		// The flag is true only while getCalenderList_sync is replacing the stored records with
		// the server reply, so the call returns without navigating rather than showing records
		// that are about to be deleted and rewritten.
		boolean hasChanges = new SyncService(context).getChangeFlag("hasChangesForRestCal");
		if(hasChanges){
			Toast.makeText(context, "Please wait.Restaurant data update is in progress.", 1).show();
			return;
		}

		Intent intent = new Intent(context,RestoCalenderActivity.class);
		intent.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
		intent.putExtra("restaurantId", restaurantId);
		intent.putExtra("organizationId", organizationId);
		intent.putExtra("facilityId", facilityId);
		intent.putExtra("bussinessTag", bussinessTag);
		// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing RestoCalenderActivity in the
		// task are closed instead of piling another screen on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public void createRecord(CalenderData calenderData) {
		DatabaseManager.getInstance(context).getCalenderDBHandler().createCalenderRecord(calenderData);
	}

	public ArrayList<CalenderData> getCalenderList_app(int restroId, String calenderType, long fromTime, long toTime) {
		// Unlike the other lookups, this passes the fromTime/toTime window and true as the last
		// argument; getholidaysInNext7Days relies on it to limit "HL" records to a date range.
		return DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(restroId, calenderType, fromTime, toTime, 0,true);
	}

	public CalenderData getCalenderData(int restroId, String calenderType) {
		ArrayList<CalenderData> calenderList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(restroId, calenderType, 0, 0, 0,false);
		// Returns the first stored record of the type, or null when the handler gives null or an
		// empty list; callers use this for "CD", reading only one record per restaurant.
		if(calenderList!=null && calenderList.size()>0){
			return calenderList.get(0);
		}
		return null;
	}
	
	public ArrayList<CalenderData> getCalenderList_appSync(int restroId, int facilityId, int organizationId, String calenderType) throws ApplicationException{
		ArrayList<CalenderData> calenderList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(restroId, calenderType, 0, 0, 0,false);
		// The server is queried, in sync mode, only when the local list is non-null and empty. A
		// null result from the handler is returned unchanged, and stored records are returned
		// without any refresh.
		if(calenderList!=null && calenderList.size()<=0){
			calenderList = getCalenderList_sync(restroId, facilityId, organizationId, calenderType, false);
		}
		return calenderList;
	}

	public ArrayList<CalenderData> getCalenderList_sync(int restroId, String calenderType, boolean asyncMode) throws ApplicationException{
		// Passes 0 for facility and organization, so the request never carries those keys.
		return getCalenderList_sync(restroId, 0, 0, calenderType, asyncMode);
	}

	private ArrayList<CalenderData> getCalenderList_sync(int restroId, int facilityId, int organizationId, String calenderType, boolean asyncMode) throws ApplicationException{
		ArrayList<CalenderData> calenderList = null;
		String dataArray[] = null;
		TableVO tableVO = null;
		Map<String, String> rmObject = createRequestObject(RestoAppCache.getAppConfig(context));
		rmObject.put("restaurantId", String.valueOf(restroId));
		rmObject.put("calenderType", calenderType);
		// Both ids must be positive; if either is 0, neither is sent.
		if(facilityId>0 && organizationId>0){
			rmObject.put("organizationId", String.valueOf(organizationId));
			rmObject.put("facilityId", String.valueOf(facilityId));
		}

		// Raised before the request and cleared in finally, so the flag drops back to false even
		// when the request throws.
		new SyncService(context).updateChangeFlag("hasChangesForRestCal", true);

		try {
			if(asyncMode){
				tableVO = processServerRequestInAsyncMode(rmObject,"a1026","s2017").getTable();
			} else {
				tableVO = processServerRequestInSyncMode(rmObject,"a1026","s2017").getTable();
			}
			// An empty table leaves the stored records untouched and returns null rather than an
			// empty list, so callers must check for null.
			if(!tableVO.isEmpty()){
				calenderList = new ArrayList<CalenderData>();
				CalenderDBHandler dbHandler = DatabaseManager.getInstance(context).getCalenderDBHandler();
				// Stored records of this type for this restaurant are deleted before the new ones
				// are inserted, so after a successful reply the local table holds exactly the
				// server's records.
				dbHandler.deleteCalenderData(calenderType, restroId);
				// each column of the first row holds one "~"-separated calendar record
				RowVO rowVO = tableVO.getRow(0);
				Iterator rtObjIt = rowVO.keySet().iterator();
				CalenderData cData = null;
				while(rtObjIt.hasNext()){
					String rtObjKey = (String)rtObjIt.next();
					dataArray = rowVO.get(rtObjKey).split("~");
					cData = getCalenderObject(dataArray);
					dbHandler.createCalenderRecord(cData);
					calenderList.add(cData);
				}
			}
		} catch (ApplicationException ae) {
			throw ae;
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForRestCal", false);
		}
		return calenderList;
	}
	
	/**
	 * Maps one "~"-split record by position: 0 id, 1 restaurant id, 2 tag, 3-5 start, end and
	 * order-end times as epoch milliseconds, 6 type, 7-13 Sunday to Saturday flags, 14
	 * last-modified time, 15-17 dine-in, carry-out and delivery flags, 18 first-order time, 19
	 * preparation time, 20 corporate delivery address id. The server reply must keep this field
	 * order.
	 */
	private CalenderData getCalenderObject(String dataArr[]){
		CalenderData calenderData = new CalenderData();
		calenderData.setCalenderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataArr, 0)));
		calenderData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataArr, 1)));
		calenderData.setCalenderTag(AndroidAppUtil.getValueAtIndex(dataArr, 2));
		calenderData.setStartTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 3))));
		calenderData.setEndTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 4))));
		calenderData.setOrderEndTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 5))));
		calenderData.setCalenderType(AndroidAppUtil.getValueAtIndex(dataArr, 6));
		calenderData.setSunday(AndroidAppUtil.getValueAtIndex(dataArr, 7));
		calenderData.setMonday(AndroidAppUtil.getValueAtIndex(dataArr, 8));
		calenderData.setTuesday(AndroidAppUtil.getValueAtIndex(dataArr, 9));
		calenderData.setWednesday(AndroidAppUtil.getValueAtIndex(dataArr, 10));
		calenderData.setThursday(AndroidAppUtil.getValueAtIndex(dataArr, 11));
		calenderData.setFriday(AndroidAppUtil.getValueAtIndex(dataArr, 12));
		calenderData.setSaturday(AndroidAppUtil.getValueAtIndex(dataArr, 13));
		calenderData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 14)));
		calenderData.setDelOptionDineIn(AndroidAppUtil.getValueAtIndex(dataArr, 15));
		calenderData.setDelOptionCarryOut(AndroidAppUtil.getValueAtIndex(dataArr, 16));
		calenderData.setDelOptionDelivery(AndroidAppUtil.getValueAtIndex(dataArr, 17));
		calenderData.setFirstOrderTime(new Date(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArr, 18))));
		calenderData.setPreparationTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataArr, 19)));
		calenderData.setCorporateDelAddId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataArr, 20)));
		return calenderData;
	}
	
	public String validateOrderTime4PrepTime(long orderTime, OrderData orderData, long serverCurrentTime){
		String menuIds = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMenuIds4Order(orderData.getAppOrderId());
		// Only the item returned by getMenuItemByMaxPrepTime for the order's menu ids is checked;
		// its preparation time stands for the whole order.
		MenuItemData menuItem = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemByMaxPrepTime(menuIds);
		// Items with neither a day nor a minute preparation time pass with null.
		if(menuItem.getPreparationTimeInDay() > 0 || menuItem.getPreparationTimeInMin() > 0){
			// A day value takes precedence, and the minute value is then ignored.
			if(menuItem.getPreparationTimeInDay() > 0){
				Calendar tCalendar = DateUtil.getCalanderObject(context, new Date());
				tCalendar.setTime(DateUtil.getCurrentTime(context));
				// The earliest allowed date is today plus the day count.
				tCalendar.add(Calendar.DAY_OF_YEAR, menuItem.getPreparationTimeInDay());

				Calendar oCalendar = DateUtil.getCalanderObject(context, new Date());
				oCalendar.setTime(new Date(orderTime));
				// Compares calendar dates only (year, then day of year), so the time of day does
				// not matter. Example: today is 10 Mar and the item needs 2 days, so tCalendar is
				// 12 Mar; an order on 11 Mar is rejected with "on 12 Mar or later", while one on
				// 12 Mar at any hour passes.
				if(oCalendar.get(Calendar.YEAR) < tCalendar.get(Calendar.YEAR)
						|| (oCalendar.get(Calendar.YEAR) == tCalendar.get(Calendar.YEAR) && oCalendar.get(Calendar.DAY_OF_YEAR) < tCalendar.get(Calendar.DAY_OF_YEAR))){
					return "Order preparation time for " + menuItem.getShortDesc()+ " is " + menuItem.getPreparationTimeInDay() + " day.\nPlease select order time on " + DateUtil.getDateFormatter(context, "dd MMM").format(tCalendar.getTime()) + " or later";
				} else {
					return null;
				}
			} else {
				// Minute preparation is checked against the selected restaurant's "OP" slots; with
				// no slots the order passes.
				ArrayList<CalenderData> returnedList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "OP", 0, 0, 0, false);
				if(returnedList.size()>0){
					Iterator it = returnedList.iterator();
					CalenderData ctData = null;
					Calendar sCal = DateUtil.getCalanderObject(context, new Date());
					sCal.setTime(new Date(orderTime));
					Calendar eCal = DateUtil.getCalanderObject(context, new Date());
					eCal.setTime(new Date(orderTime));

					// stops at the slot containing the order time, otherwise ends on the last slot
					while(it.hasNext()){
						ctData = (CalenderData)it.next();
						// Only hour and minute are copied onto the order's date; the seconds and
						// milliseconds of the order time remain in sCal and eCal.
						sCal.set(Calendar.HOUR_OF_DAY, DateUtil.getCalanderObject(context, ctData.getStartTime()).get(Calendar.HOUR_OF_DAY));
						sCal.set(Calendar.MINUTE, DateUtil.getCalanderObject(context, ctData.getStartTime()).get(Calendar.MINUTE));
						eCal.set(Calendar.HOUR_OF_DAY, DateUtil.getCalanderObject(context, ctData.getEndTime()).get(Calendar.HOUR_OF_DAY));
						eCal.set(Calendar.MINUTE, DateUtil.getCalanderObject(context, ctData.getEndTime()).get(Calendar.MINUTE));
						if(orderTime>=sCal.getTime().getTime() && orderTime<=eCal.getTime().getTime()){
							break;
						}
					}

					Calendar tCal = DateUtil.getCalanderObject(context, new Date());
					tCal.setTime(DateUtil.getCurrentTime(context));
					// If the current time is already past the chosen slot's start, the earliest
					// order time is now plus the preparation minutes.
					if(tCal.getTime().getTime()>sCal.getTime().getTime()){
						tCal.add(Calendar.MINUTE, menuItem.getPreparationTimeInMin());
					} else {
						// Before the slot starts, preparation counts from the slot's first-order
						// time when one is set. That time is placed on the current date, not on
						// the order's date.
						if(ctData.getFirstOrderTime().getTime()>0){
							tCal.set(Calendar.HOUR_OF_DAY, DateUtil.getCalanderObject(context, ctData.getFirstOrderTime()).get(Calendar.HOUR_OF_DAY));
							tCal.set(Calendar.MINUTE, DateUtil.getCalanderObject(context, ctData.getFirstOrderTime()).get(Calendar.MINUTE));
							tCal.set(Calendar.SECOND, 0);
							tCal.add(Calendar.MINUTE, menuItem.getPreparationTimeInMin());
						} else {
							// tCal becomes the same object as sCal, so the limit is the slot start
							// on the order's date plus the preparation minutes.
							tCal = sCal;
							tCal.set(Calendar.SECOND, 0);
							tCal.add(Calendar.MINUTE, menuItem.getPreparationTimeInMin());
						}
					}

					// Example: slot 11:00 to 15:00, 30 minutes of preparation, now 12:10, order
					// for 12:20. tCal is 12:40, so the order is rejected with "after 12:40 PM".
					if(orderTime<tCal.getTime().getTime()){
						// An order time equal to the server's current time gets the closing
						// message instead of a suggested later time.
						if(serverCurrentTime == orderTime){
							return "Order preparation time for " + menuItem.getShortDesc() + " is " + AndroidAppUtil.getMenuPreparationTimeString(0, menuItem.getPreparationTimeInMin()) + ".\nRestaurant is about to close.Order can not be proceed."; 
						}
						return "Order preparation time for " + menuItem.getShortDesc() + " is " + AndroidAppUtil.getMenuPreparationTimeString(0, menuItem.getPreparationTimeInMin()) + ".\nPlease select order time after " + DateUtil.getDateFormatter(context, "hh:mm a").format(tCal.getTime());
					} else {
						return null;
					}
				} else {
					return null; 
				}
			}
		} else {
			return null; 
		}
	}

	/**
	 * Returns "O" when an order can be placed at calDate and a message otherwise. The checks run
	 * in this order: holiday, weekly closed day, then the day's "OP" slots.
	 */
	public String validateOrderDate(Date calDate, String orderType, String deliveryProviderId){
		String valid = "O";
		String errorMsg = context.getResources().getString(R.string.msgRestoClosed);
		// Order type "C" skips every calendar check.
		if("C".equalsIgnoreCase(orderType)){
			return "O";
		}

		ArrayList<CalenderData> holidayList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "HL", 0, 0, 0, false);
		for(CalenderData hData : holidayList){
			// Both bounds are inclusive, so a calDate equal to a holiday's start or end instant
			// counts as closed.
			if(calDate.getTime()>=hData.getStartTime().getTime() && calDate.getTime()<=hData.getEndTime().getTime()){
				return errorMsg;
			}
		}

		CalenderData closedDaysData = new CalenderService(context).getCalenderData(RestoAppCache.getAppState(context).getSelectedRestoId(), "CD");
		if(closedDaysData!=null){
			Calendar sCalCD = DateUtil.getCalanderObject(context, new Date());
			sCalCD.setTime(calDate);
			// For the "CD" record, a "Y" on the weekday means the restaurant is closed that day.
			if(isValidDayOfWeek(closedDaysData, sCalCD.get(Calendar.DAY_OF_WEEK))){
				return errorMsg;
			}
		}

		ArrayList<CalenderData> returnedList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "OP", 0, 0, 0, false);
		// With no "OP" records at all, any time that passed the checks above is open.
		if(returnedList.size()<=0){
			return valid;
		}

		Calendar sCal = DateUtil.getCalanderObject(context, new Date());
		sCal.setTime(calDate);
		int currSelectedDay = sCal.get(Calendar.DAY_OF_WEEK);
		
		// keep only the slots of the selected day that serve the requested order type
		Iterator it = returnedList.iterator();
		CalenderData ctData = null;
		while(it.hasNext()){
			ctData = (CalenderData)it.next();
			if(isValidDayOfWeek(ctData,currSelectedDay)){
				// Slots of that weekday with no option set to "Y" are kept for every provider.
				// Otherwise a slot stays only if the option matching the code ("D" dine-in, "T"
				// carry-out, "H" delivery) is "Y"; any other code removes every slot that has an
				// option enabled.
				if(("Y".equalsIgnoreCase(ctData.getDelOptionDineIn()) || "Y".equalsIgnoreCase(ctData.getDelOptionCarryOut()) || "Y".equalsIgnoreCase(ctData.getDelOptionDelivery()))){
					if(!(("D".equals(deliveryProviderId) && "Y".equalsIgnoreCase(ctData.getDelOptionDineIn())) 
						|| ("T".equals(deliveryProviderId) && "Y".equalsIgnoreCase(ctData.getDelOptionCarryOut()))
						|| ("H".equals(deliveryProviderId) && "Y".equalsIgnoreCase(ctData.getDelOptionDelivery())))){
						it.remove();
					}
				}
			} else {
				it.remove();
			}
		}
		
		// Any code other than "D" or "T" is labelled Home Delivery in the messages.
		if("D".equalsIgnoreCase(deliveryProviderId)){
			deliveryProviderId = "Dine In";
		} else if("T".equalsIgnoreCase(deliveryProviderId)){
			deliveryProviderId = "Carry Out";
		} else {
			deliveryProviderId = "Home Delivery";
		}
		valid = "We don't provide " + deliveryProviderId+ " service for selected order time. Please look at restaurant hours for more detail.";
		// If no slot is left for this day and provider, the "don't provide" message is returned.
		if(returnedList.size()<=0){
			return valid;
		}

		Calendar sCalOP = DateUtil.getCalanderObject(context, new Date());
		sCalOP.setTime(calDate);
		Calendar eCalOP = DateUtil.getCalanderObject(context, new Date());
		eCalOP.setTime(calDate);

		it = returnedList.iterator();
		ctData = null;
		while(it.hasNext()){
			ctData = (CalenderData)it.next();
			sCalOP.set(Calendar.HOUR_OF_DAY, DateUtil.getCalanderObject(context, ctData.getStartTime()).get(Calendar.HOUR_OF_DAY));
			sCalOP.set(Calendar.MINUTE, DateUtil.getCalanderObject(context, ctData.getStartTime()).get(Calendar.MINUTE));
			eCalOP.set(Calendar.HOUR_OF_DAY, DateUtil.getCalanderObject(context, ctData.getEndTime()).get(Calendar.HOUR_OF_DAY));
			eCalOP.set(Calendar.MINUTE, DateUtil.getCalanderObject(context, ctData.getEndTime()).get(Calendar.MINUTE));
			
			// Slots are scanned in the order the handler returns them. Inside a slot gives "O";
			// before a slot's start gives its opening time; past the end of the last slot gives
			// its closing time; a gap after a slot that is not the last moves on. Example: slots
			// 11:00-14:00 and 17:00-22:00 with calDate 15:30; the first slot matches nothing, and
			// the second reports "opens at 05:00 PM".
			if(calDate.getTime()>=sCalOP.getTime().getTime() && calDate.getTime()<=eCalOP.getTime().getTime()){
				valid = "O";
				break;
			} else {
				if(calDate.getTime()<=sCalOP.getTime().getTime()){
					valid = "For " + deliveryProviderId + " Restaurant opens at " + DateUtil.getDateFormatter(context, "hh:mm a").format(sCalOP.getTime());
					break;
				}else {
					if(!it.hasNext() && calDate.getTime()>eCalOP.getTime().getTime()){
						valid = "For " + deliveryProviderId + " Restaurant closes at " + DateUtil.getDateFormatter(context, "hh:mm a").format(eCalOP.getTime());
						break;
					}
				}
			}
		}
		
		return valid;
	}
	
	/**
	 * Maps a Calendar.DAY_OF_WEEK value to the record's flag for that day. It is true only when
	 * that flag equals "Y" exactly, which is case-sensitive, unlike the equalsIgnoreCase tests on
	 * the option flags.
	 */
	public boolean isValidDayOfWeek(CalenderData ctData, int currSelectedDay){
		if(currSelectedDay==Calendar.SUNDAY && ctData.getSunday().equals("Y")){
			return true;
		} else if(currSelectedDay==Calendar.MONDAY && ctData.getMonday().equals("Y")){
			return true;
		} else if(currSelectedDay==Calendar.TUESDAY && ctData.getTuesday().equals("Y")){
			return true;
		} else if(currSelectedDay==Calendar.WEDNESDAY && ctData.getWednesday().equals("Y")){
			return true;
		} else if(currSelectedDay==Calendar.THURSDAY && ctData.getThursday().equals("Y")){
			return true;
		} else if(currSelectedDay==Calendar.FRIDAY && ctData.getFriday().equals("Y")){
			return true;
		} else if(currSelectedDay==Calendar.SATURDAY && ctData.getSaturday().equals("Y")){
			return true;
		}
		return false;
	}

	public ArrayList<String> getRestaurantCalHrsForWeek(int restaurantId){

		ArrayList<CalenderData> returnedList = new CalenderService(context).getCalenderList_app(restaurantId, "OP", 0, 0);
		CalenderData calendarParent = new CalenderService(context).getCalenderData(restaurantId, "CD");
		ArrayList<CalenderData>holidayList = getholidaysInNext7Days(restaurantId);
		
		// Returns null only when there are no "OP" records, no "HL" records in the next seven days
		// and no "CD" record.
		if(returnedList.size()<=0 && holidayList.size()<=0 && calendarParent==null){
			return null;
		}
		
		ArrayList<String> dataToDisplay = new ArrayList<String>();
		Calendar tCal = DateUtil.getCalanderObject(context, new Date());
		tCal.setTime(DateUtil.getCurrentTime(context));
		int temp = tCal.get(Calendar.DAY_OF_WEEK);
		
		StringBuilder sb = null;
		Map<Integer, ArrayList<CalenderData>> dataGrpObj = new HashMap<Integer, ArrayList<CalenderData>>();
		// As soon as one "OP" record exists, each weekday key gets a list, which is empty when no
		// slot runs that day. With no "OP" records the map stays empty and the result is an empty
		// list, even when holidays or a "CD" record exist.
		for(CalenderData data : returnedList){
			if("Y".equals(data.getMonday()))
				processDayData(dataGrpObj, data, Calendar.MONDAY);
			else
				processDayData(dataGrpObj, null, Calendar.MONDAY);
			if("Y".equals(data.getTuesday()))
				processDayData(dataGrpObj, data, Calendar.TUESDAY);
			else 
				processDayData(dataGrpObj, null, Calendar.TUESDAY);
			if("Y".equals(data.getWednesday()))
				processDayData(dataGrpObj, data, Calendar.WEDNESDAY);
			else
				processDayData(dataGrpObj, null, Calendar.WEDNESDAY);
			if("Y".equals(data.getThursday()))
				processDayData(dataGrpObj, data, Calendar.THURSDAY);
			else
				processDayData(dataGrpObj, null, Calendar.THURSDAY);
			if("Y".equals(data.getFriday()))
				processDayData(dataGrpObj, data, Calendar.FRIDAY);
			else
				processDayData(dataGrpObj, null, Calendar.FRIDAY);
			if("Y".equals(data.getSaturday()))
				processDayData(dataGrpObj, data, Calendar.SATURDAY);
			else
				processDayData(dataGrpObj, null, Calendar.SATURDAY);
			if("Y".equals(data.getSunday()))
				processDayData(dataGrpObj, data, Calendar.SUNDAY);
			else
				processDayData(dataGrpObj, null, Calendar.SUNDAY);
		}
		
		// one entry per grouped day, starting from today
		Iterator<Integer> iter = dataGrpObj.keySet().iterator();
		// The map's keys only set the number of iterations. The day shown is temp, which starts at
		// today and advances, so rows come out today first whatever the map order.
		while(iter.hasNext()){
			iter.next();
			boolean isHoliday = false;
			Calendar holidayCal = DateUtil.getCalanderObject(context, new Date());
			for(CalenderData hData : holidayList){
				// A holiday is matched by the weekday of its start time; because the list covers
				// only seven days from today, that weekday identifies one date. For a multi-day
				// holiday, only the start day is marked.
				holidayCal.setTime(hData.getStartTime());
				if(temp==holidayCal.get(Calendar.DAY_OF_WEEK)){
					isHoliday = true;
					sb = new StringBuilder();
					sb.append("Closed due to holiday - " + hData.getCalenderTag());
					break;
				} 
			}
			
			if(!isHoliday){
				sb = getText4Day(calendarParent, dataGrpObj.get(temp), temp);
			}
			
			if(sb.length()<=0){
				sb.append("-");
			}

			dataToDisplay.add(AndroidAppUtil.getWeekDayInString(temp) + "~" + sb.toString());

			// Calendar.SUNDAY is 1 and SATURDAY is 7, so 8 wraps to 1. Example: today Friday (6)
			// gives Friday, Saturday, then Sunday onward to Thursday.
			++temp;
			if(temp>7){
				temp = temp%7;
			}
		}
		return dataToDisplay;
	}
	
	/**
	 * Selects "HL" records from today at 00:00:00.000 to six days later at 23:59:59, which is
	 * seven calendar days including today; the end keeps the current milliseconds.
	 */
	private ArrayList<CalenderData> getholidaysInNext7Days(int restaurantId) {
		Calendar sCalNextXDays = DateUtil.getCalanderObject(context, new Date());
		sCalNextXDays.setTime(DateUtil.getCurrentTime(context));
		sCalNextXDays.set(Calendar.HOUR_OF_DAY,0);
		sCalNextXDays.set(Calendar.MINUTE, 0);
		sCalNextXDays.set(Calendar.SECOND, 0);
		sCalNextXDays.set(Calendar.MILLISECOND, 0);
		Calendar eCalNextXDays = DateUtil.getCalanderObject(context, new Date());
		eCalNextXDays.setTime(DateUtil.getCurrentTime(context));
		eCalNextXDays.add(Calendar.DATE, 6);
		eCalNextXDays.set(Calendar.HOUR_OF_DAY,23);
		eCalNextXDays.set(Calendar.MINUTE, 59);
		eCalNextXDays.set(Calendar.SECOND, 59);
		ArrayList<CalenderData> returnedListInNextXDays = getCalenderList_app(restaurantId, "HL", sCalNextXDays.getTime().getTime(), eCalNextXDays.getTime().getTime());
		return returnedListInNextXDays;
	}

	/**
	 * Called with null to make sure the weekday key exists with an empty list, so every weekday
	 * gets a row.
	 */
	private void processDayData(Map<Integer, ArrayList<CalenderData>> dataGrpObj,CalenderData data, int dayOfWeek){
		ArrayList<CalenderData> dataObj = dataGrpObj.get(dayOfWeek);
		if(dataObj==null){
			dataObj = new ArrayList<CalenderData>();
		}
		if(data!=null)
			dataObj.add(data);
		
		dataGrpObj.put(dayOfWeek, dataObj);
	}

	/**
	 * A "CD" flag on the day wins and returns only the weekly off text. Otherwise each slot
	 * enabled for an option adds a line "    hh:mm a to hh:mm a - tag" to that option's section.
	 * The sections come out as Dine In, Carry Out, Delivery, with "Not Available" under any that
	 * stays empty.
	 */
	private StringBuilder getText4Day(CalenderData calendarParent, ArrayList<CalenderData> dateList, int dayOfWeek){
		StringBuilder inTime = null;
		StringBuilder carryOutTime= null;
		StringBuilder deliveryTime= null;
		StringBuilder result = null;

		if(calendarParent!=null){
			if(isValidDayOfWeek(calendarParent, dayOfWeek)){
				return new StringBuilder().append("Facility is closed due to weekly Off.");
			}
		}
		
		inTime = new StringBuilder();
		carryOutTime= new StringBuilder();
		deliveryTime= new StringBuilder();
		
		SimpleDateFormat sdf = DateUtil.getDateFormatter(context,"hh:mm a");
		
		if(dateList!=null){
			for(CalenderData data : dateList){
				if("Y".equals(data.getDelOptionCarryOut())){
					carryOutTime.append("    ");
					carryOutTime.append(sdf.format(data.getStartTime()) + " to " + sdf.format(data.getEndTime()));
					carryOutTime.append(" - ");
					carryOutTime.append(data.getCalenderTag());
					carryOutTime.append("\n");
				}
				if("Y".equals(data.getDelOptionDineIn())){
					inTime.append("    ");
					inTime.append(sdf.format(data.getStartTime()) + " to " + sdf.format(data.getEndTime()));
					inTime.append(" - ");
					inTime.append(data.getCalenderTag());
					inTime.append("\n");
				}
				if("Y".equals(data.getDelOptionDelivery())){
					deliveryTime.append("    ");
					deliveryTime.append(sdf.format(data.getStartTime()) + " to " + sdf.format(data.getEndTime()));
					deliveryTime.append(" - ");
					deliveryTime.append(data.getCalenderTag());
					deliveryTime.append("\n");
				}
			}
		}
		inTime = inTime.insert(0, inTime.length()>0?"Dine In:\n":"Dine In:\n    Not Available");
		carryOutTime = carryOutTime.insert(0, carryOutTime.length()>0?"Carry Out:\n":"Carry Out:\n    Not Available");
		deliveryTime = deliveryTime.insert(0, deliveryTime.length()>0?"Delivery:\n":"Delivery:\n    Not Available");
		
		result = inTime.append("\n").append(carryOutTime).append("\n").append(deliveryTime);
		
		return result;
	}

	/**
	 * Applies the same weekday and provider filter as validateOrderDate, but the query also passes
	 * the corporate delivery id from the app state. The surviving slots are returned instead of
	 * being checked against a time.
	 */
	public ArrayList<CalenderData> getRestaurenStartAndEndTime(Date calDate, String deliveryProviderId) {

		ArrayList<CalenderData> returnedList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "OP", 0, 0, RestoAppCache.getAppState(context).getCorporateDeliveryId(), false);
		Calendar sCal = DateUtil.getCalanderObject(context, new Date());
		sCal.setTime(calDate);
		int currSelectedDay = sCal.get(Calendar.DAY_OF_WEEK);
		
		Iterator it = returnedList.iterator();
		CalenderData ctData = null;
		while(it.hasNext()){
			ctData = (CalenderData)it.next();
			if(isValidDayOfWeek(ctData,currSelectedDay)){
				if(("Y".equalsIgnoreCase(ctData.getDelOptionDineIn()) || "Y".equalsIgnoreCase(ctData.getDelOptionCarryOut()) || "Y".equalsIgnoreCase(ctData.getDelOptionDelivery()))){
					if(!(("D".equals(deliveryProviderId) && "Y".equalsIgnoreCase(ctData.getDelOptionDineIn())) 
						|| ("T".equals(deliveryProviderId) && "Y".equalsIgnoreCase(ctData.getDelOptionCarryOut()))
						|| ("H".equals(deliveryProviderId) && "Y".equalsIgnoreCase(ctData.getDelOptionDelivery())))){
						it.remove();
					}
				}
			} else {
				it.remove();
			}
		}

		return returnedList;
	}

	/**
	 * A holiday takes precedence over a weekly closed day, and each has its own string resource;
	 * the method returns null when the date is neither. The holiday test is inclusive on both
	 * ends.
	 */
	public String isHolidayOrClosedDay(Date calDate) {
		
		String errorMsg = null;
		ArrayList<CalenderData> holidayList = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderList(RestoAppCache.getAppState(context).getSelectedRestoId(), "HL", 0, 0, 0, false);
		for(CalenderData hData : holidayList){
			if(calDate.getTime()>=hData.getStartTime().getTime() && calDate.getTime()<=hData.getEndTime().getTime()){
				return context.getResources().getString(R.string.msgRestoHoliday);
			}
		}

		CalenderData closedDaysData = new CalenderService(context).getCalenderData(RestoAppCache.getAppState(context).getSelectedRestoId(), "CD");
		if(closedDaysData!=null){
			Calendar sCalCD = DateUtil.getCalanderObject(context, new Date());
			sCalCD.setTime(calDate);
			if(isValidDayOfWeek(closedDaysData, sCalCD.get(Calendar.DAY_OF_WEEK))){
				return context.getResources().getString(R.string.msgRestWeeklyOff);
			}
		}

		return errorMsg;
	}
}
