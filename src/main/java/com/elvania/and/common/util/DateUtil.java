/*
 * Keeps a clock offset in minutes and the app's time zone so other code can get a corrected
 * current time, and calendars and formatters in that zone. The offset is measured once from a
 * millisecond timestamp passed in, saved to private preferences, and read back on every
 * current-time request.
 */
package com.elvania.and.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.common.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {
	
	/**
	 * Example: a timestamp 90 seconds behind the device clock truncates to 1 minute, which is
	 * zeroed below. A timestamp 5 minutes behind stores 5, and one ahead of the device stores a
	 * negative value.
	 */
	public static void calculateDeltaTimeInMin(Context context, String deltaTime) {
		long curr_time = AppUtil.parseLong(deltaTime);
		long timeDiff = new Date().getTime() - curr_time;
		
		int deltaTimeInMin = (int) TimeUnit.MILLISECONDS.toMinutes(timeDiff);
		if (deltaTimeInMin > 0 && deltaTimeInMin <=1 ) {
			deltaTimeInMin  = 00;
		}
		
		saveCurrentDeltaTimeInMin(context, deltaTimeInMin);
	}
	
	public static Date getCurrentTime(Context context) {		
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Subtracting the stored offset moves the device time back toward the clock the offset was
		// measured against; setting the zone afterwards does not change the returned instant.
		cal.add(Calendar.MINUTE, -getCurrentDeltaTimeInMin(context));
		cal.setTimeZone(getTimeZone(context));
		return cal.getTime();
	}
	
	public static Calendar getCalanderObject(Context context, Date date) {
		Calendar instance = Calendar.getInstance();
		instance.setTimeZone(getTimeZone(context));
		instance.setTime(date);
		return instance;
	}
	
	public static Calendar getCalanderObject(Context context, long lnTime) {
		Calendar instance = Calendar.getInstance();
		instance.setTimeZone(getTimeZone(context));
		instance.setTimeInMillis(lnTime);
		return instance;
	}
	
	public static void saveCurrentDeltaTimeInMin(Context context, int deltaTimeInMin) {
		SharedPreferences sharedPref = context.getSharedPreferences("iRaiseFunds4u", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putInt("deltaTimeInMin", deltaTimeInMin);
	    editor.commit(); 
	}
	
	public static int getCurrentDeltaTimeInMin(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("iRaiseFunds4u", Context.MODE_PRIVATE);
		int deltaTimeInMin =  sharedPref.getInt("deltaTimeInMin", 0);
		return deltaTimeInMin;
	}
	
	public static SimpleDateFormat getDateFormatter(Context context, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(getTimeZone(context));
		return format;
	}
	
	public static TimeZone getTimeZone (Context context) {
		TimeZone tz = null;
		if (AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getTimeZone())) {
			// Falls back to the Pacific zone when the app state has no zone set.
			tz = TimeZone.getTimeZone("America/Los_Angeles");
		} else {
			tz = TimeZone.getTimeZone(RestoAppCache.getAppState(context).getTimeZone());
		}
		return tz;
	}

}
