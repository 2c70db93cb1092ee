/*
 * Keeps the selected restaurant's menu categories in the local database in step with the server
 * and answers category queries from that database. A full sync replaces all stored categories of
 * the restaurant with the server list, and the "hasChangesForMenuCategory" flag stays true while
 * it runs. A single-category fetch inserts or updates one record. Reads go straight to
 * MenuCategoryDBHandler, and corporate delivery mode narrows the list to categories tied to that
 * delivery's calendars. Server records are "~"-separated strings decoded by position in
 * getCategoryObject.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuCategoryDBHandler;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenuCategoryService  extends CommonService {

	public MenuCategoryService(Context context){
		super(context);
	}

	/**
	 * Reads only the local database; no server request is made.
	 */
	public MenuCategoryData getMenuCategoryData_app(int categoryId) {
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		MenuCategoryDBHandler handler = dbMgr.getMenuCategoryDBHandler();
		MenuCategoryData data = handler.getMenuCategory(categoryId);
		return  data;
	}

	/**
	 * In corporate delivery mode ("Y", any case), the database list is fetched with the corporate
	 * flag set. The calendar ids of the current corporate delivery are then resolved to a set of
	 * category ids, and categories outside that set are dropped. Other modes return the unfiltered
	 * database list.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList_app(String categoryType) {
		ArrayList<MenuCategoryData> list;
		if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getCorporateDeliveryFlag())){
			list = DatabaseManager.getInstance(context).getMenuCategoryDBHandler()
					.getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType,
							"Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getCorporateDeliveryFlag()));
			String categoryIds = DatabaseManager.getInstance(context).getCalenderDBHandler().
					getCalenderIds4CorporateDelivery(RestoAppCache.getAppState(context).getSelectedRestoId(),
							RestoAppCache.getAppState(context).getCorporateDeliveryId());
			Set<Integer> calenderCategories = DatabaseManager.getInstance(context).getCalCatAssociationDBHandler()
					.getCategoryIds4CorporateDelivery(categoryIds);

			Iterator<MenuCategoryData> it = list.iterator();
			while (it.hasNext()){
				MenuCategoryData item = it.next();
				if(!calenderCategories.contains(item.getCategoryId())){
					// Removing through the iterator avoids the ConcurrentModificationException
					// that list.remove would raise inside this loop.
					it.remove();
				}
			}
		}else{
			list = DatabaseManager.getInstance(context).getMenuCategoryDBHandler()
					.getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType,
							false);
		}
		return list;
	}

	/**
	 * Passes showInMenuList straight to the handler as a string and applies no corporate delivery
	 * filtering.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList(String categoryType, String showInMenuList) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler()
				.getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType,
						showInMenuList);
	}

	public ArrayList<MenuCategoryData> getMenuCategoryList_appSync(String categoryType) throws ApplicationException{

		ArrayList<MenuCategoryData> categoryList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler()
				.getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType,
						false);
		// Only a null result triggers a server sync followed by a second database read; an empty
		// list is returned as is.
		if(categoryList == null){
			getMenuCategoryList_sync();
			categoryList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler()
					.getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType,
							false);
		}

		return categoryList;
	}

	/**
	 * Sends no tracking value: menuNotFoundMiscTrack goes into the request map as null.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList_sync() throws ApplicationException {
		return getMenuCategoryList_sync(null);
	}

	public ArrayList<MenuCategoryData> getMenuCategoryList_sync(String menuNotFoundMiscTrack) throws ApplicationException {
		ArrayList<MenuCategoryData> list = null;
		Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
		int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		jsonMap.put("restaurantId", String.valueOf(restoId));
		jsonMap.put("menuNotFoundMiscTrack", menuNotFoundMiscTrack);

		// Flag menu categories as changing while they are refreshed
		SyncService syncService = new SyncService(context);
		syncService.updateChangeFlag("hasChangesForMenuCategory",true);

		// The catch rethrows unchanged; the finally block is what matters, because it resets the
		// flag to false whether the request or the database writes succeed or throw.
		try{
			ResponseVO responseVO = processServerRequestInSyncMode(jsonMap, "a1020", "s2002");
			TableVO tableVO = responseVO.getTable();
			if (!tableVO.isEmpty()) {
				MenuCategoryDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
				// Deletion happens only for a non-empty response, so an empty table leaves the
				// stored categories untouched and the method returns null.
				dbHandler.deleteMenuCategories(restoId);

				RowVO dataRow = tableVO.getRow(0);
				Iterator<String> it = dataRow.keySet().iterator();
				list = new ArrayList<MenuCategoryData>();
				while (it.hasNext()) {
					String objStr = dataRow.get(it.next());
					String[] parts = objStr.split("~");
					MenuCategoryData data = getCategoryObject(parts);
					dbHandler.createMenuCategoryRecord(data);
					list.add(data);
				}
			}
		}catch (ApplicationException e){
			throw e;
		}finally {
			syncService.updateChangeFlag("hasChangesForMenuCategory",false);
		}


		return list;
	}

	/**
	 * This is the only request in this class that uses the async-mode call. "operation" must be
	 * non-null whenever the table has a row, because equalsIgnoreCase is called on it; any value
	 * other than "s003" updates the existing record.
	 */
	public void getMenuCategoryData_sync(int menuCategoryId, String operation) throws ApplicationException, IOException {

		Map<String, String> jsonMap = createRequestObject(RestoAppCache.getAppConfig(context));
		int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		jsonMap.put("restaurantId", String.valueOf(restoId));
		jsonMap.put("menuCategoryId", String.valueOf(menuCategoryId));

		ResponseVO responseVO = processServerRequestInAsyncMode(jsonMap, "a1020", "s2009");

		TableVO tableVO = responseVO.getTable();
		if (!tableVO.isEmpty()) {
			RowVO dataRow = tableVO.getRow(0);
			String objStr = dataRow.get("categoryData");
			String[] parts = objStr.split("~");
			MenuCategoryData data = getCategoryObject(parts);
			// "s003" marks a newly created category
			if(operation.equalsIgnoreCase("s003")){
				DatabaseManager.getInstance(context).getMenuCategoryDBHandler().createMenuCategoryRecord(data);
			}else{
				DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryRecord(data);
			}
		}
	}

	/**
	 * Positions 0 to 17 map in order from categoryId to singleSelectDeal. Numeric fields go
	 * through parseInt, parseLong or the AppUtil getters, and the rest stay strings. Trailing
	 * empty fields are lost by split, so short records rely on these getters to handle positions
	 * past the end.
	 */
	private MenuCategoryData getCategoryObject(String[] parts){
		MenuCategoryData data = new MenuCategoryData();
		int index = -1;
		data.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
		data.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
		data.setShortDesc(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setLongDesc(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(parts, ++index)));
		data.setPriceLbl1Name(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setPriceLbl2Name(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setPriceLbl3Name(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setPriceLbl1Desc(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setPriceLbl2Desc(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setPriceLbl3Desc(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setImageFile(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setCategoryType(AndroidAppUtil.getValueAtIndex(parts, ++index));
		data.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(parts, ++index)));
		data.setClosingDealDisplayLimit(AppUtil.getIntValAtIndex(parts, ++index));
		data.setClosingDealOrderLimit(AppUtil.getFloatValAtIndex(parts, ++index));
		data.setShowInMenuList(AppUtil.getValAtIndex(parts, ++index));
		data.setSingleSelectDeal(AppUtil.getValAtIndex(parts, ++index));
		index += 2; // skip fields 18 and 19
		// After singleSelectDeal the index is 17; adding 2 makes it 19, and ++index reads
		// usageType from position 20.
		data.setUsageType(AppUtil.getValAtIndex(parts, ++index));
		return data;
	}

	/**
	 * The image URL is built only from the base URL and the category id, not the file name, so it
	 * stays the same after a change. Evicting it from the image loader's memory and disk caches
	 * makes the next load fetch the new file. Any failure during eviction is ignored, but the
	 * database update has already been made by then.
	 */
	public void updateImageFileName(int categoryId, String imageFileName) {
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryImageFileName(categoryId, imageFileName);
		String imagePath = new MiscService(context).getBaseUrl()+"FileRendererServlet?objectType=MCT&objectId="+categoryId;

		try{
			ImageLoader imageLoader =  ImageLoader.getInstance();
			MemoryCacheUtils.removeFromCache(imagePath, imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache(imagePath, imageLoader.getDiskCache());
		}catch (Exception e){
			//do nothing
		}
	}

	/**
	 * Delegates to the database handler for the stored last-modified time of this category.
	 */
	public long getLastModifiedTime(int categoryId) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getLastModifiedTime(categoryId);
	}

	/**
	 * Takes a calendar id, not a category id, and passes it to the handler's availability check.
	 */
	public boolean isMenuCategoriesAvailable(int calenderId) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler()
				.isMenuCategoryAvailable(calenderId);
	}
}
