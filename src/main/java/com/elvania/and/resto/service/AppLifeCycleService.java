/*
 * Thin service over the lifecycle database handler. It records lifecycle entries with a type and a
 * JSON string, reads them all back, and deletes them all. Each call goes through the shared
 * DatabaseManager instance for the context.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.LifeCycleData;

import java.util.ArrayList;

public class AppLifeCycleService  extends CommonService {

	public AppLifeCycleService(Context context) {
		super(context);
	}

	public void createAppLifecycleEntry(String lifeCycleType,  String additionalDataJsonStr){
		DatabaseManager.getInstance(context).getAppLifeCycleDBHandler()
												.createAppLifecycleEntry(lifeCycleType, additionalDataJsonStr);
	}

	public ArrayList<LifeCycleData> getAppLifecycleData(){
		return DatabaseManager.getInstance(context).getAppLifeCycleDBHandler()
				.getAppLifecycleData();
	}

	public void deleteAppLifeCycleData(){
		DatabaseManager.getInstance(context).getAppLifeCycleDBHandler().deleteAppLifeCycleData();
	}
}
