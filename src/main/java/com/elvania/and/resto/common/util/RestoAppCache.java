package com.elvania.and.resto.common.util;

import android.content.Context;

import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.AppState;

/**
 * In-memory copy of the single app config row and of the app state. Both are read on first use
 * through AppService, which creates the default row when none is stored yet and merges the
 * selected restaurant's settings into the app state, so neither is ever null. Code that changes
 * the stored rows calls the matching reinitialize method.
 */
public class RestoAppCache {

	private static AppConfig appConfig;
	private static AppState appState;

	public static synchronized AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			reinitializeAppConfig(context);
		}
		return appConfig;
	}

	public static synchronized AppState getAppState(Context context) {
		if (appState == null) {
			reinitializeAppState(context);
		}
		return appState;
	}

	public static synchronized void reinitializeAppConfig(Context context) {
		appConfig = new AppService(context.getApplicationContext()).getAppConfigs();
	}

	public static synchronized void reinitializeAppState(Context context) {
		appState = new AppService(context.getApplicationContext()).getAppState();
	}
}
