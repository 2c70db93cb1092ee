/*
 * Shows a swipeable, tabbed picker with one page per price option of a menu item being added to
 * the order, or edited if it already has an order detail. onCreate reads menuId, appOrderDetailId
 * and orderDetailData from the launching intent. setUpTabs then fills the parallel lists priceLbls
 * and pricesList and sets priceCounter. That count drives both the tab count and the pager
 * adapter's page count, so setUpTabs must run before the adapter is attached. Tabs and pager pages
 * follow each other through two listeners, and a fragment can jump pages through
 * OnModifiableOptionChanged.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.common.util.AppUtil;
import com.facebook.FacebookSdk;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class Add2OrderActivity extends CommonActionBarActivity implements RestoCustomListener, Add2OrderFragment.OnModifiableOption {

	private ViewPager viewPager;

	/**
	 * An id of 0 (the intent default) means no id was passed.
	 */
	private int menuId = 0;
	/**
	 * When above 0, the screen edits an existing order line and shows only that line's stored
	 * price instead of the item's catalogue prices.
	 */
	private int appOrderDetailId = 0;
	/**
	 * Number of price options, used as both the tab count and the pager page count; it stays 0
	 * until setUpTabs runs.
	 */
	private int priceCounter = 0;
	/**
	 * Parallel to pricesList: index i of both lists describes the same price option and the same
	 * pager page.
	 */
	ArrayList<String>  priceLbls;
	ArrayList<Float>  pricesList;
	OrderDetailData    orderDetailData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	FacebookSdk.sdkInitialize(getApplicationContext());

	setContentView(R.layout.activity_add2order_layout);
	setUpToolbar();
	menuId = this.getIntent().getIntExtra("menuId", 0);
	appOrderDetailId = this.getIntent().getIntExtra("appOrderDetailId", 0);
	orderDetailData  = getIntent().getParcelableExtra("orderDetailData");

	viewPager = (ViewPager) findViewById(R.id.pager);

	final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

	// The master app keeps the default tab colours; other builds use the configured theme colour
	// for selected tab text and the indicator.
	if (!AndroidAppUtil.isMasterApp() ) {
		int themeColorValue = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
		tabLayout.setTabTextColors(Color.GRAY, themeColorValue);
		tabLayout.setSelectedTabIndicatorColor(themeColorValue);
	}

	// Must come before the adapter is set, because getCount returns priceCounter, which is
	// computed here.
	setUpTabs(tabLayout);

	MenuFragmentPagerAdaper viewPagerAdapter = new MenuFragmentPagerAdaper(getSupportFragmentManager());
	viewPager.setAdapter(viewPagerAdapter);
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab strip in step when the user swipes pages.
			tabLayout.getTabAt(position).select();

		}


		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	});

	}

	private void setUpTabs(final TabLayout tabLayout) {
	String currencyCode = RestoAppCache.getAppState(this).getCurrency();

	MenuItemService menuItemService = new MenuItemService(this);
	// The item's short description becomes the toolbar title, so menuItemData is expected to exist
	// for menuId.
	MenuItemData menuItemData = menuItemService.getMenuItemData_app(menuId,null);
	setCustomTitle4ActionBar(menuItemData.getShortDesc());

	priceLbls = new ArrayList<String>();
	pricesList = new ArrayList<Float>();
	// Editing path: exactly one option, labelled with the stored price label or "Price" when it is
	// blank, followed by the currency code and formatted price in parentheses.
	if (appOrderDetailId > 0) {
		OrderDetailService orderDetailService = new OrderDetailService(this);
		OrderDetailData orderDtlData  = orderDetailService.getOrderDetailData_app(appOrderDetailId);
		String priceLabel = "Price";
		if (!AndroidAppUtil.isBlank(orderDtlData.getPriceLabel())) {
			priceLabel = orderDtlData.getPriceLabel();
		}
		priceLbls.add(priceLabel+"("+currencyCode+AppUtil.formatNumber(orderDtlData.getPrice())+")");
		pricesList.add(orderDtlData.getPrice());
	} else {
		MenuCategoryService menuCategoryService = new MenuCategoryService(this);
		MenuCategoryData menuCategoryData = menuCategoryService.getMenuCategoryData_app(menuItemData.getCategoryId());
		// Only positive prices become options, each paired with its category's matching label. For
		// example, price1=5, price2=0, price3=8 gives two options labelled with the category's
		// label 1 and label 3.
		if (menuItemData.getPrice1() > 0) {
			priceLbls.add(menuCategoryData.getPriceLbl1Name());
			pricesList.add(menuItemData.getPrice1());
		}
		if (menuItemData.getPrice2() > 0) {
			priceLbls.add(menuCategoryData.getPriceLbl2Name());
			pricesList.add(menuItemData.getPrice2());
		}
		if (menuItemData.getPrice3() > 0) {
			priceLbls.add(menuCategoryData.getPriceLbl3Name());
			pricesList.add(menuItemData.getPrice3());
		}
	}
	priceCounter = priceLbls.size();

	// With a single option, a separate indicator view is shown and the tab underline is hidden
	// (height 0). With several options, the underline is shown at height 3 instead.
	findViewById(R.id.tabLayoutIndicator).setVisibility(priceCounter > 1 ? View.GONE : View.VISIBLE);
	if (priceCounter <=1) {
		tabLayout.setSelectedTabIndicatorHeight(0);
	} else {
		tabLayout.setSelectedTabIndicatorHeight(3);
	}
	
	TabLayout.Tab tab = null;
	String tabLabel;

	for (int i = 0; i < priceCounter; i++) {
		// A lone option is always titled "Price", whatever its label. The amount goes on a second
		// line as currency code plus formatted price.
		tabLabel = priceCounter > 1 ? priceLbls.get(i) : "Price";
		tabLabel = tabLabel +"\n"+currencyCode+AppUtil.formatNumber(pricesList.get(i));
		tab = tabLayout.newTab();
		tab.setText(tabLabel);
		tabLayout.addTab(tab);
	}
	tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// Tapping a tab scrolls the pager to the same index, with animation.
			viewPager.setCurrentItem(tab.getPosition(), true);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	});


	}





	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// Up navigation passes back the category id, category type and the menu list's first
		// visible position so the parent screen can reopen the same list at the same scroll
		// position.
		if (id == android.R.id.home) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			Bundle bundle = new Bundle();
			bundle.putInt("categoryId", this.getIntent().getIntExtra("categoryId",0));
			bundle.putString("categoryType", this.getIntent().getStringExtra("categoryType"));
			
			MenuItemService menuService = new MenuItemService(this.getApplicationContext());
			bundle.putInt("menuListScrollPos", menuService.getMenuFirstVisiblePosition());
			
			upIntent.putExtras(bundle);
			NavUtils.navigateUpTo(this, upIntent);
			return true;
		}
		// Goes to order review and closes this screen so it is not left on the back stack.
		if (id == R.id.action_review_order) {
			navigateToReviewOrder();
			finish();
			return true;
		}
		
	    return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onPaymentTokenCreated(String paymentToken, String billingAddress) {
	}

	@Override
	public void onPaymentCompleted(boolean success, String message) {
	}

	@Override
	public void OnModifiableOptionChanged(int optionPrice) {
	// The value received is used directly as a page index.
	viewPager.setCurrentItem(optionPrice);
	}

	/**
	 * Builds one Add2OrderFragment per price option, with the page index matching the index into
	 * priceLbls and pricesList.
	 */
	class MenuFragmentPagerAdaper extends FragmentPagerAdapter {
		public MenuFragmentPagerAdaper(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);

		}

		@Override
		public Fragment getItem(int index) {
			// A label is passed only when there are several options, otherwise null. The price
			// falls back to 0 on an empty list, but with no options getCount is 0, so no page is
			// requested.
			return Add2OrderFragment.getInstance(index, menuId, appOrderDetailId, priceLbls.size() > 1 ? priceLbls.get(index) : null, pricesList.size() > 0 ? pricesList.get(index) : 0, orderDetailData);
		}

		@Override
		public int getCount() {
			// Zero when the item has no positive price, which leaves the pager empty.
			return priceCounter;
		}
	}

	/**
	 * These listener callbacks are no-ops on this screen.
	 */
	@Override
	public void onDialogButtonClicked(boolean status) {
		
	}

@Override
public void onItemSelected(int type, int id, int position) {

}

@Override
public void onDeliveryOptionSelected(DelAddressData address) {
	
}

@Override
public void onDateTimeSelected(long dateTime) {
	
}

	
}
