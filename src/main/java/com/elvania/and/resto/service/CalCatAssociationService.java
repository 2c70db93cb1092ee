/*
 * Links menu categories to calendar time windows and uses those links to describe and check when a
 * category can be ordered. Association rows come from the server in getCatCalAssociationList_sync
 * and are stored per restaurant; the other methods read them back through the association handler
 * and load each linked calendar from the calendar handler. validateCategory4CalCatAssociation
 * decides for one category whether an order time falls inside a calendar window valid for that
 * weekday. validateOrder4CalCatAssociation applies that check to each ordered item and names the
 * items that fail. getMenuAvailableTime turns the same calendars into readable text.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.CalCatAssociationDBHandler;
import com.elvania.and.resto.db.handler.CalenderDBHandler;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.vo.CalCatAssociationData;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CalCatAssociationService extends CommonService {

    public CalCatAssociationService(Context context){
        super(context);
    }

    /**
     * When the corporate delivery flag is "Y", an empty string is returned and no calendars are
     * read. Otherwise each calendar becomes one line, for example "11:00 AM to 03:00
     * PM-Mon,Wed,Sun", with lines separated by "\n".
     */
    public String getMenuAvailableTime(int catId){
        String corpDelFlag = RestoAppCache.getAppState(context).getCorporateDeliveryFlag();
        if("Y".equalsIgnoreCase(corpDelFlag)) {
            return "";
        }
        int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
        ArrayList<CalCatAssociationData> associationData = getCatCalAssociationList_app(restoId, catId);
        StringBuilder timeDesc = new StringBuilder();
        CalenderDBHandler calDBHandler = DatabaseManager.getInstance(context).getCalenderDBHandler();
        SimpleDateFormat sdf = DateUtil.getDateFormatter(context, "hh:mm a");
        for(CalCatAssociationData association : associationData){
            // The newline goes in before the null check, and only when text already exists, so the
            // first line has no leading break.
            if(!AndroidAppUtil.isBlank(timeDesc.toString())){
                timeDesc.append("\n");
            }
            CalenderData cal = calDBHandler.getCalenderData(association.getCalendarId());
            if(cal == null) {
                continue;
            }
            timeDesc.append(sdf.format(cal.getStartTime()));
            timeDesc.append(" to ");
            timeDesc.append(sdf.format(cal.getEndTime()));
            timeDesc.append("-");

            // Each selected day is followed by a comma except Sunday, so a line that does not
            // include Sunday ends with a comma.
            if ("Y".equals(cal.getMonday())) {
                timeDesc.append("Mon,");
            }

            if ("Y".equals(cal.getTuesday())) {
                timeDesc.append("Tue,");
            }

            if ("Y".equals(cal.getWednesday())) {
                timeDesc.append("Wed,");
            }

            if ("Y".equals(cal.getThursday())) {
                timeDesc.append("Thur,");
            }

            if ("Y".equals(cal.getFriday())) {
                timeDesc.append("Fri,");
            }

            if ("Y".equals(cal.getSaturday())) {
                timeDesc.append("Sat,");
            }

            if ("Y".equals(cal.getSunday())) {
                timeDesc.append("Sun");
            }
        }
        return timeDesc.toString();
    }

    /**
     * Returns "V" when the category has no associations, or when a matching window has the flag
     * set for this order type ("D" dine-in, "T" carry-out, "H" delivery). Otherwise a matching
     * window returns the calendar's delivery-type description, and no match leaves "I".
     */
    public String validateCategory4CalCatAssociation(Date orderTime, int catId, String orderType){
        String error = "I";
        int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
        ArrayList<CalCatAssociationData> associationData = new CalCatAssociationService(context).getCatCalAssociationList_app(restoId, catId);
        if(associationData.size() <= 0) {
            return "V";
        }
        // Both calendars start from the order time, so only the hour and minute are replaced
        // later; the order's date, seconds and milliseconds stay.
        Calendar menuStartCal = DateUtil.getCalanderObject(context, new Date());
        menuStartCal.setTime(orderTime);

        Calendar menuEndCal = DateUtil.getCalanderObject(context, new Date());
        menuEndCal.setTime(orderTime);
        int day = menuStartCal.get(Calendar.DAY_OF_WEEK);

        CalenderDBHandler calDBHandler = DatabaseManager.getInstance(context).getCalenderDBHandler();
        for(CalCatAssociationData association : associationData){
            CalenderData cal = calDBHandler.getCalenderData(association.getCalendarId());
            if(cal == null) {
                continue;
            }
            CalenderService calService = new CalenderService(context);
            // Calendars not valid for the order's weekday are skipped without changing the current
            // result.
            if(calService.isValidDayOfWeek(cal, day)) {  //Check if the day is correct
                menuStartCal.set(Calendar.HOUR_OF_DAY, DateUtil.getCalanderObject(context, cal.getStartTime()).get(Calendar.HOUR_OF_DAY));
                menuStartCal.set(Calendar.MINUTE, DateUtil.getCalanderObject(context, cal.getStartTime()).get(Calendar.MINUTE));

                menuEndCal.set(Calendar.HOUR_OF_DAY, DateUtil.getCalanderObject(context, cal.getEndTime()).get(Calendar.HOUR_OF_DAY));
                menuEndCal.set(Calendar.MINUTE, DateUtil.getCalanderObject(context, cal.getEndTime()).get(Calendar.MINUTE));
                // The bounds are inclusive and keep the order's seconds. For example, a 15:00:30
                // order against an 11:00–15:00 window gets an end of 15:00:30 and so passes.
                if((orderTime.getTime() >= menuStartCal.getTime().getTime()) && (orderTime.getTime() <= menuEndCal.getTime().getTime())){
                    //check if this order type is accessible
                    boolean disabledOrder = false;
                    if("D".equals(orderType) && "Y".equalsIgnoreCase(cal.getDelOptionDineIn())){
                        disabledOrder = true;
                    }else if("T".equals(orderType) && "Y".equalsIgnoreCase(cal.getDelOptionCarryOut())){
                        disabledOrder = true;
                    }else if("H".equals(orderType) &&  "Y".equalsIgnoreCase(cal.getDelOptionDelivery())){
                        disabledOrder = true;
                    }

                    // Example: a "T" order at 13:30 in a window whose carry-out flag is "Y"
                    // returns "V" here and stops the loop.
                    if(disabledOrder) {
                        error = "V";
                        break;
                    }
                    error = cal.getDelTypeDesc(context);
                    break;
                }else{
                    // A later calendar that matches the weekday but not the time resets the result
                    // to "I", even after an earlier mismatch.
                    error = "I";
                }
            }
        }
        return error;
    }

    public String validateOrder4CalCatAssociation(Date orderTime, ArrayList<OrderDetailData> orderItems, String orderType){
        MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
        StringBuilder error = new StringBuilder();
        for(OrderDetailData orderDetail : orderItems){
            // The category is looked up per item with the current time, and any result other than
            // "V" counts as a failure for that item.
            int menuCatId = menuItemDBHandler.getMenuItem(orderDetail.getMenuId(), null, DateUtil.getCurrentTime(context).getTime()).getCategoryId();

            String catErrorRes = validateCategory4CalCatAssociation(orderTime, menuCatId, orderType);
            if(!"V".equalsIgnoreCase(catErrorRes)){
                error.append(orderDetail.getItemName());
                error.append(",");
            }
        }

        // The trailing comma is removed, so two failing items give "Soup,Salad". An empty string
        // means every item passed.
        if(error.length() > 0){
            error.deleteCharAt(error.length()-1);
            return error.toString();
        }
        return error.toString();
    }

    public void deleteCatCalAssociations(int restoId){
        DatabaseManager.getInstance(context).getCalCatAssociationDBHandler().deleteCalCatAssociations(restoId);
    }

    public ArrayList<CalCatAssociationData> getCatCalAssociationList_app(int restoId, int catId){
        return DatabaseManager.getInstance(context).getCalCatAssociationDBHandler().getCatCalAssociationList(restoId, catId);
    }

    /**
     * The change flag stays raised for the whole request and is cleared in finally, even when the
     * call throws.
     */
    public void getCatCalAssociationList_sync() throws ApplicationException {
        Map<String, String> request = createRequestObject(RestoAppCache.getAppConfig(context));
        int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
        request.put("restaurantId", String.valueOf(restoId));
        SyncService syncService = new SyncService(context);
        syncService.updateChangeFlag("hasChangesForCalCatAssociation",true);
        try {
            TableVO catTable = processServerRequestInSyncMode(request, "a1020", "s2049").getTable();
            if(!catTable.isEmpty()){
                CalCatAssociationDBHandler calCatAssoDBHandler = DatabaseManager.getInstance(context).getCalCatAssociationDBHandler();
                // Existing associations for the restaurant are removed only when the server
                // returns rows, so an empty response keeps the old data.
                calCatAssoDBHandler.deleteCalCatAssociations(restoId);

                RowVO row=catTable.getRow(0);//Get First Record
                Set<String> set = row.keySet();
                Iterator<String> iterator = set.iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    // As in the banner sync, the "status" key is skipped; every other column in the
                    // first row is parsed as an association.
                    if("status".equalsIgnoreCase(key)){
                        continue;
                    }
                    String value = row.get(key);
                    CalCatAssociationData calCatAssociationData = getCalCatAssoDataObject(value.split("~"));
                    calCatAssoDBHandler.createCatCalAssociationRecord(calCatAssociationData);
                }
            }
        }catch(ApplicationException ae) {
            throw ae;
        } finally {
            syncService.updateChangeFlag("hasChangesForCalCatAssociation",false);
        }
    }

    /**
     * Reads a "~"-split row in fixed positions: 0 association id, 1 restaurant, 2 calendar, 3
     * category, 4 menu, 5 last modified time.
     */
    private CalCatAssociationData getCalCatAssoDataObject(String[] data) {
        CalCatAssociationData catAssoData = new CalCatAssociationData();
        catAssoData.setAssociationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(data, 0)));
        catAssoData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(data, 1)));
        catAssoData.setCalendarId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(data, 2)));
        catAssoData.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(data, 3)));
        catAssoData.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(data, 4)));
        catAssoData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(data, 5)));
        return catAssoData;
    }

    /**
     * The timestamp is read from the menu category handler, not from the association table.
     */
    public long getLastModifiedTime(int restoId){
        return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getLastModifiedTime(restoId);
    }
}
