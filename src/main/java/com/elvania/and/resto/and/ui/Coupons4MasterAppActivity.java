/*
 * Lists coupons from every restaurant and walks the user from a tapped coupon to starting an
 * order. onCreate starts CouponSyncTask, which loads the coupons in doInBackground and fills the
 * list, or shows the no-data layout, in onPostExecute. A tap stores the coupon in selectedCoupon,
 * sets currentDialogAction and shows a confirm dialog with this activity as the listener.
 * onDialogButtonClicked reads both fields to either open login or go on to restaurant selection,
 * so the tap must come before the dialog answer.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class Coupons4MasterAppActivity extends CommonActivity4MasterApp implements RestoCustomListener{
    
    /**
     * Tags stored in the inherited currentDialogAction so onDialogButtonClicked can tell which of
     * the two dialogs was answered.
     */
    private static final int DIALOG_ACTION_selectCoupon = 2;
    public static final int DIALOG_ACTION_login = 1;
    
    /**
     * Set on each list tap and read later in onDialogButtonClicked; it holds the last tapped
     * coupon until the next tap.
     */
    CouponData selectedCoupon;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon4allrest_layout);
        setUpToolbar();
        setCustomTitleWithoutRestName(getResources().getString(R.string.lblCoupons));
        // The listener is attached right after the task starts, but the list has no adapter until
        // onPostExecute, so taps can only arrive once coupons are loaded.
        new CouponSyncTask(this, true).execute();
        ListView listViewCoupons = (ListView)findViewById(R.id.listViewCoupons4AllRest);
        listViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                selectedCoupon = (CouponData)arg0.getItemAtPosition(position);
                // Only usage type "C" (either case, because of equalsIgnoreCase) needs a login;
                // other types, or a logged-in user, go straight to the order prompt.
                if("C".equalsIgnoreCase(selectedCoupon.getUsageType()) && ! AndroidAppUtil.isUserLoggedIn(Coupons4MasterAppActivity.this)){
                    currentDialogAction = DIALOG_ACTION_login;
                    new CommonAlertDialog(Coupons4MasterAppActivity.this).showDialog(Coupons4MasterAppActivity.this, getString(R.string.offercopun_msg), "Login", getResources().getString(R.string.lblOk));
                } else {
                    currentDialogAction = DIALOG_ACTION_selectCoupon;
                    String msg = "Do you want to place order with this coupon?";
                    // A link id of zero or less takes the single-restaurant path in
                    // onDialogButtonClicked, so the prompt names the coupon's restaurant before
                    // asking.
                    if(selectedCoupon.getMasterCouponLinkId() <= 0){
                        msg = "Do you want to place order in "+selectedCoupon.getRestaurantName()+" with this coupon?";
                    }
                    new CommonAlertDialog(Coupons4MasterAppActivity.this).showDialog(Coupons4MasterAppActivity.this, msg, "Yes", "No");
                }
            }
        });
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the home and review-order actions on this screen before the base class finishes
        // preparing the menu.
        MenuItem menuItem = menu.findItem(R.id.action_home);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_review_order);
        menuItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = getIntent();
        // When started with isFromCustomerView set to true, any menu item just closes this screen
        // instead of using the base handling.
        if(intent.getBooleanExtra("isFromCustomerView", false)){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * The empty callbacks below exist only to satisfy RestoCustomListener; this screen reacts to
     * dialog buttons alone.
     */
    @Override
    public void onPaymentCompleted(boolean isSuccess, String verificationMsg) {
    }
    @Override
    public void onItemSelected(int groupPosition, int childPosition, int quantity) {
    }
    @Override
    public void onDateTimeSelected(long selectedTimeInMillis) {
    }
    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {
    }
    
    @Override
    public void onDialogButtonClicked(boolean isPositiveBtnClicked) {
        // A negative answer returns at once, so currentDialogAction and selectedCoupon keep their
        // values.
        if(!isPositiveBtnClicked){
            return;
        }
        if(currentDialogAction == DIALOG_ACTION_login){
            PersonService personService = new PersonService(this);
            personService.navigateToUserLoginActivity(true);
        } else if(currentDialogAction == DIALOG_ACTION_selectCoupon){
            // The coupon is marked in progress before the restaurant is selected, so it is already
            // stored when SelectRestaurantTask runs; the deployment data is looked up by the
            // coupon's own restaurant id.
            if(selectedCoupon.getMasterCouponLinkId() <= 0){
                new CouponService(this).setInProgressCoupon(selectedCoupon, false);
                RestaurantDeploymentService rds = new RestaurantDeploymentService(this);
                RestaurantDeploymentData rdd = rds.getRestaurantDeploymentData_app(selectedCoupon.getRestoId());
                new SelectRestaurantTask(this, true, rdd, true).execute();
            } else {
                // Coupons with a positive link id are not tied to one restaurant here, so the user
                // picks the restaurant on the next screen.
                navigateToRestaurantSelectionActivity();
            }
            // Cleared only after the coupon branch; the login branch leaves the action set.
            currentDialogAction = 0;
        } 
    }
    
    public void onPaymentTokenCreated(String paymentToken, String responseJson){
        
    }
    
    /**
     * Background loader for the coupon list; errorMsg and couponList are written in doInBackground
     * and read in onPostExecute.
     */
    public class CouponSyncTask extends RestoCommonTask {

        String errorMsg = null;
        ArrayList<CouponData> couponList = null;
        public CouponSyncTask(Activity activity, boolean isSyncProgressRequired) {
            super(activity, isSyncProgressRequired);
        }

        @Override
        protected Void doInBackground(Void... params) {
            
            try{
                CouponService couponService = new CouponService(appContext);
                // On ApplicationException couponList stays null and only the message is kept for
                // the toast below.
                couponList = couponService.getCouponList4AllRestaurants();
            } catch(ApplicationException ae){
                errorMsg = ae.getMessage();
            }
            
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            // A null list and an empty list both show layoutDataNA; the error toast, if any, is
            // shown on top of that.
            if(couponList != null && couponList.size() > 0){
                CouponList4MasterAppBaseAdapter orderStatusAdapter = new CouponList4MasterAppBaseAdapter(couponList, appContext);
                ListView listViewCoupons = (ListView)findViewById(R.id.listViewCoupons4AllRest);
                listViewCoupons.setAdapter(orderStatusAdapter);
            } else {
                findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
            }
            
            if(!AndroidAppUtil.isBlank(errorMsg)){
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
