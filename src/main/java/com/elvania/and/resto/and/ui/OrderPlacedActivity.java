/*
 * Shows the confirmation screen for a placed order and then offers coupons for a next order.
 * onCreate reads the launching intent's extras and loads the order by its id. It fills in the
 * order id, the expected time, the transaction id and the loyalty points, and it can show a
 * blinking limit warning whose restaurant phone number can be tapped. It then starts
 * CouponSyncTask, which fills the shared couponList. When any coupons have type "PM", their ids go
 * to PublicMediaCouponTask, which asks the service which ones apply, prunes couponList, shows what
 * is left and may open a dialog for one coupon. Dialog results come back through
 * onDialogButtonClicked, which uses currentDialogAction to know which dialog was opened.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public class OrderPlacedActivity extends AppCompatActivity implements RestoCustomListener{

    /**
     * Action codes stored in currentDialogAction, so onDialogButtonClicked knows which dialog a
     * button belongs to; 0 means no dialog is pending.
     */
    private static final int DIALOG_ACTION_MarkFavouriteOrder = 2;
    public static final int DIALOG_ACTION_login = 1;
    /**
     * Stays null until CouponSyncTask's background fetch succeeds. It is written on the worker
     * thread and read on the UI thread in onPostExecute, and filterPublicMedia removes entries
     * from it in place.
     */
    ArrayList<CouponData> couponList = null;
    OrderData orderData;
    protected int currentDialogAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Missing extras default to 0, so a missing orderId makes getOrderData look up order 0.
        int loyaltyPointEarned = getIntent().getIntExtra("loyaltyPointEarned",0);
        int orderId = getIntent().getIntExtra("orderId", 0);
        String maxOrderPerTimeSlotLimitMsg = getIntent().getStringExtra("maxOrderPerTimeSlotLimitMsg");
        String maxQtyPerDayLimitMsg = getIntent().getStringExtra("maxQtyPerDayLimitMsg");

        // Only logged-in users get the mark-favourite button; otherwise it is removed from the
        // layout.
        if(AndroidAppUtil.isUserLoggedIn(OrderPlacedActivity.this)) {
            findViewById(R.id.btnMarkFavourite).setVisibility(View.VISIBLE);
            findViewById(R.id.btnMarkFavourite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markfavOrder();
                }
            });
        } else {
            findViewById(R.id.btnMarkFavourite).setVisibility(View.GONE);
        }

        // Runs when either limit message is present, and the time-slot message wins when both are.
        // Example: the time-slot message is blank and the quantity message is "Call
        // <Restaurant_Phone_No>", so the quantity message is used.
        if(!AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg) || !AndroidAppUtil.isBlank(maxQtyPerDayLimitMsg)) {
            String limitMsg = AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg)?maxQtyPerDayLimitMsg:maxOrderPerTimeSlotLimitMsg;
            // The phone number comes from the restaurant currently selected in the app cache. It
            // is formatted before substitution, so the text the user sees matches the text
            // searched for below.
            String restoPhoneNumber = new RestaurantService(getApplicationContext()).getRestaurantData(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId()).getPhoneNo();
            restoPhoneNumber = PhoneNumberUtils.formatNumber(restoPhoneNumber);
            limitMsg = limitMsg.replace("<Restaurant_Phone_No>", restoPhoneNumber);

            // indexOf finds the first occurrence of the formatted number, and the span covers
            // exactly its length. Example: a number at index 5 with length 14 gives a span from 5
            // to 19.
            int start = limitMsg.indexOf(restoPhoneNumber);
            int end = start+restoPhoneNumber.length();
            SpannableString mySpannableString = new SpannableString(limitMsg);
            // The phone number is only clickable when it appears in the message
            if (start >= 0) {
                mySpannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        new RestaurantService(OrderPlacedActivity.this).makeCallToRestaurant(OrderPlacedActivity.this);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            TextView txtViewWarningMessage = (TextView) findViewById(R.id.txtViewWarningMessage);
            txtViewWarningMessage.setVisibility(View.VISIBLE);
            txtViewWarningMessage.setText(mySpannableString);
            // Without LinkMovementMethod, the ClickableSpan is drawn but never receives taps.
            txtViewWarningMessage.setMovementMethod(LinkMovementMethod.getInstance());

            // The alpha goes from 0 to 1 over 700 ms, then reverses and repeats forever, so the
            // warning blinks for as long as the screen is shown.
            Animation mAnimation = new AlphaAnimation(0, 1);
            mAnimation.setDuration(700);
            mAnimation.setStartOffset(20);
            mAnimation.setRepeatMode(Animation.REVERSE);
            mAnimation.setRepeatCount(Animation.INFINITE);
            txtViewWarningMessage.startAnimation(mAnimation);
        }

        // Loads the stored order by id; the other arguments are fixed values for this lookup.
        orderData = new OrderService(this).getOrderData(0,null,orderId,false,0);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");

        ((TextView)findViewById(R.id.txtViewOrderId)).setText(String.valueOf(orderData.getDisplayOrderId()));

        // Defaults to the delivery label. Type "D" switches it to the dine-in label and "T" to the
        // pickup label, both compared ignoring case.
        String expDelOptionsLabel = getResources().getString(R.string.lblSelectDelTime);
        if("D".equalsIgnoreCase(orderData.getDeliveryType())){
            expDelOptionsLabel = getResources().getString(R.string.lblSelectDineTime);
        } else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
            expDelOptionsLabel = getResources().getString(R.string.lblSelectPickupTime);
        }
        // getExpDelivery is treated as epoch milliseconds and shown as, for example, "07:30 PM Jan
        // 05".
        SimpleDateFormat formatter = DateUtil.getDateFormatter(this,"hh:mm a MMM dd");
        ((TextView)findViewById(R.id.txtViewExpDelTime)).setText(formatter.format(new Date(orderData.getExpDelivery())));
        ((TextView)findViewById(R.id.txtViewLblExpDelTime)).setText("Expected "+expDelOptionsLabel+" :");

        // When there is no payment transaction number, both the label and the value are hidden, so
        // no empty row is left.
        if(!AppUtil.isBlank(orderData.getPaymentTransactionNo())){
            ((TextView)findViewById(R.id.txtViewTransactionId)).setText(orderData.getPaymentTransactionNo());
        } else {
            findViewById(R.id.txtViewTransactionId).setVisibility(View.GONE);
            findViewById(R.id.txtViewLblPaymentId).setVisibility(View.GONE);
        }
        // Points are shown only when the login status is exactly 1 and at least one point was
        // earned.
        if(AndroidAppUtil.getUserLogInStatus(this) == 1 && loyaltyPointEarned > 0){
            ((TextView)findViewById(R.id.txtViewLPEarned)).setText(String.valueOf(loyaltyPointEarned));
        } else {
            findViewById(R.id.txtViewLblLP).setVisibility(View.GONE);
            findViewById(R.id.txtViewLPEarned).setVisibility(View.GONE);
        }
        // The coupon fetch starts last, after all the order views are filled.
        CouponSyncTask CouponSyncTask = new CouponSyncTask(this);
        CouponSyncTask.execute();

    }


    /**
     * Both branches set currentDialogAction before showing a dialog. That way a positive click
     * later either opens the login screen or finishes this activity after the favourite dialog.
     */
    private void markfavOrder() {
        if(!AndroidAppUtil.isUserLoggedIn(OrderPlacedActivity.this)) {
            currentDialogAction = DIALOG_ACTION_login;
            CommonAlertDialog alertDialog = new CommonAlertDialog(this);
            alertDialog.showDialog(this, getString(R.string.msgLoginUser), "Login", getResources().getString(R.string.lblOk));
        } else {
            currentDialogAction = DIALOG_ACTION_MarkFavouriteOrder;
            MarkFavouriteOrderDialog markFavouriteOrderDialog = new MarkFavouriteOrderDialog(OrderPlacedActivity.this, this, orderData);
            markFavouriteOrderDialog.showDialog();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Returns true without inflating a menu, so the toolbar shows only the up arrow.
       return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onClickOfFeedbackButton(View view) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("isFromNotification", false);
        // With CLEAR_TOP, an existing FeedbackActivity in the task is brought forward and the
        // activities above it are closed, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onClickOfRateusButton(View view) {

        // The market: URI opens this app's store listing. resolveActivity checks that some app can
        // handle it first, so startActivity does not throw when no store is installed.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(OrderPlacedActivity.this,"Please install Google Play App.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the declared parent activity with isSyncData set to true, instead of just
        // popping this screen.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        upIntent.putExtra("isSyncData", true);
        NavUtils.navigateUpTo(this, upIntent);
    }

    /**
     * Only positive clicks act. The action is reset to 0 either way, so a stale code cannot fire
     * on a later dialog.
     */
    @Override
    public void onDialogButtonClicked(boolean positiveBtnClick) {
        if(positiveBtnClick) {
            switch (currentDialogAction) {

                case DIALOG_ACTION_login:
                    new PersonService(this).navigateToUserLoginActivity(true);
                    break;
                case DIALOG_ACTION_MarkFavouriteOrder:
                    finish();
                    break;
                default:
                    break;
            }
        }
        currentDialogAction = 0;
    }

    /**
     * These listener callbacks have no use on this screen and are left empty.
     */
    @Override
    public void onItemSelected(int position, int originalPosition, int actionCode) {

    }

    @Override
    public void onDateTimeSelected(long timeInMillis) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String customerInfo) {

    }

    @Override
    public void onPaymentCompleted(boolean isSuccess, String message) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    /**
     * Each description is prefixed with "-" and ends with a newline, for example "-10% off\n-Free
     * drink\n". couponList must be non-null here.
     */
    public void showCoupons() {
        StringBuilder couponText = new StringBuilder();
        for(CouponData coupon : couponList){
            couponText.append("-"+coupon.getCouponDesc()).append("\n");
        }
        ((TextView)findViewById(R.id.txtViewMoreOffers)).setText(couponText.toString());
    }

    /**
     * Fetches coupons in the background, then either shows them or hands the "PM" coupon ids to
     * PublicMediaCouponTask.
     */
    public class CouponSyncTask extends RestoCommonTask {

        String errorMsg = null;
        View progressView;

        public CouponSyncTask(Activity activity) {
            // Passes false for the flag that PublicMediaCouponTask's constructor calls
            // showProgress; this task shows the layout's own progressBar instead.
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView = findViewById(R.id.progressBar);

            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the call fails, errorMsg is set and couponList keeps its previous value,
                // which is null on the first run.
                couponList = new CouponService(appContext).getCouponList_sync(null, "Y", "N");
            } catch (ApplicationException ce) {
                this.errorMsg = ce.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips all view work once the activity is finishing.
            if(!OrderPlacedActivity.this.isFinishing()){
                if(AndroidAppUtil.isListNotBlank(couponList)){
                    // Joins the ids of "PM" coupons with "~". Example: ids 12 and 15 build
                    // "12~15~", which is then trimmed to "12~15".
                    StringBuilder sb = new StringBuilder();
                    for(CouponData coupon : couponList){
                        // Like the checks in PublicMediaCouponTask, this match ignores case and
                        // treats a null coupon type as no match.
                        if("PM".equalsIgnoreCase(coupon.getCouponType())) {
                            sb.append(coupon.getCouponId()).append("~");
                        }
                    }
                    // The trim runs only on a non-empty builder; otherwise setLength(-1) would
                    // throw.
                    if(!AppUtil.isBlank(sb.toString())){
                        sb.setLength(sb.length() -1);
                    }
                    // When there are "PM" ids, showing the coupons waits until filterPublicMedia
                    // has pruned the list; otherwise they are shown now.
                    if(!AppUtil.isBlank(sb.toString())){
                        PublicMediaCouponTask publicMediaCouponTask = new PublicMediaCouponTask(actContext, false, sb.toString());
                        publicMediaCouponTask.execute();
                    } else {
                        showCoupons();
                    }
                } else {
                    // A null or empty coupon list hides the whole offers section.
                    OrderPlacedActivity.this.findViewById(R.id.layoutOffers).setVisibility(View.GONE);
                }
                // When the login status is not 1, the locally stored person record is deleted once
                // coupon handling is done.
                if(AndroidAppUtil.getUserLogInStatus(actContext) != 1){
                    new PersonService(actContext).deletePersonRecord();
                }
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the "~"-joined "PM" coupon ids with the person's mobile to the service, then keeps
     * only the "PM" coupons the reply names.
     */
    public class PublicMediaCouponTask extends RestoCommonTask {

        String errorMsg = null;
        String mobile;
        String coupons;
        String mediaCoupon;
        ArrayList publicMediaCouponList;

        public PublicMediaCouponTask(Activity activity, boolean showProgress, String coupons) {
            super(activity, showProgress);
            this.coupons = coupons;
            // The mobile number is read when the task is constructed on the UI thread, before any
            // background work runs.
            this.mobile = new PersonService(activity).getPersonMobileforMediaCoupon();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                mediaCoupon = new CouponService(appContext).getPublicMediaCoupon(mobile, coupons);
            } catch (ApplicationException ce) {
                this.errorMsg = ce.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(OrderPlacedActivity.this.isFinishing()){
                return ;
            }

            // The reply is read three ways: several "~"-separated ids, a single id, or blank,
            // which removes every "PM" coupon.
            if(!AppUtil.isBlank(mediaCoupon) && mediaCoupon.contains("~")) {
                publicMediaCouponList = new ArrayList<>(Arrays.asList(mediaCoupon.split("~")));
                filterPublicMedia(publicMediaCouponList);
                // Filtering runs before the dialog, so the dialog picks from coupons that are
                // already allowed; id 0 asks for the first "PM" coupon left.
                getCouponForNextOrder(0);
            } else if(!AppUtil.isBlank(mediaCoupon)) {  //In case of just single coupon id.
                int couponId = AppUtil.parseInt(mediaCoupon);
                filterPublicMedia(null);
                getCouponForNextOrder(couponId);
            } else {
                filterPublicMedia(null);
            }


        }

        /**
         * Shows the dialog for the first "PM" coupon whose id equals couponId, or for the first
         * "PM" coupon when couponId is 0. At most one dialog opens because of the break.
         */
        public void getCouponForNextOrder(int couponId) {
            if(AndroidAppUtil.isListNotBlank(couponList)){
                for(CouponData couponData : couponList){
                    if(couponData.getCouponId() == couponId && "PM".equalsIgnoreCase(couponData.getCouponType())){
                        new PublicMediaCouponDialog().showDialog(OrderPlacedActivity.this,couponData);
                        break;
                    } else if(couponId == 0 && "PM".equalsIgnoreCase(couponData.getCouponType())){
                        new PublicMediaCouponDialog().showDialog(OrderPlacedActivity.this,couponData);
                        break;
                    }
                }
            }
        }

        /**
         * Non-"PM" coupons are always kept. With a non-empty list, a "PM" coupon stays only if its
         * id is in the list. Otherwise it stays only if its id equals mediaCoupon. Example: "PM"
         * 12 and 15 plus non-PM 20, with mediaCoupon "15", leaves 15 and 20.
         */
        public void filterPublicMedia(ArrayList<String> publicMediaCouponList){
            if(AndroidAppUtil.isListNotBlank(couponList)){
                Iterator<CouponData> iterator = couponList.iterator();
                while(iterator.hasNext()){
                    CouponData couponData = iterator.next();
                    boolean isPublicMedia = "PM".equalsIgnoreCase(couponData.getCouponType());
                    if(!AndroidAppUtil.isListNotBlank(publicMediaCouponList) && isPublicMedia  && !String.valueOf(couponData.getCouponId()).equals(mediaCoupon)){
                        // Removal goes through the iterator, so the list can shrink during the
                        // loop without a ConcurrentModificationException.
                        iterator.remove();
                    } else if(AndroidAppUtil.isListNotBlank(publicMediaCouponList) && isPublicMedia  && !publicMediaCouponList.contains(String.valueOf(couponData.getCouponId()))){
                        iterator.remove();
                    }
                }
            }
            // The remaining coupons are shown after filtering, in every branch of onPostExecute.
            showCoupons();
        }


    }
}
