/*
 * Builds the list of selectable order times for one day from the restaurant's meal periods. For
 * each period still open at the input time, it takes a first slot from the input time or the
 * period start plus the wait, and a last slot from the period end. It then steps between them by
 * the slot length. Times an earlier period already produced are dropped.
 */
package com.elvania.and.common.util;

import android.app.Activity;
import android.util.Log;

import com.elvania.and.resto.vo.CalenderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TimeSelector {

	Activity activity;
	int slotTimeInMin;
	int waitTime;
	ArrayList<CalenderData> restCalDataList;	
	String inputDeliveryType;
	boolean isTodaysOrder;
	ArrayList<CalendarCell> possibleSlots;
	Calendar inputCal;
	Set<String> uniqueList;
	
	public TimeSelector(long fromTime, int slotTimeInMin, int waitTime, 
			ArrayList<CalenderData> restCalDataList, String inputDeliveryType, boolean isTodaysOrder, Activity activity) {
		this.inputCal = DateUtil.getCalanderObject(activity, DateUtil.getCurrentTime(activity));
		// Only the zone of the current-time calendar is kept; fromTime replaces the instant, and
		// every period is placed on its date.
		this.inputCal.setTimeInMillis(fromTime);
		this.slotTimeInMin = slotTimeInMin;
		this.waitTime = waitTime;
		this.restCalDataList = restCalDataList;
		this.inputDeliveryType = inputDeliveryType;
		this.isTodaysOrder = isTodaysOrder;
		this.activity = activity;
		possibleSlots = new ArrayList<CalendarCell>();
		uniqueList = new HashSet<String>();
	}	
	
	public ArrayList<CalendarCell> createSlots()  throws Exception {
		Calendar startCal = null;
		Calendar endCal = null;
		Calendar firstOrderCal = null;
		Calendar lastOrderCal = null;	
		
		SimpleDateFormat sdf = DateUtil.getDateFormatter(activity, "dd/MMM/yyyy hh:mm a");
		
		for (CalenderData calDataItem : restCalDataList) {	
				
			startCal = getCalenderInstance(inputCal.getTime(),calDataItem.getStartTime());
			endCal = getCalenderInstance(inputCal.getTime(),calDataItem.getEndTime());			
			firstOrderCal = getCalenderInstance(inputCal.getTime(),
					  calDataItem.getFirstOrderTime().getTime() > 0 ? calDataItem.getFirstOrderTime() : null);
			lastOrderCal = getCalenderInstance(inputCal.getTime(),
					  calDataItem.getOrderEndTime().getTime() > 0 ? calDataItem.getOrderEndTime() : null);
			
			
			Log.e("startCal", sdf.format(calDataItem.getStartTime()));
			Log.e("endCal",sdf.format(calDataItem.getEndTime()));
			Log.e("firstOrderCal",sdf.format(calDataItem.getFirstOrderTime()));
			Log.e("lastOrderCal",sdf.format(calDataItem.getOrderEndTime()));
			Log.e("inputCal",sdf.format(inputCal.getTime()));
			
			if (endCal.getTimeInMillis() < inputCal.getTimeInMillis()) {
				continue;
			}
			
			Calendar startSlotCal = DateUtil.getCalanderObject(activity, DateUtil.getCurrentTime(activity));

			if (inputCal.getTimeInMillis() < startCal.getTimeInMillis()) {
				// Example with a 30 minute wait, an input of 10:00 and a first-order time of
				// 11:00: 10:30 is before 11:00, so slots begin exactly at 11:00 without rounding.
				if (firstOrderCal != null && inputCal.getTimeInMillis() + (waitTime * 60 * 1000) < firstOrderCal.getTime().getTime()) {
					startSlotCal.setTime(firstOrderCal.getTime());
				} else {
					startSlotCal.setTime(startCal.getTime());
					startSlotCal.add(Calendar.MINUTE, waitTime);	
					startSlotCal = adjustTimeForSlot(startSlotCal);
				}
			} else {
				startSlotCal.setTime(inputCal.getTime());
				startSlotCal.add(Calendar.MINUTE, waitTime);	
				startSlotCal = adjustTimeForSlot(startSlotCal);
				
			}
			
			Calendar endSlotCal = DateUtil.getCalanderObject(activity, DateUtil.getCurrentTime(activity));
			
			// When ordering is still open but the wait runs past the period end, the end becomes
			// the rounded input time plus the wait, so that late slot is still offered.
			if (lastOrderCal != null && inputCal.getTimeInMillis() < lastOrderCal.getTimeInMillis() && 
					inputCal.getTimeInMillis() + (waitTime * 60 * 1000) > endCal.getTimeInMillis()) {
					endSlotCal.setTime(inputCal.getTime());
					endSlotCal.add(Calendar.MINUTE, waitTime);					
					endSlotCal = adjustTimeForSlot(endSlotCal);
					
			} else {
				endSlotCal.setTime(endCal.getTime());
				if ("D".equals(inputDeliveryType)) {
					// delivery orders must leave waitTime before the end of the meal period
					endSlotCal.add(Calendar.MINUTE, -waitTime); 
				}
				endSlotCal = adjustTimeForSlot(endSlotCal);
			}
				
			// Only the first slot of each period carries the ASAP flag, and only for today's
			// orders.
			boolean isASAP = isTodaysOrder;
			SimpleDateFormat simpleDateFormat = DateUtil.getDateFormatter(activity, "hh:mm a");
			// Always adds at least one slot, the start, even when the start is past the end. A later
			// slot is added only if it does not pass the end, so a start off the slot grid (an
			// unrounded first-order time) stops short of the end instead of overshooting it.
			while(true) {
				CalendarCell cc = new CalendarCell();			
				Calendar calObject = DateUtil.getCalanderObject(activity, startSlotCal.getTime());
				cc.id = possibleSlots.size();		
				cc.time = calObject;
				cc.asap = isASAP;
				cc.text = simpleDateFormat.format(calObject.getTime()).toUpperCase();
				addPossibleSlots(cc);
				isASAP = false;
				if (startSlotCal.getTimeInMillis() + slotTimeInMin * 60 * 1000 > endSlotCal.getTimeInMillis()) {
					break;
				}
				startSlotCal.add(Calendar.MINUTE, slotTimeInMin);
			}
						
		}		
		return possibleSlots;
	}
	
	// Rounds the minute to the nearest slot boundary
	private Calendar adjustTimeForSlot(Calendar calObj) {
		// Ties round down. With 15 minute slots, minute 37 has remainder 7, and 7 <= 15/2 rounds
		// to 30, while 38 goes up to 45. Minute 53 goes to 60, which the lenient calendar rolls
		// into the next hour. A zero slot length throws here on the modulo.
		int min = calObj.get(Calendar.MINUTE);
		int remainder = min % slotTimeInMin;
		if (slotTimeInMin / 2 >= remainder) {
			calObj.set(Calendar.MINUTE, min - remainder);
		} else {
			calObj.set(Calendar.MINUTE, min + (slotTimeInMin - remainder));
		}
		
		return calObj;
	}
	
	//1,2,3,4 - each is valid slot. 5 is same as 4 - comes for next meal time, then we should not add to slots
	private void addPossibleSlots(CalendarCell cc) {
		// The id was taken from the list size before this check, so kept slots get consecutive ids
		// matching their positions.
		if (!uniqueList.contains(cc.getText())) {
			possibleSlots.add(cc);
		}
		uniqueList.add(cc.getText());
	}
	
	public Calendar getCalenderInstance(Date date, Date time) {
		Calendar calinstance = DateUtil.getCalanderObject(activity, date);
		// Callers pass null for unset first-order and order-end times.
		if (time == null)
			return null;
		Calendar timeCal = DateUtil.getCalanderObject(activity, time);
		// Takes the day, seconds and milliseconds from date and only the hour and minute from
		// time, both read in the app zone; a date at 09:12:40 and a time of 18:45 give the same
		// day at 18:45:40.
		calinstance.set(Calendar.HOUR_OF_DAY,timeCal.get(Calendar.HOUR_OF_DAY));
		calinstance.set(Calendar.MINUTE,timeCal.get(Calendar.MINUTE));
		return calinstance;
	}



}
