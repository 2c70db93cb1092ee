/*
 * Downloads a restaurant's app configuration from the server and replaces the stored copy. Each
 * key is saved with its raw string and, when the value parses as a color, its color int. The
 * remaining methods pass straight through to the database handler for the same data. While a
 * download runs, the sync flag hasChangesForAppConfig is set to true; it is reset to false in
 * finally whether the request succeeds or throws.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.graphics.Color;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.AppConfigMapDBHandler;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppConfigMapService extends CommonService {

	public AppConfigMapService(Context context) {
		super(context);
	}

	public void getAppConfigMapServer(int restaurantId, boolean skipSyncMsg)
			throws ApplicationException {

		Map<String, String> reqParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		reqParamMap.put("restaurantId", String.valueOf(restaurantId));
		try {

			new SyncService(context).updateChangeFlag("hasChangesForAppConfig", true);
			ResponseVO respVO = null;

			// skipSyncMsg selects the async request mode; otherwise the sync mode runs. Both modes
			// use the same request codes.
			if (skipSyncMsg) {
				respVO = processServerRequestInAsyncMode(reqParamMap, "a1019", "s2071");
			} else {
				respVO = processServerRequestInSyncMode(reqParamMap, "a1019", "s2071");
			}
			// The in-memory customization map is reset even when the response table is empty. In
			// that case the stored rows are left untouched.
			AppCustomizationUtil.resetAppConfigMap();

			TableVO resultTabVO = respVO.getTable();
			if (!resultTabVO.isEmpty()) {
				AppConfigMapDBHandler roleDBHandler = DatabaseManager.getInstance(context).getAppConfigMapDBHandler();
				roleDBHandler.deleteAppConfigData(restaurantId);
				// Only the first row is read, and each of its columns is one config key.
				RowVO appConfigvo = resultTabVO.getRow(0);

				//Delete all dash files
				try {
					// Every file in the server dash folder is deleted. Failures are ignored so the
					// config still gets stored.
					File f = new File(AndroidAppUtil.getServerDashFolderPath(context));
					File[] files = f.listFiles();
					if (files != null) {
						for (File inFile : files) {
							inFile.delete();
						}
					}
				} catch (Exception ex) {
				}

				int colorInt = 0;
				String colorStr = "";
				for (String key : appConfigvo.keySet()) {
					colorStr = appConfigvo.get(key);
					// Reset for each key, so a value that fails to parse stores 0 and not the
					// previous key's color. For example, "#FF0000" gives 0xFFFF0000, while "abc"
					// or a blank value gives 0, and the raw text is saved either way.
					colorInt = 0;
					try {
						if (!AppUtil.isBlank(colorStr)) {
							colorInt = Color.parseColor(colorStr);
						}
					} catch (Exception ex) {
					}

					roleDBHandler.createAppConfigMap(RestoAppCache.getAppConfig(context).getOrganizationId(),
							RestoAppCache.getAppConfig(context).getFaciltyId(), restaurantId, key, colorInt,
							colorStr);
				}

			}
		} catch (ApplicationException ex) {
			throw ex;
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForAppConfig", false);
		}

	}

	public int createAppConfigMap(int orgId, int facId, int resturantId, String confKey, int colorValue, String rawValue){
		return DatabaseManager.getInstance(context).getAppConfigMapDBHandler()
														.createAppConfigMap(orgId, facId, resturantId, confKey, colorValue, rawValue);
	}

	public String getRawValue4AppConfig(int orgId, int facId, int resturantId, String confKey){
		return DatabaseManager.getInstance(context).getAppConfigMapDBHandler()
														.getRawValue4AppConfig(orgId, facId, resturantId, confKey);
	}


	public HashMap<String, Integer> getAppConfigMap(int orgId, int facId, int resturantId){
		return DatabaseManager.getInstance(context).getAppConfigMapDBHandler()
														.getAppConfigMap(orgId, facId, resturantId);
	}

	public void deleteAppConfigData(int restaurantId){
		DatabaseManager.getInstance(context).getAppConfigMapDBHandler().deleteAppConfigData(restaurantId);
	}
}
