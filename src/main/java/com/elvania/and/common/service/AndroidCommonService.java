package com.elvania.and.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's started (never bound) background services.
 */
public abstract class AndroidCommonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
