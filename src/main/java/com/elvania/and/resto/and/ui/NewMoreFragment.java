/*
 * Builds a "more" screen as a ListView of grouped options whose sections depend on feature flags
 * and cached app state, then routes each tapped RestoFeature to an activity, dialog or background
 * task. Dialog-driven actions share currentDialogAction: the method that shows a CommonAlertDialog
 * sets it, and onDialogButtonClicked reads it to decide between opening login and toggling the
 * WiFi preference. Facebook sharing uses a CallbackManager created when the share popup opens and
 * fed from onActivityResult; both a successful share callback and an OK activity result can start
 * AddSocialCouponTask, with isFacebookSharing telling them apart. Navigation to menu and offer
 * lists goes through the host activity cast in onAttach.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RestoDrawerItem;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class NewMoreFragment extends Fragment implements NewMoreAdapter.onClickListener, RestoCustomListener {

    /**
     * Dialog action codes stored in currentDialogAction; 0 means the dialog's buttons trigger
     * nothing.
     */
    private static final int DIALOG_ACTION_WiFiOnOff = 9;
    View rootView;
    ListView listView;

    private final int DIALOG_ACTION_userLogin = 5;
    int currentDialogAction = 0;

    /**
     * Refreshed only in setUpMenuList, so it reflects login state when the list was last built.
     */
    private boolean isLoggedInUser;

    /**
     * Stays null until the share popup is first shown.
     */
    CallbackManager fbShareCallbackManager = null;
    /**
     * Set when the share button is tapped and cleared after every activity result.
     */
    boolean isFacebookSharing = false;

    private final int MENU_TYPE_HEADER = 1;
    private final int MENU_TYPE_MENU = 2;

    MenuHomeNavigationListener callBack;
    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        // listView must be assigned before setUpMenuList, which sets its adapter.
        rootView = inflater.inflate(R.layout.fragment_new_more_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font.otf");
        setUpMenuList();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Relies on the host having put action_review_order into this menu; findItem returns null
        // otherwise.
        menu.findItem(R.id.action_review_order).setVisible(false);
    }

    /**
     * Returns false and shows a login prompt when no user is logged in; the recorded action makes
     * the dialog's "Login" button open the login screen.
     */
    private  boolean validateUserLogin() {
        boolean valid = true;
        if (!isLoggedInUser) {
            valid = false;
            currentDialogAction = DIALOG_ACTION_userLogin;
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
            commonAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgLoginUser)
                    , getResources().getString(R.string.lblOk), "Login"); // Alert msg
        }
        return valid;
    }
    /**
     * The order of add calls is the on-screen order; headers carry a null feature and no image so
     * the adapter treats them as non-clickable.
     */
    public void setUpMenuList() {
        isLoggedInUser = AndroidAppUtil.isUserLoggedIn(getActivity());

        ArrayList<RestoDrawerItem> restoDrawerItems = new ArrayList<>();

        // The notification section is added unconditionally.
        restoDrawerItems.add(getRestoDrawerItem(null, "NOTIFICATION", 0, MENU_TYPE_HEADER, View.GONE));
        restoDrawerItems.add(getRestoDrawerItem(RestoFeature.NOTIFICATION, "Notifications", R.drawable.im_notification, MENU_TYPE_MENU, View.VISIBLE));


        boolean isGiftCardFeatureEnable = FeatureUtil.isGiftCardFeatureEnabled(getActivity());
        boolean isGiftMealFeatureEnable = FeatureUtil.isGiftMealFeatureEnabled(getActivity());
        boolean isRefFrndFeatureEnable = FeatureUtil.isReferralFeatureEnabled(getActivity());

        // The PROMOTIONS header appears only if at least one of the three features is on; the gift
        // card flag adds two rows, Gift Card and Buy Voucher.
        if (isGiftCardFeatureEnable || isGiftMealFeatureEnable || isRefFrndFeatureEnable) {
            restoDrawerItems.add(getRestoDrawerItem(null, "PROMOTIONS", 0, MENU_TYPE_HEADER, View.GONE));
            if (isGiftCardFeatureEnable) {
                restoDrawerItems.add(getRestoDrawerItem(RestoFeature.GIFT_CARD, "Gift Card", R.drawable.im_giftcard, MENU_TYPE_MENU, View.VISIBLE));
                restoDrawerItems.add(getRestoDrawerItem(RestoFeature.BUY_VOUCHER, "Buy Voucher", R.drawable.im_giftcard, MENU_TYPE_MENU, View.VISIBLE));
            }
            if (isGiftMealFeatureEnable) {
                restoDrawerItems.add(getRestoDrawerItem(RestoFeature.GIFT_MEAL, "Gift A Meal", R.drawable.im_giftmeal, MENU_TYPE_MENU, View.VISIBLE));
            }
            if (isRefFrndFeatureEnable) {
                // The last argument is the row's divider visibility; rows that can end a section,
                // like this one, pass GONE.
                restoDrawerItems.add(getRestoDrawerItem(RestoFeature.REFER_FRIEND, "Refer A Friend", R.drawable.im_ref_friend, MENU_TYPE_MENU, View.GONE));
            }
        }


        restoDrawerItems.add(getRestoDrawerItem(null, "RESTAURANT INFO", 0, MENU_TYPE_HEADER, View.GONE));
        restoDrawerItems.add(getRestoDrawerItem(RestoFeature.CALL, "Call", R.drawable.im_call, MENU_TYPE_MENU, View.VISIBLE));
        restoDrawerItems.add(getRestoDrawerItem(RestoFeature.DIRECTIONS, "Direction", R.drawable.im_direction, MENU_TYPE_MENU, View.VISIBLE));
        restoDrawerItems.add(getRestoDrawerItem(RestoFeature.RESTAURANT_HOURS, "Restaurant Hours", R.drawable.im_resthrs, MENU_TYPE_MENU, View.GONE));
        // Buffet is enabled by "Y" in any case, and its label comes from the cached app state.
        if ("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getFeatureBuffet())) {
            restoDrawerItems.add(getRestoDrawerItem(RestoFeature.BUFFET, RestoAppCache.getAppState(getActivity()).getBuffetBtnName(), R.drawable.im_resthrs, MENU_TYPE_MENU, View.GONE));
        }

        boolean isOtherFeatureEnable = "Y".equals(RestoAppCache.getAppState(getActivity()).getLikeAndShareFeature());
        boolean isFeedbackFeatureEnable = "Y".equals(RestoAppCache.getAppState(getActivity()).getFeedbackFeature());

        // Header text: both flags give "LIKE AND FEEDBACK", only like/share gives "LIKE AND
        // SHARE", only feedback keeps "FEEDBACK"; with neither the section is skipped.
        String str = "FEEDBACK";
        if (isOtherFeatureEnable && isFeedbackFeatureEnable)
            str = "LIKE AND FEEDBACK";
        else if (isOtherFeatureEnable)
            str = "LIKE AND SHARE";

        if (isOtherFeatureEnable || isFeedbackFeatureEnable) {

            restoDrawerItems.add(getRestoDrawerItem(null, str, 0, MENU_TYPE_HEADER, View.GONE));
            if (isOtherFeatureEnable)
                restoDrawerItems.add(getRestoDrawerItem(RestoFeature.FACEBOOK_LIKESHARE, "Share about us on Facebook", R.drawable.im_fblike, MENU_TYPE_MENU, View.VISIBLE));
            if (isFeedbackFeatureEnable)
                restoDrawerItems.add(getRestoDrawerItem(RestoFeature.FEEDBACK, "Feedback", R.drawable.im_feedback, MENU_TYPE_MENU, View.VISIBLE));
        }

        // The WIFI label captures the user's preference at the moment the list is built.
        if (FeatureUtil.isWifiFeatureEnabled(getActivity())) {
            AppService appService = new AppService(FacebookSdk.getApplicationContext());
            boolean isWifiOn = appService.isWifiFeatureEnabledByUser();
            String strWifi = isWifiOn ? "WIFI(ON)" : "WIFI(OFF)";
            restoDrawerItems.add(getRestoDrawerItem(RestoFeature.WIFI, strWifi, R.drawable.im_wifi, MENU_TYPE_MENU, View.GONE));
        }

        // The fragment receives row taps through the adapter's callback interface.
        NewMoreAdapter customAdapter = new NewMoreAdapter(getActivity(), restoDrawerItems, NewMoreFragment.this);
        listView.setAdapter(customAdapter);
    }

    /**
     * Plain factory copying each argument into a new RestoDrawerItem.
     */
    public RestoDrawerItem getRestoDrawerItem(RestoFeature restoFeature, String text, int imgResourceId, int menuType, int devidervisible) {
        RestoDrawerItem item = new RestoDrawerItem();
        item.setRestoFeature(restoFeature);
        item.setText(text);
        item.setImgResourceId(imgResourceId);
        item.setMenuType(menuType);
        item.setDeviderVisible(devidervisible);
        return item;
    }

    /**
     * RestoCustomListener callbacks that have no effect on this screen.
     */
    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onItemSelected(final int position, int subMenuIndex, int itemIndex) {

    }

    /**
     * The adapter only calls this with a non-null feature, so the switch never sees null.
     */
    @Override
    public void onListItemClickListener(RestoFeature restoFeature) {
        switch (restoFeature) {
            case GIFT_CARD:
                Intent intent = new Intent(getActivity(), GiftCardActivity.class);
                intent.putExtra("isFromRestaurantSelection", false);
                // CLEAR_TOP reuses an existing GiftCardActivity in the task instead of stacking
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                break;

            case BUY_VOUCHER:
                ((CommonActionBarActivity) getActivity()).navigatetoVoucherActivity(false);
                break;

            case GIFT_MEAL:
                giftMeal();
                break;

            case REFER_FRIEND:
                getActivity().startActivity(new Intent(getActivity(), ReferralFriendListActivity.class));
                break;

            // Calling requires a selected restaurant; otherwise the selection prompt is shown
            // instead.
            case CALL:
                if (validateRestaurantSelection())
                    new RestaurantService(getActivity()).makeCallToRestaurant(getActivity());
                break;

            case DIRECTIONS:
                // showDirection repeats the selection check, which then passes without a dialog.
                if (validateRestaurantSelection())
                    showDirection();
                break;

            case FACEBOOK_LIKESHARE:
                showFBLikeShareDialog();
                break;

            case RESTAURANT_HOURS:
                if (validateRestaurantSelection()) {
                    // Zero and null arguments open the hours screen without a preset date or
                    // selection.
                    new CalenderService(getActivity()).navigateToRestaurantHrsActivity(0, 0, 0, false, null);
                }
                break;


            case FEEDBACK:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;

            case BUFFET:
                startActivity(new Intent(getActivity(), BuffetActivity.class));
                break;

            case NOTIFICATION:
                startActivity(new Intent(getActivity(), NewNotificationActivity.class));
                break;

            // The prompt text follows the current preference, and recording
            // DIALOG_ACTION_WiFiOnOff makes "Yes" flip it in onDialogButtonClicked.
            case WIFI:

                String message;
                AppService appService = new AppService(FacebookSdk.getApplicationContext());
                boolean isWifiOn = appService.isWifiFeatureEnabledByUser();

                if (isWifiOn) {
                    message = getResources().getString(R.string.msgWifiDisable);
                } else {
                    message = getResources().getString(R.string.msgWifiEnable);
                }

                currentDialogAction = DIALOG_ACTION_WiFiOnOff;
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
                commonAlertDialog.showDialog(getActivity(), message, "Yes", "No");

                break;
        }
    }

    /**
     * A selected restaurant id of 0 or below means none is selected; resetting the action to 0
     * keeps the prompt's buttons inert.
     */
    private boolean validateRestaurantSelection() {
        boolean validationStatus = true;

        if (RestoAppCache.getAppState(getActivity()).getSelectedRestoId() <= 0) {
            validationStatus = false;
            currentDialogAction = 0;
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
            commonAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgSelectRestaurant)
                    , getResources().getString(R.string.lblOk), "Select Restaurant"); // Alert msg
        }
        return validationStatus;
    }

    private void showDirection() {
        if (validateRestaurantSelection()) {
            RestaurantData restaurantData = new RestaurantService(FacebookSdk.getApplicationContext()).getRestaurantData(RestoAppCache.getAppState(FacebookSdk.getApplicationContext()).getSelectedRestoId());
            // Only the concatenation is tested, so one non-blank address part is enough to build a
            // query.
            if (!AndroidAppUtil.isBlank(restaurantData.getAddress1() + restaurantData.getAddress1line())) {
                String zipCode = AndroidAppUtil.isBlank(restaurantData.getZipCode()) ? "" : "," + restaurantData.getZipCode();
                // For address line "A", address "B" and zip "Z" the query becomes "geo:0,0?q=A
                // B,Z"; a blank zip drops the comma.
                String mapQuery = "geo:0,0?q=" + restaurantData.getAddress1line() + " " + restaurantData.getAddress1() + zipCode;
                Uri gmmIntentUri = Uri.parse(mapQuery);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // resolveActivity confirms some app handles the geo URI before starting it;
                // otherwise a maps-install message is shown.
                if (getActivity().getPackageManager().resolveActivity(mapIntent, 0) != null) {
                    startActivity(mapIntent);
                } else {
                    currentDialogAction = 0;
                    CommonAlertDialog alertDialog = new CommonAlertDialog(NewMoreFragment.this);
                    alertDialog.showDialog(getActivity(), getResources().getString(R.string.msgInstallGMap),
                            getResources().getString(R.string.lblOk), null);
                }
            } else {
                currentDialogAction = 0;
                CommonAlertDialog alertDialog = new CommonAlertDialog(NewMoreFragment.this);
                alertDialog.showDialog(getActivity(), getResources().getString(R.string.msgRestoAddressNotAvailabel),
                        getResources().getString(R.string.lblOk), null);
            }
        }
    }

    private void giftMeal() {
        // Login is checked first; when it fails the && skips the restaurant check, so only one
        // prompt appears.
        if (validateUserLogin() && validateRestaurantSelection()) {
            SyncService syncService = new SyncService(FacebookSdk.getApplicationContext());
            // Blocks gifting while a pending menu-item sync flag is set, with a toast instead.
            if(syncService.getChangeFlag("hasChangesForMenuItem") ) {
                Toast.makeText(getActivity(),"Please wait.Restaurant data update is in progress.",Toast.LENGTH_LONG).show();
            } else {
                OrderService orderService = new OrderService(FacebookSdk.getApplicationContext());
                // The gift flag is stored before handing off to the menu list; callBack is null if
                // the host did not implement MenuHomeNavigationListener.
                orderService.setGiftAMeal("Y");
                callBack.onNavigate2MenuList();
            }
        }
    }

    @Override
    public void onDialogButtonClicked(boolean positiveBtnClick) {
        // The login prompt acts on its non-positive "Login" button, the WiFi prompt on "Yes".
        if (!positiveBtnClick) {
            if (currentDialogAction == DIALOG_ACTION_userLogin) {
                navigateUserLoginActivity();
            }
        } else if (currentDialogAction == DIALOG_ACTION_WiFiOnOff) {
            // Cleared before acting so a later dialog cannot repeat the toggle.
            currentDialogAction = 0;
            handleWifiFeature();
        }
    }

    /**
     * Flips the stored preference; if it was on, every saved WiFi configuration is removed,
     * otherwise WiFi is configured for each restaurant in the app list.
     */
    private void handleWifiFeature() {
        AppService appService = new AppService(FacebookSdk.getApplicationContext());
        boolean isWifiOn = appService.isWifiFeatureEnabledByUser();
        appService.updateWifiUserPref(!isWifiOn);
        if (isWifiOn) {
            RestoWifiManager restoWifiManager = new RestoWifiManager(getActivity());
            restoWifiManager.deleteAllWifiConfiguration();
        } else {
            RestaurantService restaurantService = new RestaurantService(FacebookSdk.getApplicationContext());
            ArrayList<RestaurantData> restaurantDataList = restaurantService.getRestaurantList_app();
            RestoWifiManager restoWifiManager = new RestoWifiManager(getActivity());
            for (RestaurantData restaurantData : restaurantDataList) {
                restoWifiManager.configureWifi(restaurantData);
            }
        }
    }

    public void navigateUserLoginActivity() {
        PersonService personService = new PersonService(getActivity());
        personService.navigateToUserLoginActivity(false);
    }

    /**
     * Shows a custom popup with the like view hidden and a share button whose link uses the share
     * URL, or the page URL when that is blank, and whose description is empty when no share text
     * is cached.
     */
    public void showFBLikeShareDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View convertView = (View) inflater.inflate(R.layout.popup_fblikeshare_layout, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(convertView, 0, 0, 0, 0);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.setView(convertView, 0, 0, 0, 0);

        String pageUrl = RestoAppCache.getAppState(getActivity()).getFacebookPageURL();

        LikeView likeBtnFacebookButton = (LikeView) convertView.findViewById(R.id.likeView);
        likeBtnFacebookButton.setVisibility(View.GONE);

        TextView txtViewMsg = (TextView) convertView.findViewById(R.id.txtViewMsg);
        txtViewMsg.setText(getResources().getString(R.string.msgShareFB));

        ShareButton shareButton = (ShareButton) convertView.findViewById(R.id.btnShareFacebookButton);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks that the next activity result comes from this share flow, so
                // onActivityResult skips its "SM" coupon.
                isFacebookSharing = true;
            }
        });

        String shareUrl = RestoAppCache.getAppState(FacebookSdk.getApplicationContext()).getFacebookShareURL();

        String shareContent = RestoAppCache.getAppState(FacebookSdk.getApplicationContext()).getFacebookShareText();

        shareButton.setShareContent(new ShareLinkContent.Builder()
                .setContentDescription(AndroidAppUtil.isBlank(shareContent)?"":shareContent)
                .setContentUrl(Uri.parse(!AndroidAppUtil.isBlank(shareUrl)?shareUrl:pageUrl))
                .build());
        // Each popup creates a new manager, replacing the previous one that onActivityResult
        // forwards to.
        fbShareCallbackManager = CallbackManager.Factory.create();
        shareButton.registerCallback(fbShareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharingResult) {
                // A completed share grants the "SS" social coupon, but only to a logged-in user.
                if (isLoggedInUser) {
                    AddSocialCouponTask couponTask = new AddSocialCouponTask(getActivity(), true, "SS");
                    couponTask.execute();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        final View btnCancel = (View) convertView.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Showing a dialog for a finishing activity is avoided.
        if (!getActivity().isFinishing())
            alertDialog.show();
    }


    /**
     * Calls CouponService.addSocialCoupon off the main thread; on failure it toasts the error text
     * when there is one, on success it moves to the offer list through callBack.
     */
    public class AddSocialCouponTask extends RestoCommonTask {

        String errorMsg = null;
        boolean status;
        String couponType;

        public AddSocialCouponTask(Activity activity, boolean showProgress, String couponType) {
            super(activity, showProgress);
            this.couponType = couponType;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CouponService couponService = new CouponService(appContext);
                status = couponService.addSocialCoupon(couponType);
            } catch (ApplicationException ae) {
                // status keeps its default false, so onPostExecute takes the error branch.
                errorMsg = ae.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!status) {
                if (!AndroidAppUtil.isBlank(errorMsg))
                    Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            } else {
                callBack.onNavigate2OfferList();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the cast fails only a log line is written and callBack remains null.
            callBack = (MenuHomeNavigationListener) activity;
        } catch (ClassCastException cce) {
            Log.i("Error", "class CastExecption");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding first lets the Facebook share callback run before the coupon check below.
        if (fbShareCallbackManager != null) {
            fbShareCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // An OK result that did not come from the share button grants an "SM" coupon to a
        // logged-in user; e.g. after a share-button tap the flag is true, so no "SM" task starts.
        if (resultCode == Activity.RESULT_OK && isLoggedInUser && !isFacebookSharing) {
            AddSocialCouponTask couponTask = new AddSocialCouponTask(getActivity(), true, "SM");
            couponTask.execute();
        }
        // Cleared on every result so the next one is judged afresh.
        isFacebookSharing = false;
    }

    /**
     * Payment callbacks are unused on this screen.
     */
    @Override
    public void onPaymentTokenCreated(String s, String s1) {

    }

    @Override
    public void onPaymentCompleted(boolean b, String s) {

    }
}
