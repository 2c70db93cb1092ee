/*
 * Reads menu item options from the local database and, when asked, fetches one menu's options from
 * the server to replace the local copy. Each method gets the same option handler from the
 * DatabaseManager singleton. getMenuItemOptionList_appSync calls getMenuItemOptionList_sync when
 * the local read gives null. The server fetch raises a SyncService change flag and always lowers
 * it in a finally block. It deletes the stored options for that menu and restaurant, then parses
 * each "~"-separated record into MenuItemOptionData, stores it and returns it.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemOptionDBHandler;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MenuItemOptionService extends CommonService {

	public MenuItemOptionService(Context contextLocal) {
		super(contextLocal);
	}

	/**
	 * Gives one option record from the local database only; there is no server fallback here.
	 */
	public MenuItemOptionData getMenuItemOptionData_app(int menuId, String menuType){
		MenuItemOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
		return dbHandler.getMenuItemOption(menuId, menuType);
	}

	public ArrayList<MenuItemOptionData> getMenuItemOptionList_app(int menuId, String menuType){
		MenuItemOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
		return dbHandler.getMenuItemOptionList(menuId, menuType);
	}

	public boolean isMenuOptionsAvailable(int menuId)
	{
		MenuItemOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
		return dbHandler.isMenuOptionsAvailable(menuId);
	}

	/**
	 * The server is asked only when the handler returns null; an empty list is returned as is,
	 * with no network call.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList_appSync(int menuId, String menuType) throws ApplicationException {
		MenuItemOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
		ArrayList<MenuItemOptionData> list =  dbHandler.getMenuItemOptionList(menuId, menuType);
		if(list == null){
			//check serverside
			list = getMenuItemOptionList_sync(menuId);
		}
		return list;
	}

	/**
	 * The restaurant id comes from the cached app state, so stored rows are replaced for the
	 * currently selected restaurant only. The result is null when the server table is empty.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList_sync(int menuId) throws ApplicationException {

		Map <String, String> postData = createRequestObject(RestoAppCache.getAppConfig(context));
		postData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		postData.put("menuId", String.valueOf(menuId));
		postData.put("isRequest4NewApp", "Y");

		SyncService syncService = new SyncService(context);
		// The flag is raised before the request and lowered in the finally block, so it is cleared
		// whether the request succeeds or throws.
		syncService.updateChangeFlag("hasChangesForMenuOption", true);

		ArrayList<MenuItemOptionData> dataList = null;
		try {
			// The two string codes are passed unchanged to the sync-mode request helper inherited
			// from CommonService.
			TableVO table = processServerRequestInSyncMode(postData, "a1021", "s2016").getTable();
			if(!table.isEmpty()){
				MenuItemOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
				// Deletion happens only after a non-empty table arrives, so an empty response
				// leaves the existing local options in place. Rows are replaced, not merged.
				dbHandler.deleteAllMenuItemOptionData(menuId, RestoAppCache.getAppState(context).getSelectedRestoId());

				// Only the first row is read. Each of its column values is one whole option
				// record, and records are stored and listed in the order the row's key set
				// iterates.
				RowVO row = table.getRow(0);
				Iterator<String> colsItr = row.keySet().iterator();
				dataList = new ArrayList<MenuItemOptionData>();
				while(colsItr.hasNext()){
					String rawData = row.get(colsItr.next());
					// String.split drops trailing empty strings, so a record ending in empty
					// fields gives a shorter array. Every field is read through getValueAtIndex
					// with its index.
					MenuItemOptionData dataObj = getMenuItemOptionObject(rawData.split("~"));
					dbHandler.createMenuItemOptionRecord(dataObj);
					dataList.add(dataObj);
				}
			}
		} catch (ApplicationException ae) {
			throw ae;
		} finally {
			syncService.updateChangeFlag("hasChangesForMenuOption", false);
		}
		return dataList;
	}

	/**
	 * Maps a record by position. For example, "12~5~3~Size~Small~Large" gives option id 12, menu
	 * id 5, restaurant id 3, description "Size", option1 "Small" and option2 "Large". Index 9
	 * holds the last-modified time, 15 single select, 16 display sequence, 27 the price label and
	 * 59 the maximum selection count. Option texts sit at 4 to 8, 17 to 21 and 28 to 42, and their
	 * prices at 10 to 14, 22 to 26 and 43 to 56.
	 */
	private MenuItemOptionData getMenuItemOptionObject(String[] vals){
		MenuItemOptionData data = new MenuItemOptionData();
		data.setMenuOptionId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 0)));
		data.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 1)));
		data.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 2)));
		data.setOptionDesc(AndroidAppUtil.getValueAtIndex(vals, 3));

		data.setOption1(AndroidAppUtil.getValueAtIndex(vals, 4));
		data.setOption2(AndroidAppUtil.getValueAtIndex(vals, 5));
		data.setOption3(AndroidAppUtil.getValueAtIndex(vals, 6));
		data.setOption4(AndroidAppUtil.getValueAtIndex(vals, 7));
		data.setOption5(AndroidAppUtil.getValueAtIndex(vals, 8));

		data.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(vals, 9)));

		data.setOptionPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 10)));
		data.setOptionPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 11)));
		data.setOptionPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 12)));
		data.setOptionPrice4(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 13)));
		data.setOptionPrice5(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 14)));

		data.setSingleSelect(AndroidAppUtil.getValueAtIndex(vals, 15));
		// Display sequence is parsed with AppUtil.parseInt, unlike the AndroidAppUtil parsers used
		// for the other numeric fields.
		data.setDisplaySequence(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 16)));

		data.setOption6(AndroidAppUtil.getValueAtIndex(vals, 17));
		data.setOption7(AndroidAppUtil.getValueAtIndex(vals, 18));
		data.setOption8(AndroidAppUtil.getValueAtIndex(vals, 19));
		data.setOption9(AndroidAppUtil.getValueAtIndex(vals, 20));
		data.setOption10(AndroidAppUtil.getValueAtIndex(vals, 21));

		data.setOptionPrice6(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 22)));
		data.setOptionPrice7(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 23)));
		data.setOptionPrice8(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 24)));
		data.setOptionPrice9(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 25)));
		data.setOptionPrice10(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 26)));

		data.setPriceLbl(AndroidAppUtil.getValueAtIndex(vals, 27));

		data.setOption11(AndroidAppUtil.getValueAtIndex(vals, 28));
		data.setOption12(AndroidAppUtil.getValueAtIndex(vals, 29));
		data.setOption13(AndroidAppUtil.getValueAtIndex(vals, 30));
		data.setOption14(AndroidAppUtil.getValueAtIndex(vals, 31));
		data.setOption15(AndroidAppUtil.getValueAtIndex(vals, 32));
		data.setOption16(AndroidAppUtil.getValueAtIndex(vals, 33));
		data.setOption17(AndroidAppUtil.getValueAtIndex(vals, 34));
		data.setOption18(AndroidAppUtil.getValueAtIndex(vals, 35));
		data.setOption19(AndroidAppUtil.getValueAtIndex(vals, 36));
		data.setOption20(AndroidAppUtil.getValueAtIndex(vals, 37));
		data.setOption21(AndroidAppUtil.getValueAtIndex(vals, 38));
		data.setOption22(AndroidAppUtil.getValueAtIndex(vals, 39));
		data.setOption23(AndroidAppUtil.getValueAtIndex(vals, 40));
		data.setOption24(AndroidAppUtil.getValueAtIndex(vals, 41));
		data.setOption25(AndroidAppUtil.getValueAtIndex(vals, 42));

		data.setOptionPrice11(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 43)));
		data.setOptionPrice12(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 44)));
		data.setOptionPrice13(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 45)));
		data.setOptionPrice14(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 46)));
		data.setOptionPrice15(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 47)));
		data.setOptionPrice16(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 48)));
		data.setOptionPrice17(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 49)));
		data.setOptionPrice18(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 50)));
		data.setOptionPrice19(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 51)));
		data.setOptionPrice20(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 52)));
		data.setOptionPrice21(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 53)));
		data.setOptionPrice22(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 54)));
		data.setOptionPrice23(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 55)));
		data.setOptionPrice24(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(vals, 56)));

		data.setMenuOptionId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 0)));
		data.setMaxSelectionNumber(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(vals, 59)));

		return data;
	}
}
