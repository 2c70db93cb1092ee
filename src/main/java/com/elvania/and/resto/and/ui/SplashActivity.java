/*
 * Decides at launch which screen to open and prepares local data on the way. onCreate picks one of
 * four routes: a notification launch runs Navigate2Rest4Notification; a single-restaurant app
 * either refreshes its saved restaurant or loads the restaurant list and picks the first entry; a
 * master app goes to navigateToDashboard, and also starts a refresh when an order is in progress.
 * The background tasks share no fields with each other; they work through app state held in
 * RestoAppCache and settings written through AppService. Every route ends in finish(), and in some
 * routes that happens before a background task has completed.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.DelAddressConfigService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends CommonActionBarActivity {

    /**
     * A restaurantId extra above 0 together with launch4Notification set to true takes priority
     * over every other route. An absent extra reads as 0, which means a normal launch.
     * createAppFolder runs on the main thread right after the chosen task is started, without
     * waiting for that task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        String appName =  "";

        if(!AndroidAppUtil.isBlank(appName) && AndroidAppUtil.isMasterApp()){
           findViewById(R.id.txtViewMasterAppTitle).setVisibility(View.VISIBLE);
        }
        int fromNotification = getIntent().getIntExtra("restaurantId",0);
        boolean launch4Notification = getIntent().getBooleanExtra("launch4Notification",false);
        if(fromNotification > 0 && launch4Notification ) {
            Navigate2Rest4Notification task = new Navigate2Rest4Notification(SplashActivity.this, false, fromNotification);
            task.execute(new Void[0]);
        }else if(!AndroidAppUtil.isMasterApp()){
            // A saved restaurant id above 0 means a restaurant was chosen in an earlier run, so
            // only its latest changes are fetched. Otherwise the restaurant list is loaded and its
            // first entry is selected.
            if (RestoAppCache.getAppState(this).getSelectedRestoId() > 0) {
                UpdateRestaurantChangesTask task = new UpdateRestaurantChangesTask(this, false);
                task.execute(new Void[0]);
            } else {
                GetRestaurantListAsynkTask task = new GetRestaurantListAsynkTask(this, false);
                task.execute(new Void[0]);
            }
        }else if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() > 0){
            // In a master app with an order in progress, the refresh keeps running in the
            // background while navigateToDashboard leaves at once. The task's onPostExecute does
            // not navigate a second time because it skips master apps.
            UpdateRestaurantChangesTask updateRestaurantChangesTask = new UpdateRestaurantChangesTask(this, false);
            updateRestaurantChangesTask.execute(new Void[0]);
            navigateToDashboard();
        } else {
            navigateToDashboard();
        }
        createAppFolder();
    }

    /**
     * In a master app with no order in progress, saved filters are cleared (both passed as null)
     * and RestaurantSelectionActivity opens with fromLaunch set. Every other case hands off to
     * OrderService's menu home. In both cases finish() removes the splash screen from the back
     * stack, so pressing Back does not return here.
     */
    public void navigateToDashboard() {
        if(AndroidAppUtil.isMasterApp() && RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() <= 0) {
            (new AppService(getApplicationContext())).saveFilters(null,null);
            Intent intent = new Intent(this, RestaurantSelectionActivity.class);
            intent.putExtra("fromLaunch",true);
            startActivity(intent);
        } else {
            (new OrderService(this)).navigate2MenuHomeActivity();
        }
        finish();
    }

    /**
     * errorMsg and restaurantList are written in doInBackground and read later in onPostExecute on
     * the main thread.
     */
    public class GetRestaurantListAsynkTask extends RestoCommonTask {
        String errorMsg = null;
        ArrayList<RestaurantData> restaurantList = null;
        public GetRestaurantListAsynkTask(Activity ctx, boolean showProgress) {
            super(ctx, showProgress);
        }
        protected Void doInBackground(Void... param) {

            try {
                restaurantList  = (new RestaurantService(getApplicationContext())).getRestaurantList_appSync();
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }
        @Override
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);

            if(errorMsg != null) {
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }
            // Only the first restaurant in the list is used. Its id and name are saved as the
            // selection before the download starts, because DownloadRestoDataAsynkTask reads the
            // selected restaurant id from app state.
            if(restaurantList !=  null && restaurantList.size() > 0){
                RestaurantData resto = (RestaurantData)restaurantList.get(0);
                (new AppService(getApplicationContext())).changeSelectedRestaurantId(resto.getRestoId());
                (new AppService(getApplicationContext())).changeSelectedRestaurantName(resto.getRestoName());

                DownloadRestoDataAsynkTask downloadTask = new DownloadRestoDataAsynkTask(SplashActivity.this,false);
                downloadTask.execute(new Void[0]);
                // The dashboard opens without waiting for the download, which keeps running after
                // this activity finishes.
                navigateToDashboard();
            } else {
                // A null or empty list shows the network message and closes the activity. After an
                // ApplicationException the list stays null, so two toasts appear: the error
                // message, then the network message.
                Toast.makeText(actContext,getResources().getString(R.string.msgCheckNetworkConnection), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Downloads menu, calendar, address and banner data for the restaurant that is currently
     * selected.
     */
    public class DownloadRestoDataAsynkTask extends RestoCommonTask {
        String errorMsg = null;
        public DownloadRestoDataAsynkTask(Activity ctx, boolean showProgress) {
            super(ctx, showProgress);
        }
        protected Void doInBackground(Void... param) {
            // The sync calls run one after another, so an ApplicationException from any call skips
            // all the calls after it and is kept in errorMsg.
            try {
                //Starts download process here
                (new MenuCategoryService(getApplicationContext())).getMenuCategoryList_sync();
                (new MenuItemService(getApplicationContext())).getMenuItemList_sync(0);
                (new MenuItemOptionService(getApplicationContext())).getMenuItemOptionList_sync(0);
                (new CalenderService(getApplicationContext())).getCalenderList_sync(RestoAppCache.getAppState(appContext).getSelectedRestoId(),"",false);
                (new CalCatAssociationService(getApplicationContext())).getCatCalAssociationList_sync();
                (new DelAddressConfigService(getApplicationContext())).getDelAddrConfigList_sync();
                (new BannerService(getApplicationContext())).getBannerList_Sync();
                (new DelAddressService(getApplicationContext())).getCorporateDelAddList_Sync();
            } catch(ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }
        @Override
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            if(errorMsg != null) {
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }

            //Clean Resources
            if(errorMsg == null) {
                // Files in the server folder are deleted only after the whole download has
                // succeeded. listFiles returns null when the path is not a readable directory,
                // which is why that case is checked.
                File folder = new File(AndroidAppUtil.getServerFolderPath(getApplicationContext()));
                File[] fileArray = folder.listFiles();
                if (fileArray != null) {
                    for (File file : fileArray) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Fetches the latest changes for the selected restaurant. On an ApplicationException,
     * SyncService resets all change flags and errorMsg is set, but no toast is shown.
     */
    public class UpdateRestaurantChangesTask extends RestoCommonTask {
        String errorMsg = null;

        public UpdateRestaurantChangesTask(Activity ctx, boolean showProgress) {
            super(ctx, showProgress);
        }

        protected Void doInBackground(Void... param) {
            try {
                (new RestaurantService(appContext)).updateLastestRestaurantChanges();
            } catch(ApplicationException e) {
                errorMsg = e.getMessage();
                (new SyncService(getApplicationContext())).resetAllChangeFlag();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
                // Only single-restaurant apps navigate from here; on the master-app path, onCreate
                // has already called navigateToDashboard.
                if (!AndroidAppUtil.isMasterApp()) {
                    navigateToDashboard();
                }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Only the base folder is checked, so the subfolders and .nomedia files are created only when
     * the base folder is missing. mkdirs also creates any missing parent folders. Each .nomedia
     * file keeps the Android media scanner out of its folder. An IOException from createNewFile is
     * ignored, and the next file is still tried.
     */
    private void createAppFolder() {
        File appBaseFolder = new File(AndroidAppUtil.getBaseFolderPath());
        if( !appBaseFolder.exists()) {
            File profileFolder = new File(AndroidAppUtil.getFacilityFolderPath(getApplicationContext()));
            profileFolder.mkdirs();

            File serverFolder = new File(AndroidAppUtil.getServerFolderPath(getApplicationContext()));
            serverFolder.mkdirs();

            File clientFolder = new File(AndroidAppUtil.getClientFolderPath(getApplicationContext()));
            clientFolder.mkdirs();
            File clientNoMediaFile = new File(AndroidAppUtil.getClientFilePath(getApplicationContext(), ".nomedia"));
            try {
                clientNoMediaFile.createNewFile();
            } catch (IOException e) {
            }
            File serverNoMediaFile = new File(AndroidAppUtil.getServerFilePath(getApplicationContext(), ".nomedia"));
            try {
                serverNoMediaFile.createNewFile();
            } catch (IOException e) {
            }

            File bannerNoMediaFile = new File(AndroidAppUtil.getBannerFolderPath(getApplicationContext()), ".nomedia");
            try {
                bannerNoMediaFile.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Opens the restaurant named by a notification. result records whether a restaurant ended up
     * selected. syncRestaurant records that the restaurant had to be fetched from the server
     * instead of being found locally, and in that case a full data download follows in
     * onPostExecute.
     */
    public class Navigate2Rest4Notification extends RestoCommonTask {
        String errorMsg = null;
        int restIdFrmNotification = 0;
        boolean result = false;
        boolean syncRestaurant = false;
        public Navigate2Rest4Notification(Activity ctx, boolean showProgress, int restaurantId) {
            super(ctx, showProgress);
            restIdFrmNotification = restaurantId;
        }
        protected Void doInBackground(Void... param) {
            try {
                RestaurantDeploymentData rstInfo  =  (new RestaurantDeploymentService(appContext)).getRestaurantDeploymentData(restIdFrmNotification);

                // With no deployment record, result stays false and onPostExecute shows the
                // network message. Otherwise the app config is switched to the deployment's
                // organization, facility and server URL, and the visit is recorded with the
                // current time and the logged-in person's id.
                if(rstInfo != null){
                    (new AppService(getApplicationContext())).changeAppConfig(rstInfo.getOrgnizationId()
                            , rstInfo.getFacilityId(), rstInfo.getServerUrl());

                    (new RestaurantDeploymentService(appContext)).updateLastVisitedRestInfo(rstInfo.getDeploymentId(),
                            DateUtil.getCurrentTime(actContext).getTime(), RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId());

                    RestaurantData resto = (new RestaurantService(appContext)).getRestaurantData(rstInfo.getRestaurantId());

                    // A restaurant that is already known locally is selected directly, with no
                    // sync.
                    if(resto != null) {
                        result = true;
                        syncRestaurant = false;
                        (new AppService(appContext)).changeSelectedRestaurantId(resto.getRestoId());
                        (new AppService(appContext)).changeSelectedRestaurantName(resto.getRestoName());
                    } else {
                        // Otherwise the restaurant is fetched from the server by id; result stays
                        // false if that returns null or an empty list.
                        syncRestaurant = true;
                        ArrayList<RestaurantData> restaurantList = (new RestaurantService(appContext)).getRestaurantList_sync(rstInfo.getRestaurantId());
                        if(restaurantList != null && restaurantList.size() > 0) {
                            result = true;
                            (new AppService(appContext)).changeSelectedRestaurantId(restaurantList.get(0).getRestoId());
                            (new AppService(appContext)).changeSelectedRestaurantName(restaurantList.get(0).getRestoName());
                        }

                        // When the log-in status is 1, person data is sent with the stored GCM
                        // registration id. Any exception here is only printed and does not stop
                        // the launch.
                        if(AndroidAppUtil.getUserLogInStatus(appContext) == 1){
                            try {
                                (new PersonService(appContext)).syncPersonDataToServer(null,false,true, RestoAppCache.getAppConfig(appContext).getGcmAppRegId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }
        @Override
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            if(errorMsg != null) {
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }
            // On success, any coupon in progress is cleared, and the notificationId extra then
            // chooses the target screen. Every case finishes this activity.
            if(result) {
                // The download starts here, and navigation goes ahead without waiting for it to
                // finish.
                if(syncRestaurant){
                    DownloadRestoDataAsynkTask downloadTask = new DownloadRestoDataAsynkTask(SplashActivity.this,false);
                    downloadTask.execute(new Void[0]);
                }
                (new CouponService(SplashActivity.this)).setInProgressCoupon(null, false);
                int notificationId = getIntent().getIntExtra("notificationId",0);
                boolean isCouponLink = getIntent().getBooleanExtra("isCouponLink",false);
                // A notificationId with no matching case opens the menu home.
                switch (notificationId) {
                    case 1003: {
                        (new OrderService(SplashActivity.this)).navigate2MenuHomeActivity(true,false);
                        finish();
                        break;
                    }
                    case 1005: {
                        (new OrderService(SplashActivity.this)).navigate2MenuHomeActivity(false,true);
                        finish();
                        break;
                    }
                    case 1006: {
                        navigateToFeedbackActivity(true);
                        finish();
                        break;
                    }
                    case 1007: {
                        if(isCouponLink){
                            (new OrderService(SplashActivity.this)).navigate2MenuHomeActivity(true,false);
                            finish();
                        } else {
                            // Cases 1001 and 1002, and case 1007 when there is no coupon link,
                            // forward all the launch extras to the new screen and start it with
                            // FLAG_ACTIVITY_CLEAR_TOP.
                            Intent intent = new Intent(SplashActivity.this, NewNotificationActivity.class);
                            intent.putExtras(getIntent().getExtras());
                            intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    }
                    case 1002: {
                        Intent intent = new Intent(SplashActivity.this, OrderCommentActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case 1001: {
                        Intent intent = new Intent(SplashActivity.this, MyOrdersActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    default: {
                        (new OrderService(SplashActivity.this)).navigate2MenuHomeActivity();
                        finish();
                        break;
                    }
                }
            } else {
                Toast.makeText(actContext,getResources().getString(R.string.msgCheckNetworkConnection), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

}
