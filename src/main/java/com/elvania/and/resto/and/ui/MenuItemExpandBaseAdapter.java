/*
 * Expandable menu adapter whose groups are categories from headerList and whose children are the
 * items stored in mapList under each group's category id. The constructor reads the currency,
 * default veg/non-veg type, image flag and alternate theme color from app state, then initializes
 * the shared ImageLoader. Child rows build the price text, a veg/non-veg indicator, a
 * preparation-time line and a divider that is hidden on each group's last child. Group rows show
 * the title, and show the long description and availability time only while expanded. Two
 * preference flags record first visits.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.service.SharedPreference;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemExpandBaseAdapter extends BaseExpandableListAdapter {
	
	/**
	 * A shallow copy of the map passed in. The lookups below read mapList, which is the caller's
	 * map itself, so the caller's later changes to that map are seen.
	 */
	HashMap<Integer, ArrayList<MenuItemData>> menuListItems;
	private HashMap<Integer, ArrayList<MenuItemData>> mapList;
	ArrayList<MenuCategoryData> headerList;
	private String currencyType = null;
	private String defaultMenuType = "";
	private Context context = null;
	protected LayoutInflater inflater = null;
	private StringBuilder builder;
	protected boolean isShowMenuImages = false;
	private int appBgColor = 0;
	/**
	 * When not null, this header supplies the price labels for every child instead of each item's
	 * own labels.
	 */
	private MenuCategoryData categoryData;
	private int themeAlterColor = 0;
	protected PopupWindow learningPopup = null;
	protected  ImageLoader imageLoader;
	protected boolean isMasterApp = false;
	
	
	public MenuItemExpandBaseAdapter (HashMap<Integer, ArrayList<MenuItemData>> listChildData,
			ArrayList<MenuCategoryData> headerList, Context context, MenuCategoryData header, PopupWindow LearningPopup) {
		this.context = context;
		this.menuListItems = new HashMap<Integer, ArrayList<MenuItemData>>(listChildData);
		this.mapList = listChildData;
		this.headerList = headerList;
		this.categoryData = header;
		isMasterApp = AndroidAppUtil.isMasterApp();
		currencyType = RestoAppCache.getAppState(context).getCurrency();
		defaultMenuType = RestoAppCache.getAppState(context).getDefaultVegNonveg();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isShowMenuImages =  "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getShowMenuImges()) ? true:false;
		themeAlterColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR_ALT");
		imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are found by the group's category id; a group with no stored list yields a null
		// child.
		ArrayList<MenuItemData> getItemList = mapList.get(headerList.get(groupPosition).getCategoryId());
		return null!=getItemList?getItemList.get(childPosition):null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are all 0, and hasStableIds returns false.
		return 0;
	}
	
	/**
	 * Linear search by category id. If no header matches, it returns 0, which is the same as the
	 * first group.
	 */
	public int getGroupPosition(int categoryId) {
		
		int positionId = 0;
		int size = headerList.size();
		
		for(int iCtr = 0; iCtr < size; iCtr++){
			if(categoryId == headerList.get(iCtr).getCategoryId()){
				positionId = iCtr;
				break;
			}
		}
		return positionId;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_menu_layout, null, false);
			holder = new ViewHolder();
			holder.txtShortDesc = (TextView) convertView.findViewById(R.id.txtViewShortDesc);
    		holder.txtLongDesc= (TextView) convertView.findViewById(R.id.txtViewLongDesc);
    		holder.txtViewItemPrices = (TextView) convertView.findViewById(R.id.txtViewItemPrices);
    		holder.txtViewTypeIndicator = (TextView) convertView.findViewById(R.id.txtViewTypeIndicator);
    		holder.txtViewPreparationTime = (TextView) convertView.findViewById(R.id.txtViewPreparationTime);
    		holder.menuIcon = (ImageView) convertView.findViewById(R.id.imageViewItem);
    		holder.view = (View) convertView.findViewById(R.id.shadowView);
    		if(! isShowMenuImages ){
    			holder.menuIcon.setVisibility(View.GONE);
    		}
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		MenuItemData itemData = (MenuItemData)getChild(groupPosition, childPosition);
		holder.txtShortDesc.setText(itemData.getShortDesc());
		
		holder.txtLongDesc.setText(itemData.getLongDesc());
		boolean showPrice = false;
		if(null!= categoryData){
			// Several prices are shown when price label 2 or 3 is not blank, taking the labels
			// from the header if one was given, otherwise from the item.
			if(   showPrice || ! (AppUtil.isBlank(categoryData.getPriceLbl2Name()) && AppUtil.isBlank(categoryData.getPriceLbl3Name()) )){
				showPrice = true;
			}
		}else{
			if(   showPrice || ! (AppUtil.isBlank(itemData.getPriceLbl2Name()) && AppUtil.isBlank(itemData.getPriceLbl3Name()) )){
				showPrice = true;
			}
		}
		holder.txtLongDesc.setVisibility(!AndroidAppUtil.isBlank(itemData.getLongDesc()) ? View.VISIBLE : View.GONE); 
		// Each positive price is appended as label, colon, currency plus the formatted amount,
		// then two spaces. For example, prices 5, 0 and 8 produce the first and third entries, and
		// the second is skipped.
		if(showPrice){
			builder = new StringBuilder();
			if(itemData.getPrice1() > 0){
				builder.append(null!=categoryData?categoryData.getPriceLbl1Name():itemData.getPriceLbl1Name()).append(": ")
				       .append(currencyType+AppUtil.formatNumber(itemData.getPrice1()))
				       .append("  ");
			}
			if(itemData.getPrice2() > 0){
				builder.append(null!=categoryData?categoryData.getPriceLbl2Name():itemData.getPriceLbl2Name()).append(": ")
				       .append(currencyType+AppUtil.formatNumber(itemData.getPrice2()))
				       .append("  ");
			}
			if(itemData.getPrice3() > 0){
				builder.append(null!=categoryData?categoryData.getPriceLbl3Name():itemData.getPriceLbl3Name()).append(": ")
				       .append(currencyType+AppUtil.formatNumber(itemData.getPrice3()))
				       .append("  ");
			}
			holder.txtViewItemPrices.setText(builder);
		}else{
			// Single-price form: a label equal to "price" (ignoring case) is dropped, so only the
			// currency and amount show; any other label is kept as a prefix.
			String priceLabel1 = null != categoryData?categoryData.getPriceLbl1Name():itemData.getPriceLbl1Name();
			String priceLable = (!"price".equalsIgnoreCase(priceLabel1))?(priceLabel1+": "+currencyType+AppUtil.formatNumber(itemData.getPrice1())):(currencyType+AppUtil.formatNumber(itemData.getPrice1()));
			holder.txtViewItemPrices.setText(priceLable);
		}
		if(isShowMenuImages ){
    		String baseURL = new MiscService(context).getBaseUrl() + "FileRendererServlet?fileName=";
    		imageLoader.displayImage(baseURL+itemData.getImageFile(), holder.menuIcon);
    	}
    	
    	// The indicator appears only when the item has a menu type that differs from the default,
    	// or when there is no default at all. For example, default "V" with item "N" shows it,
    	// item "V" hides it, and a blank item type always hides it.
    	if((AndroidAppUtil.isBlank(defaultMenuType) && !AndroidAppUtil.isBlank(itemData.getMenuType())) ||
    			(!AndroidAppUtil.isBlank(itemData.getMenuType()) && !AndroidAppUtil.isBlank(defaultMenuType) && !defaultMenuType.equals(itemData.getMenuType()))){
    		// In mode "T" the indicator shows the veg or non-veg label, green for "V" and brown
    		// otherwise. In any other mode it is visible but its text is empty.
    		if("T".equals(RestoAppCache.getAppState(context).getVegNonvegIndicator())){
	    		holder.txtViewTypeIndicator.setText("V".equals(itemData.getMenuType())?context.getString(R.string.lblMenuTypeVeg):context.getString(R.string.lblMenuTypeNonVeg));
	    		holder.txtViewTypeIndicator.setTextColor("V".equals(itemData.getMenuType())?Color.GREEN:context.getResources().getColor(R.color.brown));
	    		holder.txtViewTypeIndicator.setBackgroundResource(0);
    		}else{
    			holder.txtViewTypeIndicator.setText("");
    		}
    		holder.txtViewTypeIndicator.setVisibility(View.VISIBLE);
    	}else{
    		holder.txtViewTypeIndicator.setVisibility(View.GONE);
    	}
    	
    	// A blank preparation-time string hides the line, so an item without a preparation time
    	// shows nothing.
    	String prepTimeLabel = AndroidAppUtil.getMenuPreparationTimeString(itemData.getPreparationTimeInDay(), itemData.getPreparationTimeInMin());
		if(! AndroidAppUtil.isBlank( prepTimeLabel) ){
			holder.txtViewPreparationTime.setVisibility(View.VISIBLE);
			holder.txtViewPreparationTime.setText(context.getString(R.string.msgPreparationTime, prepTimeLabel));
		}else{
			holder.txtViewPreparationTime.setVisibility(View.GONE);
		}
		
		// Hides the divider on the group's last child. The last index is size - 1, or 0 when the
		// group has no list.
		if( childPosition == getGroupChildLastPostion(groupPosition, childPosition) ){
			holder.view.setVisibility(View.GONE);
		}else{
			holder.view.setVisibility(View.VISIBLE);
		}
		
		return convertView;
		
	}

	public int getGroupChildLastPostion(int groupIndex, int childIndex) {
		ArrayList<MenuItemData> getItemList = mapList.get(headerList.get(groupIndex).getCategoryId());
		// Returns the last child index of the group, or 0 when the group has no list.
		return null!=getItemList?(getItemList.size()-1):0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<MenuItemData> getItemList = mapList.get(headerList.get(groupPosition).getCategoryId());
		return null!=getItemList?getItemList.size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headerList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (null!=headerList)?headerList.size():0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if(null == convertView){
			convertView = inflater.inflate(R.layout.listview_menulist_header, null, false);
			// The theme background is set only when the view is first inflated, and is skipped in
			// the master app.
			if(!isMasterApp) {
				convertView.setBackgroundColor(themeAlterColor);
			}
			holder = new HeaderViewHolder();
			holder.txtCategoryTitle = (TextView) convertView.findViewById(R.id.txtCategoryTitle);
			holder.txtCategoryLongDesc = (TextView) convertView.findViewById(R.id.txtViewCategoryDesc);
			holder.txtCategoryTime = (TextView) convertView.findViewById(R.id.txtViewCategoryTime);
			convertView.setTag(holder);
		}else{
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		MenuCategoryData headerData = (MenuCategoryData) getGroup(groupPosition);
		holder.txtCategoryTitle.setText(headerData.getShortDesc());
		holder.txtCategoryLongDesc.setText(headerData.getLongDesc());
		
		// The availability time is looked up again on every bind of the header.
		CalCatAssociationService calCatService = new CalCatAssociationService(context);
		String time = calCatService.getMenuAvailableTime(headerData.getCategoryId());
		holder.txtCategoryTime.setText(time);
		// The time shows only when the group is expanded and the time is not blank; the long
		// description below follows the expanded state alone.
		if(!isExpanded || AndroidAppUtil.isBlank(time)) {
			holder.txtCategoryTime.setVisibility(View.GONE);
		}else {
			holder.txtCategoryTime.setVisibility(View.VISIBLE);
		}
			
		holder.txtCategoryLongDesc.setVisibility(!isExpanded ? View.GONE : View.VISIBLE);
		final ExpandableListView listView = (ExpandableListView) parent;
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
	public boolean isMenuItemVisited(){
		// Reads the menu-item flag, which is false until changePreferences(false) has stored true.
		return SharedPreference.getInstance(context).getBoolean("isMenuItemFirstTime", false);
	}
	
	/**
	 * Sets the category flag or the menu-item flag to true. Neither flag is ever set back to false
	 * here.
	 */
	public void changePreferences(boolean isCategory){
		if(isCategory){
			SharedPreference.getInstance(context).putBoolean( "isCategoryFirstTime", true);
		}else{
			SharedPreference.getInstance(context).putBoolean("isMenuItemFirstTime", true);
		}
	}
	
	static class ViewHolder
    {
    	TextView txtShortDesc;
    	TextView txtLongDesc;
    	TextView txtViewItemPrices;
    	TextView txtViewTypeIndicator;
    	TextView txtViewPreparationTime;
    	ImageView menuIcon;
    	View view;
    }
	
	
	static class HeaderViewHolder
    {
    	TextView txtCategoryTitle;
    	ImageView imgGroupIndicator;
    	TextView txtCategoryTime;
    	TextView txtCategoryLongDesc;
    }
	
}
