/*
 * Serves the menu screens. It keeps screen state in SharedPreference: list scroll position,
 * expanded groups and last menu type. It opens the add-to-order screen and reads menu items from
 * the local database, passing the current time to the handler. It also builds closing-deal lists
 * and coupon texts, and syncs one category's items from the server. The corporate delivery flag in
 * the cached app state picks which item-list query is run and whether categories are filtered. The
 * server sync sets a change flag, sends the request, deletes the category's rows, parses each "~"
 * record and clears the flag in finally.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.and.ui.Add2OrderActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenuItemService extends CommonService {

	public MenuItemService(Context contextLocal) {
		super(contextLocal);
	}

	public void changeMenuFirstVisiblePosition(int position){
		SharedPreference sprefMgr = SharedPreference.getInstance(context);
		sprefMgr.putInt("menuListScrollPos", position);
	}

	/**
	 * Gives -1 when no position has been saved, so callers can tell "never saved" from position 0.
	 */
	public int getMenuFirstVisiblePosition(){
		SharedPreference sprefMgr = SharedPreference.getInstance(context);
		int visiblePos = sprefMgr.getSharedPreference().getInt("menuListScrollPos", -1);
		return visiblePos;
	}

	public void saveExpandedGroupPosition(Set<String> set){
		SharedPreference sprefMgr = SharedPreference.getInstance(context);
		sprefMgr.putCollection("groupExpPos", set);		
	}

	public Set<String> getExpandedGroupPositionSet(){
		SharedPreference sprefMgr = SharedPreference.getInstance(context);
		// getCollection is given HashSet.class, and the result is cast to Set<String> without a
		// check.
		Set<String> set = (Set<String>) sprefMgr.getCollection("groupExpPos", HashSet.class);
		return set;
	}

	/**
	 * With onlyAddActivityNeed2Restart true, REORDER_TO_FRONT brings an existing instance forward
	 * and no extras are attached, so that screen keeps the data it already holds. Otherwise
	 * CLEAR_TOP removes activities above an existing instance and the extras describe the item.
	 * orderDetailData must be Serializable or Parcelable for this putExtra overload to compile.
	 */
	public void navigateToAdd2Order(int menuId, int categoryId, String categoryType, 
			int appOrderDetailId, boolean onlyAddActivityNeed2Restart, OrderDetailData orderDetailData) {

		Intent intent = new Intent(context, Add2OrderActivity.class);
		if(onlyAddActivityNeed2Restart){
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}else{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("menuId", menuId);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("appOrderDetailId", appOrderDetailId);
			intent.putExtra("categoryType", categoryType);
			intent.putExtra("orderDetailData", orderDetailData);
		}
		context.startActivity(intent);
	}
	
	public void updateMenuItemFileName(int menuId, String fileName){
		MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
		menuItemDBHandler.updateImageFileName(menuId, fileName);
		
		MiscService miscService = new MiscService(context);
		String baseUrl = miscService.getBaseUrl();
		String photoUrl = baseUrl + "FileRendererServlet?objectType=MIT&objectId=" + menuId;
		// Any exception from cache eviction is swallowed; the database update above has already
		// been made by then.
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();			

			MemoryCacheUtils.removeFromCache(photoUrl, imageLoader.getMemoryCache());
			
			DiskCacheUtils.removeFromCache(photoUrl, imageLoader.getDiskCache());
		} catch (Exception e) {}
	}

	public MenuItemData getMenuItemData_app(int menuId, String menuType){
		MenuItemDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
		long currentTime = DateUtil.getCurrentTime(context).getTime();
		return dbHandler.getMenuItem(menuId, menuType, currentTime);
	}

	/**
	 * The returned map's keys are compared with category ids below. The flag matches "Y" in either
	 * case.
	 */
	public HashMap<Integer, ArrayList<MenuItemData>> getMenuItemList_app(int restoId, int categoryId, String categoryType, String overrideCategoryType){
		HashMap<Integer, ArrayList<MenuItemData>> dataList = null;
		long currentTime = 0;
		if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getCorporateDeliveryFlag())){
			MenuItemDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
			currentTime = DateUtil.getCurrentTime(context).getTime();
			// The final true is passed only on the corporate delivery path; the else branch passes
			// false.
			dataList = dbHandler.getMenuItemList(restoId, categoryId, categoryType, overrideCategoryType, currentTime, true);
			
			//Filter available item based on Corporate delivery settings
			String calIds = DatabaseManager.getInstance(context).getCalenderDBHandler().getCalenderIds4CorporateDelivery(categoryId, RestoAppCache.getAppState(context).getCorporateDeliveryId());
		
			Set<Integer> catSet = DatabaseManager.getInstance(context).getCalCatAssociationDBHandler().getCategoryIds4CorporateDelivery(calIds);
			
			// Removal goes through the iterator, which is the only way to drop map entries during
			// this loop without a ConcurrentModificationException. Categories absent from catSet
			// are removed, so an empty catSet leaves an empty map.
			Iterator<Integer> iteKey = dataList.keySet().iterator();
			while (iteKey.hasNext()) {
				Integer catId = (Integer) iteKey.next();
				if(!catSet.contains(catId)){
					iteKey.remove();
				}
			}

		}else{
			MenuItemDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
			currentTime = DateUtil.getCurrentTime(context).getTime();
			dataList = dbHandler.getMenuItemList(restoId, categoryId, categoryType, overrideCategoryType, currentTime, false);
		}
		return dataList;
	}

	/**
	 * Gives null, not an empty list, when no deal category exists for the selected restaurant.
	 * Each text reads "Deal:" plus the category's long description, " on minimum of ", the limit
	 * formatted in the app currency, and " total.".
	 */
	public ArrayList<CouponData> getCouponListClosingDeals() {
		ArrayList<MenuCategoryData> dealCatList = null;
		dealCatList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getCatList4Deals(RestoAppCache.getAppState(context).getSelectedRestoId());
		ArrayList<CouponData> couponDataList = null;
		if(dealCatList.size() > 0){
			couponDataList = new ArrayList<CouponData>();
			Iterator<MenuCategoryData> iterator = dealCatList.iterator();
			while (iterator.hasNext()) {
				MenuCategoryData catData = (MenuCategoryData) iterator.next();
				CouponData couponData = new CouponData();
				couponData.setDealMenu(true);
				couponData.setDealDescription("Deal:" + catData.getLongDesc() + " on minimum of " +AppUtil.formatWithCurrency(catData.getClosingDealOrderLimit(), RestoAppCache.getAppState(context).getCurrency()) + " total.");
				couponDataList.add(couponData);
			}
		}
		return couponDataList;
	}

	/**
	 * Looks up the closing-deal category matching the order total twice, once with false and once
	 * with true. It loads up to each category's display limit of items and puts a header row
	 * before each list. Items already in the order are then marked with their detail id and
	 * quantity. Gives null when neither category or neither list exists.
	 */
	public ArrayList<MenuItemData> getMenuList4ClosedDeals(OrderData orderData) {
		MenuCategoryData dealCatData1 = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMatchingClosingDealCategory(RestoAppCache.getAppState(context).getSelectedRestoId(), false, orderData.getTotalAmount());
		MenuCategoryData dealCatData2 = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMatchingClosingDealCategory(RestoAppCache.getAppState(context).getSelectedRestoId(), true, orderData.getTotalAmount()); 
		// Both lookups missing ends here before any item query is run.
		if(dealCatData1 == null && dealCatData2 == null){
			return null;		
		}
		ArrayList<MenuItemData> list1 = null;
		if(dealCatData1 != null){
			list1 = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(dealCatData1.getCategoryId(), dealCatData1.getClosingDealDisplayLimit(), DateUtil.getCurrentTime(context).getTime(), false);
		}
		ArrayList<MenuItemData> list2 = null;
		if(dealCatData2 != null){
			list2 = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(dealCatData2.getCategoryId(), dealCatData2.getClosingDealDisplayLimit(), DateUtil.getCurrentTime(context).getTime(), true);
		}

		ArrayList<MenuItemData> finalList = null;
		if(list1 == null && list2 == null){
			return null;
		}else if(list2 != null){
			if(list1 != null){
				MenuItemData menuItemData = new MenuItemData();
				menuItemData.setCategoryLongDesc(dealCatData1.getLongDesc());
				menuItemData.setClosedDealPopupHeader(true);
				// The first header goes to index 0 and the second is appended after list1's items,
				// so list2's items follow their own header.
				list1.add(0, menuItemData);

				menuItemData = new MenuItemData();
				menuItemData.setCategoryLongDesc(dealCatData2.getLongDesc());
				menuItemData.setClosedDealPopupHeader(true);
				list1.add(menuItemData);

				list1.addAll(list2);

				finalList = list1;
				// The deal view-type count is set only when both lists are shown; the single-list
				// branches leave it unchanged.
				orderData.setViewTypeCount4Deals(2);
			}else{
				MenuItemData menuItemData = new MenuItemData();
				menuItemData.setCategoryLongDesc(dealCatData2.getLongDesc());
				menuItemData.setClosedDealPopupHeader(true);
				list2.add(0, menuItemData);

				finalList = list2;
			}
		}else if(list1 == null){
			return null;
		}else{
			MenuItemData menuItemData = new MenuItemData();
			menuItemData.setCategoryLongDesc(dealCatData1.getLongDesc());
			menuItemData.setClosedDealPopupHeader(true);
			list1.add(0, menuItemData);

			finalList = list1;
		}

		ArrayList<OrderDetailData> detailDataList = new OrderDetailService(context).getOrderDetailListMap(orderData.getAppOrderId());
		// Keyed by menu id; when two order lines share a menu id, the later one overwrites the
		// earlier and only it is reflected.
		Map<Integer, OrderDetailData> map = new HashMap<Integer, OrderDetailData>();
		for (OrderDetailData orderDetailData : detailDataList) {
			map.put(orderDetailData.getMenuId(), orderDetailData);
		}

		// Header rows take part in this lookup too, using whatever menu id a fresh MenuItemData
		// holds.
		for (MenuItemData menuItemData : finalList) {
			if(map.containsKey(menuItemData.getMenuId())){
				OrderDetailData orderDetailData = map.get(menuItemData.getMenuId());
				menuItemData.setAppOrderDetailId(orderDetailData.getAppOrderDetailId());
				// The (int) cast drops any fraction of the quantity, so 2.5 becomes 2.
				menuItemData.setQtySelected((int)orderDetailData.getMenuQuantity());
			}
		}
		return finalList;
	}

	/**
	 * Gives null when the server table is empty, and then the category's local items are left
	 * untouched.
	 */
	public ArrayList<MenuItemData> getMenuItemList_sync(int categoryId) throws ApplicationException {
		Map <String, String> postData = createRequestObject(RestoAppCache.getAppConfig(context));
		postData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		postData.put("categoryId", String.valueOf(categoryId));

		SyncService syncService = new SyncService(context);
		// Raised before the request and lowered in finally whether or not the request throws.
		syncService.updateChangeFlag("hasChangesForMenuItem", true);

		ArrayList<MenuItemData> dataList = null;
		try {
			TableVO table = processServerRequestInSyncMode(postData, "a1021", "s2003").getTable();
			if(!table.isEmpty()){
				MenuItemDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
				// Clears the selected restaurant's items for this category before the server
				// records are inserted, so rows are replaced, not merged.
				dbHandler.deleteMenuItems(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryId);

				// Only the first row is read; each column value is one "~"-separated item record.
				RowVO row = table.getRow(0);
				Iterator<String> colsItr = row.keySet().iterator();
				dataList = new ArrayList<MenuItemData>();
				while(colsItr.hasNext()){
					String rawData = row.get(colsItr.next());
					MenuItemData menuItemData = getMenuObject(rawData.split("~"));
					dbHandler.createMenuItemRecord(menuItemData);
					dataList.add(menuItemData);
				}
			}
		} catch (ApplicationException ae) {
			throw ae;
		} finally {
			syncService.updateChangeFlag("hasChangesForMenuItem", false);
		}
		return dataList;
	}

	/**
	 * Maps a record by position. Index 0 is the menu id, 1 the restaurant id, 2 the category id, 3
	 * and 4 the short and long descriptions, 5 the sequence, 6 to 8 prices, 9 the image file, 10
	 * the last-modified time and 11 the menu type. The later fields are read with AppUtil's index
	 * helpers: 15 minimum quantity, 17 and 18 preparation days and minutes, 19 expiry and 22
	 * maximum quantity.
	 */
	private MenuItemData getMenuObject(String[] vals){
		MenuItemData data = new MenuItemData();
		data.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 0)));
		data.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 1)));
		data.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 2)));
		data.setShortDesc(AndroidAppUtil.getValueAtIndex(vals, 3));
		data.setLongDesc(AndroidAppUtil.getValueAtIndex(vals, 4));
		data.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 5)));
		data.setPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 6)));
		data.setPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 7)));
		data.setPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 8)));
		data.setImageFile(AndroidAppUtil.getValueAtIndex(vals, 9));
		data.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(vals, 10)));
		
		data.setMenuType(AndroidAppUtil.getValueAtIndex(vals, 11));
		data.setMinOrderQty(AppUtil.getIntValAtIndex(vals, 15));

		data.setPreparationTimeInDay(AppUtil.getIntValAtIndex(vals, 17));
		data.setPreparationTimeInMin(AppUtil.getIntValAtIndex(vals, 18));
		data.setExpiryDate(AppUtil.getLongValAtIndex(vals, 19));

		data.setMaxOrderQty(AppUtil.getIntValAtIndex(vals, 22));
		return data;
	}

	public void setLastSelectedMenuType(String menuType){
		SharedPreference sprefMgr = SharedPreference.getInstance(context);
		sprefMgr.putString("lastSelectMenuType", menuType);
	}

	public String getLastSelectedMenuType(){
		SharedPreference sprefMgr = SharedPreference.getInstance(context);
		// Reads the value written by setLastSelectedMenuType under the same key.
		String val = sprefMgr.getString("lastSelectMenuType");
		return val;
	}
	
	public boolean isMenuListAvailable(int categoryId)
	{
		MenuItemDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
		return dbHandler.isMenuItemsAvailable(categoryId);
	}
}
