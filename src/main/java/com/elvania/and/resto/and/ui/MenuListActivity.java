/*
 * Hosts the restaurant menu screen. A bottom tab bar swaps the menu list, profile, offers and
 * more-options fragments in one container, and the screen handles start-up prompts from the
 * launching intent. onCreate reads category settings from the intent, loads the menu fragment,
 * builds the tab bar and then runs start-up checks for wifi, notifications, Facebook likes and
 * upgrades. Whether an order is in progress, read from RestoAppCache, decides whether a Cart tab
 * is present, and this shifts the tab positions and badges that follow it. Dialog answers come
 * back through onDialogButtonClicked, which uses currentDialogAction to tell which prompt
 * answered, and two background tasks fill the offers badge and the Facebook-like coupon popup.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.common.util.AppUtil;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

/**
 * Deprecated calls, such as Resources.getColor(int) in initBottomNavigationBar, are used here
 * without warnings.
 */
@SuppressWarnings("deprecation")
public class MenuListActivity extends CommonActionBarActivity implements RestoCustomListener, MenuHomeNavigationListener {
	TextView customToolbarTitle;
	AHBottomNavigation bottomNavigation;
	/**
	 * Codes stored in currentDialogAction before a dialog is shown, so onDialogButtonClicked knows
	 * which prompt the answer belongs to; 0 means no prompt is pending.
	 */
	private static final int DIALOG_ACTION_EnableWifi = 1;
    private static final int DIALOG_ACTION_BackKeyAlert4ActiveOrder = 2;
    private static final int DIALOG_ACTION_ChangeRest = 3;
    private static final int DIALOG_ACTION_CateringSupportOffline = 4;
    private static final int DIALOG_ACTION_CateringSupportBoth = 5;

    /**
     * Network id taken from the launching intent when wifi is offered; -1 when the intent has
     * none, and passed as stored to disconnectWifi.
     */
    int wifiNetworkId 		= -1;
    /**
     * Menu category type sent to the menu fragment and to the category query; it is "N" unless the
     * intent carries a non-blank value, and the catering dialog switches it to "C".
     */
    String categoryType     = "N";
    /**
     * Category to open in the menu list; -11 is the default and also the id given to the entry
     * placed at the top of the category list.
     */
    int currentCategoryId 	= -11;
    /**
     * Coupon code handed to the next menu list fragment only, then cleared in
     * loadMenuListFragment.
     */
    String couponCode;
    /**
     * Fragment currently in fragmentContainer. It is null until the first load (after recreation
     * it holds the restored fragment), which decides between add and replace, and tab clicks
     * check it to avoid reloading the screen already shown.
     */
    private Fragment fragment;
    /**
     * Index of the fragment shown, compared in addOrReplaceFragment to pick the slide direction: 0
     * menu, 1 profile, 2 offers, 3 more.
     */
    int currentIndex = 0;
    /**
     * Tab reselected in onResume; it is set to 0 when the Cart tab opens the order review, so
     * coming back lands on the menu tab.
     */
    int currentSelectTabPos = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is set up before any LikeView is configured, as happens in
        // showFBLikeNotification.
        FacebookSdk.sdkInitialize(this.getApplicationContext());

		setContentView(R.layout.activity_menulist_layout);

		setUpCustomToolbar();

        // A missing or blank extra falls back to "N".
        categoryType = AndroidAppUtil.isBlank(getIntent().getStringExtra("categoryType"))?
                        "N":
                        getIntent().getStringExtra("categoryType");
        if (savedInstanceState != null) {
            categoryType = savedInstanceState.getString("categoryType", categoryType);
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        }
        currentCategoryId = getIntent().getIntExtra("categoryId",-11);

        // Runs before the tab bar is built, which works because this path never uses
        // bottomNavigation.
        loadMenuListFragment();

        // The first menu load above used the scroll position from the intent; setting it to -1
        // makes later reloads start without it.
        getIntent().putExtra("menuListScrollPos",-1);

        initBottomNavigationBar();

		// Runs last because it may call bottomNavigation.setCurrentItem, which needs the bar built
		// above.
		doStartUpTask();


	}
	
	private void setUpCustomToolbar(){
		// The toolbar's own title is blanked because the title is shown in the separate
		// customToolbarTitle view that setToolbarTitle fills.
		toolbar = (Toolbar) findViewById(R.id.toolbarMenuList);
		toolbar.setTitle("");
		toolbar.setSubtitle("");
		setSupportActionBar(toolbar);

		// Only non-master builds take their toolbar colours from the app configuration map.
		if (!AndroidAppUtil.isMasterApp()){
		    toolbar.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR"));
            toolbar.setTitleTextColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR"));
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
	}
	
	private void setToolbarTitle(String title, boolean isMenlist){
		// The title view is looked up once and then cached in the field.
		customToolbarTitle = (customToolbarTitle == null?(TextView) findViewById(R.id.customToolbarTitle):customToolbarTitle);

		customToolbarTitle.setText(title);
        customToolbarTitle.setTextColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR"));


        // In the master app the menu list makes the title a restaurant switcher. Other screens
        // reuse the same view, so the else branch removes the drawables and click listener left by
        // an earlier call.
        if (isMenlist) {

			customToolbarTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching restaurants while an order is in progress asks first; Yes reaches
					// onDialogButtonClicked as DIALOG_ACTION_ChangeRest, which deletes the order
					// and then navigates.
					if (RestoAppCache.getAppState(MenuListActivity.this).getCurrentAppOrderIdInProgess() > 0){
						currentDialogAction = DIALOG_ACTION_ChangeRest;
						String title ="";
						String message = "There is currently active order.This will clear current order.Do you want to continue?";
						String positiveBtnLabel = getResources().getString(R.string.lblYesNo_Yes);
						String negativeBtnLabel =  getResources().getString(R.string.lblYesNo_NO);
						int iconResId = R.drawable.ic_clear_order;
						AndroidAppUtil.showBottomSheetDialog(MenuListActivity.this,title, message, positiveBtnLabel, negativeBtnLabel, iconResId );
					} else {
						navigateToRestaurantSelectionActivity();
					}
				}

			});
		
		} else {
			customToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(    0,
                                                                0,
                                                                0,
                                                                0);
			customToolbarTitle.setOnClickListener(null);
			
		}
		
		
	}

	/**
	 * Reads one-time flags from the launching intent; each flag's branch cancels its own
	 * notification before acting.
	 */
	private void doStartUpTask(){
		// Yes on the wifi prompt goes to onDialogButtonClicked, which connects to the stored
		// network id.
		if (getIntent().getBooleanExtra("isWifiAvailable", false)){
			wifiNetworkId = getIntent().getIntExtra("networkId", -1);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1004);

			currentDialogAction = DIALOG_ACTION_EnableWifi;
			new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgConnectWifi), "Yes", "No");
		}

		if (getIntent().getBooleanExtra("isFromNotification", false)){
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1003);

            // Opens the Offers tab, which is index 2 in both tab layouts.
            bottomNavigation.setCurrentItem(2);
		}

        if (getIntent().getBooleanExtra("isFBLikeCouponNotification", false)){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1005);
            // Non-master apps show the popup with the message from the intent; the master app
            // first fetches the Facebook-like coupon in the background and then shows its
            // description.
            if (!isMasterApp){
                showFBLikeNotification(getIntent().getStringExtra("msg"));
            } else {
                new DisplayFbLikeCoupon4MasterApp(this, true).execute();
            }
        }


		// A forced upgrade takes priority over the optional prompt, and the optional prompt is
		// never shown in the master app.
		if(new AppService(MenuListActivity.this).forceUpgrade()){
			showForcedUpgradeDialog();
		} else if(!isMasterApp && new AppService(MenuListActivity.this).checkNewAppVersionAvailable()){
			showUpgradeDialog();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as the back key, including its popup, tab and
        // active-order handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

        // The tab bar has five items only while an order is in progress. When that state no longer
        // matches the bar, for example an order in progress but only four items, the bar is
        // rebuilt, which also resets it to tab 0 and refreshes the badges.
        if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() > 0 && bottomNavigation.getItemsCount() < 5){
            bottomNavigation.removeAllItems();
            initBottomNavigationBar();
        } else if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() <= 0 && bottomNavigation.getItemsCount() == 5){
            bottomNavigation.removeAllItems();
            initBottomNavigationBar();
        } else {
            // When the bar still matches, the last chosen tab is restored and the badges are
            // recounted.
            bottomNavigation.setCurrentItem(currentSelectTabPos);
            setNotifiCount();
        }

		// Registered here and removed in onPause, so these broadcasts arrive only while the screen
		// is in the foreground.
		IntentFilter filter = new IntentFilter();
		filter.addAction("RefreshList");
		filter.addAction("OnTechPropChange");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	    super.onPause();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// A technical property change rechecks forced upgrade outside the master app; any
	    	// other action whose objectType is "MCT" reloads the category list.
	    	if ("OnTechPropChange".equals(intent.getAction())){
				if (!isMasterApp && new AppService(getApplicationContext()).forceUpgrade()){
					showForcedUpgradeDialog();
				}
			} else if ("MCT".equalsIgnoreCase(intent.getStringExtra("objectType"))){
				setMenuCategoryAdapter();
			}

	    }
	};

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		// Each positive case clears currentDialogAction before acting, so a later callback is not
		// handled again for the same prompt.
		if (isPositive){
			switch (currentDialogAction) {
			case DIALOG_ACTION_EnableWifi:
				currentDialogAction= 0;
				new RestoWifiManager(this).connectWifi(wifiNetworkId);
				break;

            case DIALOG_ACTION_BackKeyAlert4ActiveOrder:
                currentDialogAction = 0;
                // The active order's data is deleted, then the screen leaves through the default
                // back handling, skipping this class's own onBackPressed checks.
                new OrderService(getApplicationContext()).deleteOrderData(0, RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
                super.onBackPressed();
                break;
            case DIALOG_ACTION_ChangeRest:
                currentDialogAction = 0;
                new OrderService(getApplicationContext()).deleteOrderData(0, RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
                navigateToRestaurantSelectionActivity();
                break;
            case DIALOG_ACTION_CateringSupportOffline:
                currentDialogAction = 0;
                // Both catering cases open the offline-support URL in a browser, show an
                // invalid-URL notice when that fails, and set the menu type radio back to the
                // normal menu.
                if (!navigateToNativeBrowser(RestoAppCache.getAppState(getApplicationContext()).getUrlOfflineSupport())){
                    new CommonAlertDialog(this).showDialog(this,
                                                            getResources().getString(R.string.msgInvalidURL),
                                                            getResources().getString(R.string.lblOk),
                                                            null);
                }
                ((RadioButton) findViewById(R.id.radioBtnNormalMenu)).setChecked(true);
                break;
            case DIALOG_ACTION_CateringSupportBoth:
                currentDialogAction = 0;
                if (!navigateToNativeBrowser(RestoAppCache.getAppState(getApplicationContext()).getUrlOfflineSupport())){
                    new CommonAlertDialog(this).showDialog(this,
                                                            getResources().getString(R.string.msgInvalidURL),
                                                            getResources().getString(R.string.lblOk),
                                                            null);
                }
                ((RadioButton) findViewById(R.id.radioBtnNormalMenu)).setChecked(true);
                break;
			default:
				break;
			}
        } else if (currentDialogAction == DIALOG_ACTION_CateringSupportBoth && "BT".equalsIgnoreCase(RestoAppCache.getAppState(getApplicationContext()).getCateringSupport())) {
            categoryType = "C";
            loadMenuListFragment();
            currentDialogAction = 0;
        } else if (currentDialogAction == DIALOG_ACTION_CateringSupportOffline){
            ((RadioButton) findViewById(R.id.radioBtnNormalMenu)).setChecked(true);
            currentDialogAction = 0;
        }


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the category type in use on screen, which may differ from the intent's value after
		// the catering switch.
		outState.putString("categoryType", categoryType);
		super.onSaveInstanceState(outState);
	}

	public void setMenuCategoryAdapter(){
		// A placeholder entry with id -11, the same value as the default currentCategoryId, goes
		// first only when at least one category exists; a null or empty list is passed on
		// unchanged.
		ArrayList<MenuCategoryData> menuCategoryList_app = new MenuCategoryService(getApplicationContext()).getMenuCategoryList_app(categoryType);
		if (menuCategoryList_app != null && menuCategoryList_app.size() > 0){
			MenuCategoryData menuCategoryData2 = new MenuCategoryData();
			menuCategoryData2.setCategoryId(-11);
			menuCategoryList_app.add(0, menuCategoryData2);
		}
		new MenuCategoryBaseAdapter(menuCategoryList_app,this,null);
	}

	private void initBottomNavigationBar(){
        // The view is looked up once; later rebuilds reuse it after removeAllItems.
        if(bottomNavigation == null) {
            bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
            bottomNavigation.setVisibility(View.VISIBLE);
        }

        // Tab order is Menu, Profile, Offers, then Cart when an order is in progress, then More,
        // so More sits at position 3 without an order and at 4 with one.
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getString(R.string.lblMenu), R.drawable.menu_bottom);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(getString(R.string.lblProfile), R.drawable.ic_bottom_profile);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(getString(R.string.lblOffers), R.drawable.ic_bottom_offers);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(getString(R.string.lblMore), R.drawable.ic_bottom_more);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(getString(R.string.lblCart), R.drawable.ic_bottom_cart);

// Add items
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);

        // Cart tab is shown only while an order is in progress
        if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() > 0) {
            bottomNavigation.addItem(item5);
        }

        bottomNavigation.addItem(item4);

// Set background color
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.bottomNavigationBG));

// Change colors
        bottomNavigation.setAccentColor(getResources().getColor(R.color.bottomNavigationAccent));
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.bottomNavigationInActive));

// Force to tint the drawable
        bottomNavigation.setForceTint(true);

        bottomNavigation.setBehaviorTranslationEnabled(true);

        bottomNavigation.setTranslucentNavigationEnabled(true);

// Manage titles
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);


        bottomNavigation.setColored(false);

// Set current item programmatically
        bottomNavigation.setCurrentItem(0, false);

        // Badges are set only after the items exist, since their positions depend on whether Cart
        // was added.
        setNotifiCount();

// Set listeners
        bottomNavigation.removeOnTabSelectedListener();
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Positions follow the tab order above. Each fragment case reloads only when a
                // different fragment type is shown, so tapping the current tab does nothing.
                switch (position) {
                    case 0:
                        if (!(fragment instanceof MenuListFragment)){
                            currentSelectTabPos = position;
                            loadMenuListFragment();
                        }
                        break;
                    case 1:
                        if (!(fragment instanceof UserProfileFragment)){
                            currentSelectTabPos = position;
                            loadUserProfileFragment();
                        }
                        break;
                    case 2:
                        if (!(fragment instanceof OfferFragment)){
                            currentSelectTabPos = position;
                            loadOfferFragment();
                        }
                        break;
                    case 3:
                        // While an order is in progress, position 3 is Cart, which leaves for the
                        // order review instead of swapping fragments; without an order it is More.
                        if (RestoAppCache.getAppState(MenuListActivity.this).getCurrentAppOrderIdInProgess() > 0){
                            currentSelectTabPos = 0;
                            navigateToReviewOrder();
                        } else {
                            if (!(fragment instanceof NewMoreFragment)){
                                currentSelectTabPos = position;
                                loadMoreFragment();
                            }
                        }
                        break;
                    case 4:
                        // Position 4 exists only when the Cart tab is present, and it is always
                        // More.
                        if (!(fragment instanceof NewMoreFragment)){
                            currentSelectTabPos = position;
                            loadMoreFragment();
                        }
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // Each build starts a coupon sync that later updates the Offers badge.
        new CouponSyncTask(this).execute();
    }

    /**
     * Index 2 is the Offers tab in both layouts; an empty string clears the badge.
     */
    private void setOfferCount(int count) {
        if (count > 0) {
            bottomNavigation.setNotification(String.valueOf(count), 2);
        } else {
            bottomNavigation.setNotification("", 2);
        }
    }

    private void setNotifiCount() {
        // count is the number of new notifications for the selected restaurant at the current
        // time, and it is shown on the More tab.
        int count = new BannerService(getApplicationContext()).getNewNotifCount(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), DateUtil.getCurrentTime(this).getTime());
        if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() > 0) {
            // With an order, the Cart badge at position 3 shows how many menu items the order
            // holds and More moves to 4; for example, 2 items and 1 new notification give "2" on
            // Cart and "1" on More.
            int menuCount = new OrderDetailService(getApplicationContext()).getMenuCountInOrder(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
            bottomNavigation.setNotification(String.valueOf(menuCount), 3);
            if (count > 0) {
                bottomNavigation.setNotification(String.valueOf(count), 4);
            } else {
                bottomNavigation.setNotification("", 4);
            }
        } else {
            if (count > 0) {
                bottomNavigation.setNotification(String.valueOf(count), 3);
            } else {
                bottomNavigation.setNotification("", 3);
            }

        }
    }

    public void loadMenuListFragment(){
        // The title is clickable only in the master app.
        setToolbarTitle(RestoAppCache.getAppState(MenuListActivity.this).getSelectedRestoName(), AndroidAppUtil.isMasterApp());
        setMenuCategoryAdapter();
        Fragment fragment = new MenuListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId",currentCategoryId);
        bundle.putString("categoryType", categoryType);
        // Taken from the intent, which onCreate resets to -1 after the first load.
        bundle.putInt("menuListScrollPos",getIntent().getIntExtra("menuListScrollPos",-1));
        bundle.putString("isCouponApplied", couponCode);
        fragment.setArguments(bundle);
        addOrReplaceFragment(fragment, 0);

        // Cleared so the coupon reaches one menu load only.
        couponCode = null;
    }

    public void loadUserProfileFragment(){
        setToolbarTitle("My Profile", false);
        addOrReplaceFragment(new UserProfileFragment(), 1);
    }

    public void loadOfferFragment(){
        setToolbarTitle("Offers", false);
        addOrReplaceFragment(new OfferFragment(), 2);

        // Opening Offers clears its badge.
        setOfferCount(0);
    }

    public void loadMoreFragment () {
        setToolbarTitle("More Options", false);
        // Uses fragment index 3 even when the More tab sits at position 4.
        addOrReplaceFragment(new NewMoreFragment(), 3);
    }

    public void addOrReplaceFragment(Fragment newFragment, int newIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Moving to a higher index slides in from the right and moving to a lower one slides in
        // from the left. For example, Menu 0 to Offers 2 enters from the right, More 3 to Profile
        // 1 enters from the left, and the same index gets no custom animation.
        if (currentIndex < newIndex) {
            transaction.setCustomAnimations(R.anim.fragment_enter_from_right, R.anim.fragment_exit_from_left);
        } else if (currentIndex != newIndex) {
            transaction.setCustomAnimations(R.anim.fragment_enter_from_left, R.anim.fragment_exit_from_right);
        }

        // The first fragment is added; later ones replace it in the same container.
        if (fragment != null) {
            transaction.replace(R.id.fragmentContainer, newFragment).commit();
        } else
            transaction.add(R.id.fragmentContainer, newFragment).commit();
        fragment = newFragment;
        currentIndex = newIndex;
    }

    /**
     * Builds a custom popup on an AlertDialog, coloured from the app configuration map and titled
     * with the selected restaurant name, or the app name when that name is blank.
     */
    public void showFBLikeNotification(String fblikeNotiMessage){
        // Inflate layout
        LayoutInflater inflater = getLayoutInflater();
        View popUpLayout = inflater.inflate(R.layout.popup_fblikeshare_layout, null);
        popUpLayout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BACKGROUND_COLOR"));
        popUpLayout.findViewById(R.id.layoutHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));

        final AlertDialog alertDialog = (new AlertDialog.Builder( this )).create();
        alertDialog.setView(popUpLayout, 0, 0, 0, 0);
        TextView textViewTitle = (TextView) popUpLayout.findViewById(R.id.txtViewHeaderTitle);
        String restoName = RestoAppCache.getAppState(this).getSelectedRestoName();
        textViewTitle.setText(AndroidAppUtil.isBlank(restoName)?getResources().getString(R.string.app_name):restoName);

        textViewTitle.setTextColor((AndroidAppUtil.isMasterApp())?Color.WHITE : AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));

        int bodyTextColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR");

        TextView txtViewMsg = (TextView) popUpLayout.findViewById(R.id.txtViewMsg);
        txtViewMsg.setTextColor(bodyTextColor);
        txtViewMsg.setText(fblikeNotiMessage);

        // The like target is the restaurant's Facebook page outside the master app and a fixed
        // page inside it; a blank URL hides the like button.
        String likeUrl = null;
        if (!isMasterApp){
            likeUrl = RestoAppCache.getAppState(this).getFacebookPageURL();
        } else {
            likeUrl = "https://www.facebook.com/SamplePage-1000000000000000";
        }
        if (!AndroidAppUtil.isBlank(likeUrl)) {
            LikeView likeView = (LikeView) popUpLayout.findViewById(R.id.likeView);
            likeView.setLikeViewStyle(LikeView.Style.BUTTON);
            likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.TOP);
            likeView.setObjectIdAndType(
                    likeUrl,
                    LikeView.ObjectType.PAGE);
            likeView.setVisibility(View.VISIBLE);
        } else {
            popUpLayout.findViewById(R.id.likeView).setVisibility(View.GONE);
        }

        final CheckBox checkBoxAllowFBChkboxLater = (CheckBox)popUpLayout.findViewById(R.id.checkboxDoNotAsk);
        checkBoxAllowFBChkboxLater.setTextColor(bodyTextColor);
        // Ticking or unticking the checkbox stores the preference at once, without waiting for the
        // popup to close.
        checkBoxAllowFBChkboxLater.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new AppService(getApplicationContext()).changeFBLikeCouponNotificationPref(isChecked);
            }
        });

        OnClickListener dismissPopupClickListener = new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        };

        View btnQuitPopup = popUpLayout.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(dismissPopupClickListener);

        // Only the like button and the quit button are offered; the share button is hidden.
        popUpLayout.findViewById(R.id.btnShareFacebookButton).setVisibility(View.GONE);

        // Skipped when the activity is finishing, since a dialog cannot be shown on a window that
        // is going away.
        if (!this.isFinishing())
            alertDialog.show();
    }

    /**
     * Listener callbacks required by the implemented interfaces that this screen does not act on.
     */
    @Override
    public void onItemSelected(int selectedMenuId, int selectedOptionId, int selectedQty) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDateTimeSelected(long selectedDate) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentMode, String paymentToken) {

    }

    @Override
    public void onPaymentCompleted(boolean result, String preferredPromoCodes) {

    }

    /**
     * Background coupon fetch whose only visible result is the Offers badge count.
     */
    public class CouponSyncTask extends RestoCommonTask{
        ArrayList<CouponData> couponList = null;
        View progressBar4Coupon;

        public CouponSyncTask(Activity context) {
            super(context, false);
        }

        String errorMsg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                CouponService couponService = new CouponService(appContext);
                // Any ApplicationException is kept in errorMsg, and the list stays null.
                couponList = couponService.getCouponList_sync(null, "N", "Y");
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(MenuListActivity.this == null){
                return;
            }

            // Closing deals are put ahead of the synced coupons and the badge shows the combined
            // size; for example, 2 deals and 3 coupons give "5".
            ArrayList<CouponData> couponListDeals = new MenuItemService(appContext).getCouponListClosingDeals();
            if (couponListDeals != null && couponListDeals.size() > 0) {
                couponList = (couponList == null) ? new ArrayList<CouponData>() : couponList;
                couponList.addAll(0, couponListDeals);
            }
            if (couponList != null) {
                setOfferCount(couponList.size());
            }
        }

    }

    /**
     * Fetches the Facebook-like coupon in the background for the master app and shows its
     * description in the like popup.
     */
    public class DisplayFbLikeCoupon4MasterApp extends RestoCommonTask{
        String errorMsg = null;
        String couponDesc = null;
        public DisplayFbLikeCoupon4MasterApp(Activity context, boolean showLoadingHint) {
            super(context, showLoadingHint);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CouponService couponService = new CouponService(appContext);
                CouponData couponData  = couponService.getFBLikeCouponData_sync(false);
                // The coupon description follows a fixed lead-in line.
                couponDesc = "Like us on Facebook to get following coupon-\n"+couponData.getCouponDesc();
            } catch (ApplicationException e) {errorMsg = e.getMessage();}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An error shows a long toast; the popup appears only when a description was built.
            if (!AndroidAppUtil.isBlank(errorMsg)){
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }
            if (!AndroidAppUtil.isBlank(couponDesc)){
                showFBLikeNotification(couponDesc);
            }
        }

    }

    @Override
    public void onNavigate2MenuList() {
        // Selecting tab 0 goes through the tab listener, which loads the menu list if it is not
        // already shown.
        bottomNavigation.setCurrentItem(0);
    }

    @Override
    public void onNavigate2OfferList() {
        // The Offers tab is index 2 in both tab layouts.
        bottomNavigation.setCurrentItem(2);
    }

    @Override
    public void onReloadCategoryList() {
        setMenuCategoryAdapter();
    }

    /**
     * Optional upgrade popup; its quit button is hidden, leaving Upgrade and No as its buttons.
     */
    public void showUpgradeDialog(){
        // Inflate layout
        LayoutInflater inflater = getLayoutInflater();
        View popUpLayout = inflater.inflate(R.layout.popup_upgrade_dialog_layout, null);
        popUpLayout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BACKGROUND_COLOR"));
        int themeColorId = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
        int headerTextColorId = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");
        popUpLayout.findViewById(R.id.layoutHeader).setBackgroundColor(themeColorId);

        final AlertDialog alertDialog = (new AlertDialog.Builder( this )).create();
        alertDialog.setView(popUpLayout, 0, 0, 0, 0);
        TextView txtViewHeaderTitle = (TextView) popUpLayout.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setTextColor((AndroidAppUtil.isMasterApp())?Color.WHITE : AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));
        String restoName = RestoAppCache.getAppState(this).getSelectedRestoName();
        txtViewHeaderTitle.setText(AndroidAppUtil.isBlank(restoName)?getResources().getString(R.string.app_name):restoName);

        View btnQuitPopup = popUpLayout.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.GONE);

        CheckBox checkboxDoNotAsk = (CheckBox) popUpLayout.findViewById(R.id.checkboxDoNotAsk);
        checkboxDoNotAsk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Ticked stores true with the current app version parsed to an int; unticked
                // stores false and 0.
                if (isChecked) {
                    new AppService(MenuListActivity.this).changeAppUpgradePreferences(true, AppUtil.parseInt(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppVersion()));
                } else {
                    new AppService(MenuListActivity.this).changeAppUpgradePreferences(false, 0);
                }
            }
        });

        Button btnUpgrade = (Button) popUpLayout.findViewById(R.id.btnYes);
        btnUpgrade.setBackgroundColor(themeColorId);
        btnUpgrade.setTextColor(headerTextColorId);
        btnUpgrade.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the app market URL in a browser and closes the popup whether or not the
                // browser opened.
                String appMartURL = RestoAppCache.getAppState(getApplicationContext()).getAppMarketURL();
                navigateToNativeBrowser(appMartURL);
                alertDialog.dismiss();
            }
        });

        Button btnDismissUpgradePopup = (Button) popUpLayout.findViewById(R.id.btnNo);
        btnDismissUpgradePopup.setTextColor(headerTextColorId);
        btnDismissUpgradePopup.setBackgroundColor(themeColorId);
        OnClickListener dismissUpgradePopupClklLstnr = new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        };
        ((Button)popUpLayout.findViewById(R.id.btnNo)).setOnClickListener(dismissUpgradePopupClklLstnr);

        if (!this.isFinishing())
            alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first hides the menu list popup when isPopUpActive is 0, then returns from another
        // tab to tab 0. In the master app, when this is not the task root and an order is in
        // progress, it asks before deleting the order; otherwise default back handling runs.
        if (fragment instanceof MenuListFragment && ((MenuListFragment)fragment).isPopUpActive == 0){
            ((MenuListFragment)fragment).popupVisiblity(View.GONE);
        } else if (bottomNavigation.getCurrentItem() > 0){
            bottomNavigation.setCurrentItem(0);
        } else if (isMasterApp && !isTaskRoot() && RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() > 0) {
            currentDialogAction = DIALOG_ACTION_BackKeyAlert4ActiveOrder;
            new CommonAlertDialog( this ).showDialog( this ,
                    "There is currently active order.This will clear current order.Do you want to continue?",
                    getResources().getString( R.string.lblYesNo_Yes ),
                    getResources().getString( R.string.lblYesNo_NO ) );
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The home action is hidden on this screen.
        menu.findItem(R.id.action_home).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
}
