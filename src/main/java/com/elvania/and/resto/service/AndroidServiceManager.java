/*
 * Schedules, cancels and checks a repeating alarm that starts SyncGcmKeyService every two minutes.
 * All three methods build the same Intent with request code 0. That match is what lets the stop
 * and running methods find the PendingIntent created by start.
 */
package com.elvania.and.resto.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.service.SyncGcmKeyService;
import com.elvania.and.resto.common.util.AndroidAppConstants;

import java.util.Calendar;
import java.util.Date;

public class AndroidServiceManager implements AndroidAppConstants {

	Context context = null;

	public AndroidServiceManager(Context context) {
		this.context = context;
	}

	public void syncGCMKeyService_start(){
		Calendar startTime = DateUtil.getCalanderObject(context, new Date());
		// This overwrites the calendar with the current time, so the first alarm fires
		// immediately.
		startTime.setTimeInMillis(System.currentTimeMillis());

		AlarmManager locUpdateScheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent syncMenuIntent = new Intent(context, SyncGcmKeyService.class);

		PendingIntent pendingSyncMenuIntent = PendingIntent.getService(context,0, syncMenuIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP wakes the device to fire the alarm; the interval of 120 * 1000 ms is two
		// minutes.
		locUpdateScheduler.setRepeating(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(),
				(long)120 * 1000, pendingSyncMenuIntent);
	}


	public void syncGCMKeyService_stop(){
		try {
			AlarmManager locUpdateScheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent syncMenuIntent = new Intent(context, SyncGcmKeyService.class);
			PendingIntent pendingSyncMenuIntent = PendingIntent.getService(context,0, syncMenuIntent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Cancelling both the alarm and the PendingIntent itself makes
			// syncGCMKeyService_running report false afterwards. Any exception during the stop is
			// ignored.
			locUpdateScheduler.cancel(pendingSyncMenuIntent);
			pendingSyncMenuIntent.cancel();
		} catch(Exception ex){

		}
	}


	public boolean syncGCMKeyService_running() {
		Intent checkIntent = new Intent(context, SyncGcmKeyService.class);
		// With FLAG_NO_CREATE, getService returns null instead of creating an intent when no
		// matching one exists. The result therefore shows whether start ran without a later stop,
		// not whether the service is executing now.
		boolean isRunning = (PendingIntent.getService(context, 0, checkIntent,
				PendingIntent.FLAG_NO_CREATE) != null);
		return isRunning;
	}
}
