/*
 * Builds and stores the banners and notifications shown for a restaurant, and pulls server-defined
 * banners into the local database. getBannerList_app puts together the list the screen shows: a
 * test-mode banner first, then one generated banner per order taken from the order table, then the
 * banners stored in the database. getBannerList_Sync fetches banner rows from the server, wipes
 * the local banner image folder, and creates or updates one record per row. A
 * "hasChangesForBanner" change flag is raised before the server call and cleared in a finally
 * block. A "RefreshBanner" local broadcast follows a non-empty sync.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.BannerDBHandler;
import com.elvania.and.resto.vo.BannerData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BannerService extends CommonService {

    public BannerService(Context context){
        super(context);
    }

    /**
     * Saves a locally raised notification as a banner record, marked unread ("N") and stamped with
     * DateUtil's current time; start date is fixed at 0.
     */
    public void createNotifBanner(int restoId, String heading, String desc, String notifType) {
        BannerData banner = new BannerData();
        banner.setRestaurantId(restoId);
        banner.setNotificationType(notifType);
        banner.setBannerHeading(heading);
        banner.setBannerDesc(desc);
        banner.setCreatedTime(DateUtil.getCurrentTime(context).getTime());
        banner.setReadStatus("N");
        banner.setStartDate(0);
        DatabaseManager.getInstance(context).getBannerDBHandler().createBannerRecord(banner);
    }

    /**
     * Counts come entirely from the banner handler; lastCheckTime is passed through unchanged.
     */
    public int getNewNotifCount(int restoId, long lastCheckTime) {
        return DatabaseManager.getInstance(context).getBannerDBHandler().getNewNotifCount(restoId, lastCheckTime);
    }

    public void updateReadStatus(String notificationType) {
        DatabaseManager.getInstance(context).getBannerDBHandler().updateReadStatus(notificationType);
    }

    /**
     * Each call builds a fresh list, and its order is fixed by the steps below: the test-mode
     * banner, then order banners, then stored banners.
     */
    public ArrayList<BannerData> getBannerList_app(int restoId, long lastCheckTime){

        ArrayList<BannerData> bannerList = new ArrayList<BannerData>();

        String testModeFlag = RestoAppCache.getAppState(context).getTestMode();
        // Inserted at index 0 so the test-mode notice always heads the list when the flag is "Y".
        if("Y".equals(testModeFlag)){
            BannerData banner = getBanner("Coming Soon !!!", "App is running in test mode and not ready to take real orders.", "test", "TM", 0, 0);
            bannerList.add(0, banner);
        }

        //Check for order banner
        boolean isShowOrderBanner = "Y".equals(RestoAppCache.getAppState(context).getShowOrderBanner());
        // Order banners are produced only when the app state's show-order-banner flag is exactly
        // "Y".
        if(isShowOrderBanner){
            ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4Banners(restoId);
            if(orderList.size() > 0){
                SimpleDateFormat sdf = DateUtil.getDateFormatter(context, "hh:mm a MMM dd");

                for(OrderData orderData : orderList){
                    int delayTimeInMin = orderData.getDelayTimeInMin();
                    long expDeliveryTime = orderData.getExpDelivery();
                    // A positive delay moves the expected time, for example 12:30 plus 15 minutes
                    // gives 12:45 via getDelayedExpDelTime; zero or negative keeps the stored
                    // time.
                    if(delayTimeInMin > 0) {
                        expDeliveryTime = AndroidAppUtil.getDelayedExpDelTime(context, orderData.getExpDelivery(), delayTimeInMin);
                    }
                    String orderDispTime = AndroidAppUtil.getExpDeliveryTime(context, expDeliveryTime);
                    String bannerDescTxt = "";
                    // A blank display time gives the apology text with the estimated time;
                    // otherwise the text depends on whether a delay was applied. With no delay,
                    // getExpDelivery() equals expDeliveryTime, so both branches show the same
                    // clock time.
                    if(AndroidAppUtil.isBlank(orderDispTime)) {
                        bannerDescTxt = "Getting delayed. Sorry for inconvenience. Estimated time was " + sdf.format(new Date(expDeliveryTime));
                    }else{
                        if(delayTimeInMin > 0) {
                            bannerDescTxt = "Getting delayed. Now order will be ready by " + sdf.format(new Date(expDeliveryTime));
                        }else{
                            bannerDescTxt = " Order will be ready by " + sdf.format(new Date(orderData.getExpDelivery()));
                        }
                    }
                    // Local type "OW" marks an order banner, and it carries both the adjusted
                    // delivery time and the order date.
                    BannerData orderBanner = getBanner("Order Id " +orderData.getDisplayOrderId(), bannerDescTxt, "", "OW", expDeliveryTime, orderData.getOrderDate());
                    bannerList.add(orderBanner);
                }
            }
        }
        // Stored banners always come after the generated ones.
        bannerList.addAll(DatabaseManager.getInstance(context).getBannerDBHandler().getBannerList(restoId, lastCheckTime));
        return bannerList;
    }

    /**
     * Generated banners share fixed styling: text size 20, white background, black text, opacity
     * 90 and notification type "NB".
     */
    private BannerData getBanner(String banerHeading, String bannerDesc, String bannerImg, String localBannerType, long deliveryTime, long orderTime){
        BannerData banner = new BannerData();
        banner.setBannerHeading(banerHeading);
        banner.setBannerDesc(bannerDesc);
        banner.setTextSize(20);
        banner.setBannerBgColor("FFFFFF");
        banner.setBannerTxtColor("000000");
        banner.setBannerImg(bannerImg);
        banner.setOpacity(90.0f);
        banner.setLocalBannerType(localBannerType);
        banner.setOrderDelTime(deliveryTime);
        banner.setOrderTime(orderTime);
        banner.setNotificationType("NB");
        return banner;
    }

    /**
     * The result is false whether or not the server returns rows; errors reach the caller as
     * ApplicationException, after the change flag is reset.
     */
    public boolean getBannerList_Sync() throws ApplicationException {
        Map<String,String> request = createRequestObject(RestoAppCache.getAppConfig(context));
        int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
        request.put("restaurantId", String.valueOf(restoId));
        try {
            SyncService syncService = new SyncService(context);
            // Raised before the request; the finally block lowers it again on success, on an empty
            // table and on failure.
            syncService.updateChangeFlag("hasChangesForBanner", true);
            TableVO catTable = processServerRequestInSyncMode(request, "a1019", "s2083").getTable();
            if(!catTable.isEmpty()){
                RowVO row=catTable.getRow(0);//Get First Record
                Set<String> set = row.keySet();
                Iterator<String> iterator = set.iterator();
                BannerDBHandler bannerHandler = DatabaseManager.getInstance(context).getBannerDBHandler();
                // Every file in the banner image folder is deleted before any row is applied, so
                // images are removed even for banners that are then only updated.
                deleteBannersImages();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    String value = row.get(key);
                    // The "status" entry is dropped from the row itself through the iterator, and
                    // only the remaining columns are parsed as banners.
                    if("status".equals(key)){
                        iterator.remove();
                        continue;
                    }
                    //Parse the String
                    BannerData banner = getBannerData(value.split("~"), restoId);
                    // Works as an upsert keyed on banner id. Only newly created records are set to
                    // unread here.
                    if(bannerHandler.isBannerExists(banner.getBannerId())){
                        bannerHandler.updateBannerRecord(banner);
                    }else{
                        banner.setReadStatus("N");
                        bannerHandler.createBannerRecord(banner);
                    }
                }
                // Sent once, after all rows are written, so listeners reload a complete list.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RefreshBanner"));
                return false;
            }
        }catch(ApplicationException ae) {
            throw ae;
        } finally {
            new SyncService(context).updateChangeFlag("hasChangesForBanner",false);
        }
        return false;
    }

    /**
     * Expects a "~"-split server row in fixed positions: 0 id, 1 start, 2 end, 3 created, 4 type,
     * 5 heading, 6 description, 7 image, 8 background, 9 text colour, 10 last modified, 11 text
     * size, 12 font, 13 opacity. Restaurant id and type "NB" are set here rather than read from
     * the row.
     */
    public BannerData getBannerData(String[] banerValStr, int restoId){
        BannerData banner = new BannerData();
        banner.setBannerId(AppUtil.getIntValAtIndex(banerValStr, 0));
        banner.setStartDate(AppUtil.getLongValAtIndex(banerValStr, 1));
        banner.setEndDate(AppUtil.getLongValAtIndex(banerValStr, 2));
        banner.setCreatedTime(AppUtil.getLongValAtIndex(banerValStr, 3));
        banner.setBannerType(AppUtil.getValAtIndex(banerValStr, 4));
        banner.setBannerHeading(AppUtil.getValAtIndex(banerValStr, 5));
        banner.setBannerDesc(AppUtil.getValAtIndex(banerValStr, 6));
        banner.setBannerImg(AppUtil.getValAtIndex(banerValStr, 7));
        banner.setBannerBgColor(AppUtil.getValAtIndex(banerValStr, 8));
        banner.setBannerTxtColor(AppUtil.getValAtIndex(banerValStr, 9));
        banner.setLastModifiedTime(AppUtil.getLongValAtIndex(banerValStr, 10));
        banner.setTextSize(AppUtil.getIntValAtIndex(banerValStr, 11));
        banner.setFontType(AppUtil.getValAtIndex(banerValStr, 12));
        banner.setOpacity(AppUtil.getFloatValAtIndex(banerValStr, 13));
        banner.setRestaurantId(restoId);
        banner.setNotificationType("NB"); //banner
        return  banner;
    }

    private void deleteBannersImages(){
        File imageFolder = new File(AndroidAppUtil.getBannerFolderPath(context));
        File[] imageFiles = imageFolder.listFiles();
        // File.listFiles returns null when the path is not a readable directory, so a missing
        // folder leaves nothing to delete.
        if(imageFiles == null){
            return;
        }
        for(File file : imageFiles){
            file.delete();
        }
    }
}
