/*
 * Writes each error and debug message both to the app lifecycle records, through a new service
 * instance per call, and to the Android log under one tag. Debug messages are written only when
 * the app runs in debug mode.
 */
package com.elvania.and.common.util;

import android.content.Context;
import android.util.Log;

import com.elvania.and.resto.service.AppLifeCycleService;

public class AppLoggingUtility  {
	
	static final String TAG = "Restaurant!!";
	
	public static void logError(Context context, Exception e, String errorMsg) {
		// The stored entry puts the exception text straight after the message, with no separator
		// between them.
		new AppLifeCycleService(context).createAppLifecycleEntry("ER: " + errorMsg + e.toString(), "Error");
		Log.e(TAG, errorMsg, e);
	}	
	
	public static void logError(Context context, Exception e) {
		new AppLifeCycleService(context).createAppLifecycleEntry("ER: " + e.getMessage(), "Error");
		Log.e(TAG, e.getMessage(), e);
	}
	
	public static void logError(Context context, String errorMsg) {
		new AppLifeCycleService(context).createAppLifecycleEntry("ER: " + errorMsg, "Error");		
		Log.e(TAG, errorMsg);
	}
	
	public static void logDebug(Context context, String debugMsg) {
		if (AndroidAppUtil.isDebug(context)) {
			new AppLifeCycleService(context).createAppLifecycleEntry("DB: " + debugMsg, "Debug");			
			Log.d(TAG, debugMsg);
		}
	}

}
