/*
 * Static helpers for an Android restaurant-ordering client. They cover device and network checks,
 * keyboard and animation control, an external-storage folder tree, lenient string and number
 * parsing, duration text, local notifications, and Google Maps web lookups. The class holds no
 * mutable state: each call reads what it needs from the Context, from RestoAppCache or from a
 * newly built AppService or MiscService. Every Maps lookup goes through one private GET helper,
 * and each caller parses that helper's JSON text itself. The folder-path helpers all build on the
 * facility id in the cached app config, so that config must be loaded before any of them is
 * called.
 */
package com.elvania.and.common.util;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.resto.and.ui.CommonBottomSheetDialog;
import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.MiscService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidAppUtil {
	/**
	 * Prefix put in front of the method name in messages sent to AppLoggingUtility.
	 */
	private static final String CLASS_ID = "AndroidAppUtil:";	
	
	public static boolean isGpsProviderAvailable(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only checks that the device has a GPS provider; the provider may still be switched off,
		// which isGpsProviderEnabled reports separately.
		return locationManager.getProvider(LocationManager.GPS_PROVIDER) != null;
	}
	
	public static boolean isGpsProviderEnabled(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public static boolean isNetworkProviderEnabled(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	public static void hideKeyboard(Activity activity) {
		if(activity == null){
			return;
		}
		 try {
			// getCurrentFocus() returns null when no view has focus; the resulting
			// NullPointerException is swallowed, so the call then does nothing.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		} catch (Exception e) {	}
	}
	
	public static void hideEditTextKeyboard(Context context, EditText editText) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		} catch (Exception e) {	}
	}
	
	public static boolean isTablet(Context context) {
	    // Masks out the screen-size bits, so LARGE and XLARGE layouts both count as tablets, while
	    // NORMAL and SMALL do not.
	    int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	    return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static Boolean isNWAvailable(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A non-empty operator string means the phone is registered with a mobile network; Wi-Fi
		// state plays no part in this check.
		if (telephonyManager.getNetworkOperator() != null && !telephonyManager.getNetworkOperator().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isNetworkAvailable(Context context){
		final String methodName = "isNetworkAvailable";	
		boolean isNetworkAvailable = false;
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns true whenever the ConnectivityManager exists and returns a network list,
			// even if no network in that list is connected; isInternetAvailable checks for an
			// actual connection.
			if (connectivityManager != null
					&& connectivityManager.getAllNetworkInfo() != null) {
				isNetworkAvailable = true;
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "Error in " + methodName);
		}
		return isNetworkAvailable;
	}
	
	public static boolean isInternetAvailable(Context context){
		final String methodName = "isInternetAvailable";
		boolean isInternetAvailable = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A network that is still connecting counts as available, so a request made right
            // after this check can still fail.
            if (info != null && info.isConnectedOrConnecting()) {
            	isInternetAvailable = true;
            }
		} catch (Exception e) {
			// Any exception is logged and the method falls through to return false.
			AppLoggingUtility.logError(context, e, CLASS_ID + "Error in " + methodName);
		}
		return isInternetAvailable;
	}
	
	public static boolean isInternetAvailableWithMsg(Context context){
		boolean isInternetAvailable = isInternetAvailable(context);
		if(isInternetAvailable == false){
			// The toast uses the given context, so the caller must be on the main thread.
			Toast.makeText(context, getString(context, R.string.internetNotAvailable) , Toast.LENGTH_LONG).show();
		}
		return isInternetAvailable;
	}
	
	public static String getString(Context context, int labelId){
		Resources resources = context.getResources();
		return resources.getString(labelId);
	}
	
	public static boolean isDebug(Context context){
		AppService appService = new AppService(context);
		String debugMode = appService.getAppConfigs().getDebugMode();
		// Only "Y" in any case enables debug; a null or missing mode gives false.
		return "Y".equalsIgnoreCase(debugMode);	
	}
	
	public static String parseEditText(Activity activity, int resourceId){
		String text = "";
		// A missing view or one of another type is not checked: findViewById returning null gives
		// "", while a view that is not an EditText throws ClassCastException.
		EditText editText = (EditText) activity.findViewById(resourceId);
		if(editText != null){
			text = editText.getText().toString().trim();
		}
		return text;
	}
	
	public static String getAppRequestProcessorURL(Context context){
		MiscService miscService = new MiscService(context);
		String baseUrl = miscService.getBaseUrl();
		// Ends with "?" so callers can append query parameters directly.
		return baseUrl + "AppRequestProcessor?";
	}
	
	public static String getWebURL(Context context, String _action, String _subAction){
		MiscService miscService = new MiscService(context);
		String baseUrl = miscService.getBaseUrl();
		// With base "B", action "x" and sub-action "y" this gives
		// "Bpages/web/Web.jsp?&_action=x&_subAction=y"; the values are appended without URL
		// encoding.
		return new StringBuffer().append(baseUrl).append("pages/web/Web.jsp?&")
		.append("_action=").append(_action)
		.append("&_subAction=").append(_subAction)
		.toString();
	}
	
	public static String constructInCluase(ArrayList<String> list) {
		String str1 = null;
		// Joins with commas and no quoting: ["a","b","c"] gives "a,b,c", and an empty list leaves
		// str1 null, which is then returned.
		for (int i = 0, size = list.size(); i < size; i++) {
			if (i == 0) {
				str1 = list.get(i);
			} else {
				str1 += "," + list.get(i);
			}
		}
		return str1;
	}
	
	public static boolean isSDCardPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static long getFolderSize(File dir) {
	    long size = 0;
	    // A missing directory counts as size 0. The method recurses into every subdirectory, so
	    // the result is the total byte length of all files beneath dir.
	    if(dir.exists() == false){
	    	return size; 
	    }
	    
	    for (File file : dir.listFiles()) {
	        if (file.isFile()) {
	            size += file.length();
	        }else{
	        	 size = size + getFolderSize(file);
	        }
	    }
	    return size;
	}
	
	public static String getBaseFolderPath(){
		// Root of the app's external-storage tree: <external>/Restaurant/<facilityId>/client and
		// .../server, with receipts, buffet, dash and banners folders under server.
		return Environment.getExternalStorageDirectory().getPath() + "/Restaurant"; 
	}
	
	public static String getClientFolderPath(Context context){
		return getFacilityFolderPath(context) + "/client";
	}
	
	public static String getServerReceiptFolderPath(Context context){
		return getServerFolderPath(context) + "/receipts";
	}
	
	public static String getServerBuffetFolderPath(Context context){
		return getServerFolderPath(context) + "/buffet";
	}
	
	public static String getServerDashFolderPath(Context context){
		return getServerFolderPath(context) + "/dash";
	}
	
	public static String getBannerFolderPath(Context context){
		return getServerFolderPath(context) + "/banners";
	}
	
	public static String getServerFolderPath(Context context){
		return getFacilityFolderPath(context) + "/server";
	}
	
	public static String getFacilityFolderPath(Context context){
		// The facility id comes from the cached app config, so every path below changes when that
		// config changes.
		return getBaseFolderPath() + "/" + RestoAppCache.getAppConfig(context).getFaciltyId();
	}
	
	public static String getDatabaseFolderPath(){
		String databasePath = "";
		// Without mounted external storage this returns "", and isDatabasePresentOnSdCard then
		// checks "/pmldb" at the filesystem root.
		if(isSDCardPresent()){
			databasePath = getBaseFolderPath() + "/database/"; 
		} 
		return  databasePath;
	}
	
	public static String getClientFilePath(Context context, String fileName){
		return getClientFolderPath(context) + "/" + fileName;
	}
	
	public static File getClientFile(Context context, String fileName){
		String imagePath = getClientFilePath(context, fileName);
		return new File(imagePath); 
	}
	
	public static String getServerFilePath(Context context, String fileName){
		return getServerFolderPath(context) + "/" + fileName;
	}
	
	public static File getServerFile(Context context, String fileName){
		String imagePath = getServerFilePath(context, fileName);
		return new File(imagePath); 
	}
	
	public static String getReceiptFilePath(Context context, String fileName){
		return getServerReceiptFolderPath(context) + "/" + fileName;
	}
	
	public static File getReceiptFile(Context context, String fileName){
		String imagePath = getReceiptFilePath(context, fileName);
		return new File(imagePath); 
	}
	
	public static String getBuffetImgFilePath(Context context, String fileName){
		return getServerBuffetFolderPath(context) + "/" + fileName;
	}
	
	public static String getDashImgFilePath(Context context, String fileName){
		return getServerDashFolderPath(context) + "/" + fileName;
	}
	
	public static File getBuffetImgFile(Context context, String fileName){
		String imagePath = getBuffetImgFilePath(context, fileName);
		return new File(imagePath); 
	}
	
	public static File getDashImgFile(Context context, String fileName){
		String imagePath = getDashImgFilePath(context, fileName);
		return new File(imagePath); 
	}
	
	public static boolean isDatabasePresentOnSdCard(){
		String dbPath = getDatabaseFolderPath() + "/pmldb";
		File file = new File(dbPath);
		return file.exists();
	}
	
	public static String[] getAppVersionInfo(Context context){
		// Index 0 holds versionName and index 1 holds versionCode as text; if the package lookup
		// fails, both stay null.
		String[] appVersinInfo = new String[2];
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersinInfo[0] = packageInfo.versionName;
			appVersinInfo[1] = String.valueOf(packageInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
			}
			return appVersinInfo;
	}

	public static long getInternetUsage(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
		int uid = 0;       		
		// Scans the running processes for this app's pid to find the uid whose traffic counters
		// are then read.
		if (apps != null && apps.size() > 0) {
			for (int i = 0; i < apps.size(); i++) {
				ActivityManager.RunningAppProcessInfo app = apps.get(i);
				// Falls back to uid 0 when no process with this pid is listed, so usage is then
				// reported for uid 0.
				if (app.pid == android.os.Process.myPid()) {
					uid = app.uid;
					break;
				}
			}
		}
		// TrafficStats gives counts since boot for the uid, so the sum is total received plus sent
		// bytes, not usage since the app started.
		long recBytes = TrafficStats.getUidRxBytes(uid);
		long trnBytes = TrafficStats.getUidTxBytes(uid);
		return recBytes + trnBytes;
	}
	
	public static void copyStream(InputStream is, OutputStream os){
        // Copies 1 KB at a time until read returns -1. Neither stream is closed here, so the
        // caller owns both, and any read or write error silently stops the copy.
        final int buffer_size=1024; 
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;){
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
	
	public static boolean isvalidEmailAddress(String email){
		// The email must not be null, since the Pattern matcher does not accept null input.
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	public static String trim(String value) {
		if (value == null)
			return "";
		else
			return value.trim();
	}
	public static boolean isBlank(String valueStr){
		// Treats null, whitespace-only text and the literal word "null" in any case as blank; for
		// example, " NULL " is not blank, because the word is compared without trimming.
		if(valueStr == null || valueStr.trim().length() <=0 || valueStr.equalsIgnoreCase("null")  ){
			return true;
		}else{
			return false;
		}
	}
	
	public static int parseInt(String valueStr){
		// Only null and "" map to 0; any other text goes straight to Integer.parseInt, so " 5" or
		// "abc" throws NumberFormatException. The three parsers below follow the same rule.
		return valueStr != null && valueStr.length() > 0 ? Integer.parseInt(valueStr) : 0;
	}
	
	public static long parseLong(String valueStr){
		return valueStr != null && valueStr.length() > 0 ? Long.parseLong(valueStr) : 0;
	}
	
	public static float  parseFloat(String valueStr){
		return valueStr != null && valueStr.length() > 0 ? Float.parseFloat(valueStr) : 0;
	}
	
	public static double parseDouble(String valueStr){
		return valueStr != null && valueStr.length() > 0 ? Double.parseDouble(valueStr) : 0;
	}
	
	public static void generateNotification(Context context, PendingIntent pendingIntent, String message, boolean autoCancel, int largeIcon, boolean isSoundNeeded, Uri soundUri, String title) {
		// A blank title falls back to the app name, which is also used as the ticker text.
		if(isBlank(title)){
			title = getString(context, R.string.app_name);
		}
		// The largeIcon argument is replaced by the launcher icon, and that value is passed to
		// setSmallIcon.
		largeIcon = R.drawable.ic_launcher;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(largeIcon)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(autoCancel)
				.setPriority(100);
		// With sound requested and no URI given, the default notification ringtone is used.
		// Without sound requested, no sound is set on the builder.
		if(isSoundNeeded){
			if(soundUri == null){
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			builder.setSound(soundUri);
		}
		builder.setContentIntent(pendingIntent);
	    Notification notification = builder.build();
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long time = new Date().getTime();
		// The id is the current epoch second modulo Integer.MAX_VALUE, so notifications posted in
		// the same second share an id and the later one replaces the earlier one.
		int notificationId = (int) (time / 1000L % Integer.MAX_VALUE);
	    notificationManager.notify(notificationId, notification);
	}
	
	public static String getLocationURLString(double latitude, double longitude){
		String locationURlStr = "geo:" + latitude + "," + longitude;
		// For 12.5, 77.25 this gives "geo:12.5,77.25?q=12.5%2C77.25()&z=25"; Uri.encode escapes
		// the comma but leaves the parentheses.
		locationURlStr = locationURlStr + "?q=" +Uri.encode(latitude + "," + longitude + "()")
		 +"&z=25";
		 return locationURlStr;
	}
	
	public static String getCurrencyType(Context context) {
		// The Rupee string is chosen only for the time zone ids "Asia/Calcutta" and "Asia/Kolkata".
		// All other zones get the Dollar string.
		if (TimeZone.getDefault().getID().equals("Asia/Calcutta") || TimeZone.getDefault().getID().equals("Asia/Kolkata")) return context.getResources().getString(R.string.Currency_Rs);
		else return context.getResources().getString(R.string.Currency_Dollar);
	}
	
	// 1 = logged in, 3 = a different user is logged in, 2 = logged out
	public static int getUserLogInStatus(Context context){
		// Status 1 needs both a non-blank login id and a positive person id. The -11 person id is
		// tested only when that first check fails, and every other case gives 2.
		if (isBlank(RestoAppCache.getAppConfig(context).getUserLoginId()) == false && RestoAppCache.getAppConfig(context).getCurrentLoginPersonId() > 0){
			return 1;
		}else if ( RestoAppCache.getAppConfig(context).getCurrentLoginPersonId() == -11 ){
			return 3;
		}else{
			return 2;
		}
	}
	
	public static boolean isUserLoggedIn(Context context){
		int loginStatus = getUserLogInStatus(context);
		return ( loginStatus == 1 );
	}
	
	public static String getValueAtIndex(String[] valArr, int indexToBeParsed){
		// A too-large index gives "" instead of throwing, but a negative index still throws
		// ArrayIndexOutOfBoundsException.
		if(valArr.length <= indexToBeParsed) return "";
		return valArr[indexToBeParsed];
	}

	public static String getMenuPreparationTimeString(int hour, int min) {
		String strHours = null;
		// Returns null when both values are zero or negative. Any positive hour wins and is shown
		// with the word "day", for example 2 gives "2 days".
		if (hour > 0 || min > 0) {
			if (hour > 0) {
				strHours = hour + (hour > 1 ? " days" : " day");
			}
			if (AppUtil.isBlank(strHours)) {
				// Minutes are split only when they exceed 60: 125 gives "2 hour 5 min", 120 gives
				// "2 hour " and 60 stays "60 min".
				int intHours = (min > 60) ? min / 60 : 0;
				if (min > 60) {
					min = min % 60;
				}
				if (intHours > 0) {
					strHours = intHours
							+ " hour "
							+ (min > 0 ? new StringBuilder().append(min)
									.append(" min").toString() : "");
				} else {
					strHours = min + " min";
				}
			}
		}
		return strHours;
	}
	
	public static String getExpDeliveryTime(Context context, long prepDoneTime){
		String strDeliveryTimeSubstring = "";
		// diff is the time left until prepDoneTime against DateUtil's current time; zero or past
		// times give "".
		long diff = prepDoneTime - DateUtil.getCurrentTime(context).getTime();
		if (diff > 0) { // is CurrTime less than deliverYTime then it will
						// return +ve val which mean deliveryTime

			// Get Milliseconds from diff time
			double milliseconds = diff;

			// Get Seconds from Milliseconds
			double seconds = milliseconds / 1000;

			// Get Min from Milliseconds
			double minutes = (seconds / 60) % 60;
			DecimalFormat df2 = new DecimalFormat("#.##");
			// Whole hours come from long division, so for diff = 90,061,000 ms isInHours is 25,
			// hours is 1.0 and minutes is about 1.02.
			long isInHours = diff / 1000 / 60 / 60; // in Hours
			// Get Hours from Milliseconds
			double hours = isInHours % 24;
			// Get Days from Milliseconds
			double d = (diff / 1000 / 60 / 60) / 24;

			// The day count uses long division before it becomes a double, so the same example
			// gives d = 1.0 and the text "1.0 day 1.0 hrs 1.02 mins ".
			if (d > 0) {
				strDeliveryTimeSubstring = d
						+ (d == 1 ? " day"
								: " days") + " " + hours
						+ " hrs " + df2.format(minutes)
						+ " mins ";
			} else if (hours > 0) {
				strDeliveryTimeSubstring = hours + (hours == 1 ? "hr" : "hrs")
						+ " " + df2.format(minutes) + "mins ";
			} else if (minutes > 0) {
				strDeliveryTimeSubstring = df2.format(minutes) + " min";
			}
		}
		return strDeliveryTimeSubstring;
	}
	
	public static String getRemainingWaitTime4Banner(long millis){
		String strRemainingWaitTime = "";
		
			 
		    // Get milliseconds(as double) from millis
		    double seconds = (double) millis;
		    // Get minutes from milliseconds
		    double minutes = (seconds / 1000 / 60) % 60;
		    // Get hours from milliseconds
		    double hours = (millis / 1000 / 60 / 60) % 24;
		    // Get days from milliseconds
		    double days = (millis / 1000 / 60 / 60 / 24);

		    // The day and hour values are whole numbers from long division, and only the minutes
		    // keep a fraction before Math.round.
		    DecimalFormat df2 = new DecimalFormat("#.##");

		    // For 5,400,000 ms days is 0, hours is 1 and minutes is 30, giving "1h 30mins ". Under
		    // one minute, or zero or negative input, gives "".
		    if (days > 0) {
		        strRemainingWaitTime =  Math.round(days) + "d " + Math.round(hours) + "h " + df2.format(Math.round(minutes)) +"m";
		    } else if (hours > 0) {
		        strRemainingWaitTime =  Math.round(hours) + "h " + df2.format(Math.round(minutes)) + "mins ";
		    } else if(minutes > 0){
		    	strRemainingWaitTime =  df2.format(Math.round(minutes)) + " Min";
		    }
		    return strRemainingWaitTime;
	}
	
	public static double getDateDifferenceInDays(long diff1, long diff2){
		// Long division truncates before the double conversion: 36 hours gives 1.0, and diff2
		// earlier than diff1 gives a negative result.
		return (diff2 - diff1) / 1000 / 60 / 60 / 24;
	}
	
	public static String replaceSpecialChars(String str){
		// Null and blank input are returned unchanged; otherwise each apostrophe gets a backslash,
		// so "O'Neil" becomes "O\'Neil".
		if(isBlank(str)) return str;
		else
			return str.replace("'", "\\'");
	}
	
	public static String getBuffetImageName(int moduleId, String imageId){
		// moduleId 5 and imageId "12" give "83_5_12.png".
		return "83_"+moduleId+"_"+imageId+".png";
	}
	
	public static String getDashImageName(Context context, String imageId){
		// Prefixed with the restaurant id selected in the cached app state, so the same imageId
		// maps to different files for different restaurants.
		return RestoAppCache.getAppState(context).getSelectedRestoId()+"_"+imageId+".png";
	}
	
	public static Bitmap decodeFile(File f) {
        try {
            //decode image size	
        	
        	 //Find the correct scale value. It should be the power of 2.
		   final int REQUIRED_SIZE = 70;
	       int width_tmp = 0, height_tmp = 0;
	       BitmapFactory.Options o = new BitmapFactory.Options();
	       // The first pass reads only the image size, without allocating pixels, so the sample
	       // size can be chosen before the real decode.
	       o.inJustDecodeBounds = true;
	       FileInputStream stream1 = new FileInputStream(f);
	       BitmapFactory.decodeStream(stream1, null, o);
	       stream1.close();

           width_tmp = o.outWidth;
           height_tmp = o.outHeight;
           int scale = 1;
           while (true) {
               // Halves until the next halving would take either side below 70 pixels. For a
               // 1000x800 image this stops at 125x100 with scale 8.
               if (width_tmp / 2 < REQUIRED_SIZE
                      || height_tmp / 2 < REQUIRED_SIZE) {
                  break;
               }
               width_tmp /= 2;
               height_tmp /= 2;
               scale *= 2;
           }

           //decode with inSampleSize
           BitmapFactory.Options o2 = new BitmapFactory.Options();
           // inSampleSize makes the decoder skip pixels by that power of two, so the bitmap comes
           // out at about the size the loop reached.
           o2.inSampleSize = scale;
           FileInputStream stream2 = new FileInputStream(f);
           Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
           stream2.close();
           return bitmap;
      } catch (FileNotFoundException e) {
      } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // A missing file returns null without logging; other I/O errors print a stack trace and
	    // also return null.
	    return null;
	}
	
	public static float getDistanceInfoFromGoogle(String source, String destination) throws Exception
	{
		int distanceValue=0;
		// The origin and destination are put into the URL as given, so callers must pass them
		// already URL-encoded.
		String url =  "https://maps.googleapis.com/maps/api/directions/json?origin=" + source + "&destination=" + destination + "&key=YOUR_GOOGLE_MAPS_API_KEY";
		String responeFromGoogle = getResponseFromGoogle(url);
		if ( responeFromGoogle != null ) {
			JSONObject jobj = new JSONObject(responeFromGoogle);
			String status = (String) jobj.get("status");
			// Returns the distance value of the first leg of the first route. A null response
			// gives 0, and any status other than "OK" throws a plain Exception.
			if ( status.equals("OK") ) {
				Integer distanceobj = (Integer) ((JSONObject) ((JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) jobj.get("routes")).get(0)).get("legs")).get(0)).get("distance")).get("value");
				distanceValue = distanceobj;
			} else {
				throw new Exception();
			}
		}
		return (float)distanceValue;
	}
	
	public static String getAddressByReverseGeocoding(Context context, double lat, double lng) throws Exception
	{
		String result = null;
		String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=+"+ lat +","+ lng +"&key=YOUR_GOOGLE_MAPS_API_KEY";
		String responeFromGoogle = getResponseFromGoogle(url);
		
		if ( responeFromGoogle != null ) {
			JSONObject jobj = new JSONObject(responeFromGoogle);
			String status = (String) jobj.get("status");
			
			// Takes formatted_address from the first result only. A null response gives null, and
			// any status other than "OK" throws.
			if ( status.equals("OK") ) {
				JSONArray results = (JSONArray) jobj.getJSONArray("results");
				JSONObject formattedAddress = (JSONObject) results.get(0);					
				result = (String) formattedAddress.get("formatted_address");
				
			} else {
				throw new Exception();
			}
		}
		return result;
	}
	
	private static String getResponseFromGoogle(String url)
	{
		String result = null;
		HttpURLConnection connection = null;
		
		try {
			URL serverurl = new URL(url);
			connection = (HttpURLConnection) serverurl.openConnection();
	
			connection.setRequestMethod("GET");
			// Set Request parameters
			connection.setRequestProperty("Content-length", "0");
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			connection.connect();
			
			int status = connection.getResponseCode();
	
			// Only 200 and 201 bodies are read. Any other status, or an exception, leaves result
			// null, which the callers read as "no response".
			switch (status) {
			case 200:
			case 201:
				
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					// Each line keeps a trailing newline, which the JSON parser in the callers
					// ignores.
					sb.append(line + "\n");
				}
				br.close();
				result = sb.toString();
	
				break;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				// The connection is released whether or not the read succeeded.
				connection.disconnect();
			}
		}
		return result;
	}
	
	public static String[] convertToLatLong(Context context, String paramDeliveryAddress, String custAddress){
		String[] retiredArr = {"","",""};
		double latitude = 0;
		double longitude = 0;
		String formattedAddress = "";
		try{
			String geoCodeURI = "https://maps.googleapis.com/maps/api/geocode/json";
			// The delivery address takes priority; the customer address is used only when the
			// delivery address is blank.
			if (AndroidAppUtil.isBlank(paramDeliveryAddress)){
				paramDeliveryAddress = custAddress;
			}
			// The address is UTF-8 URL-encoded here, unlike the origin and destination in
			// getDistanceInfoFromGoogle.
			paramDeliveryAddress = URLEncoder.encode(paramDeliveryAddress, "UTF-8");
			paramDeliveryAddress = "address=" + paramDeliveryAddress;
			paramDeliveryAddress += "&sensor=false";			
			geoCodeURI = geoCodeURI + "?" + paramDeliveryAddress;
			geoCodeURI = geoCodeURI + "&key=YOUR_GOOGLE_MAPS_API_KEY";
			final String jsonResponse = getResponseFromGoogle(geoCodeURI);
			if(jsonResponse != null){
				final JSONObject jsonData = new JSONObject(jsonResponse);
				final String googleApiStatus = (String) jsonData.get("status");
				// Only the first geocoding result is used; any status other than "OK" leaves the
				// address empty, without throwing.
				if( googleApiStatus.equals("OK") ) {
					JSONArray jsonarray = jsonData.getJSONArray("results");
					final JSONObject latestResult = (JSONObject) jsonarray.get(0);
					formattedAddress = (String) latestResult.get("formatted_address");
					final JSONObject geometry = (JSONObject) latestResult.get("geometry");
					final JSONObject location = (JSONObject) geometry.get("location");
					latitude = (Double) location.get("lat");
					longitude = (Double) location.get("lng");
				}
			}
		}catch (Exception ex) {
			AppLoggingUtility.logError(context, ex);
		}
		// The array is always filled; on failure with an empty address and blank coordinates.
		// The order is address, latitude, longitude.
		retiredArr[0] = formattedAddress;
		retiredArr[1] = isBlank(formattedAddress) ? "" : String.valueOf(latitude);
		retiredArr[2] = isBlank(formattedAddress) ? "" : String.valueOf(longitude);
		return retiredArr;
	}
	
	public static float dp2px(Resources resources, float dp) {  
	      final float scale = resources.getDisplayMetrics().density;  
	      // Adds 0.5 but does not round: density 2.0 and 10 dp give 20.5, so callers that need
	      // whole pixels must truncate the result.
	      return  dp * scale + 0.5f;  
	}
	
	public static float sp2px(Resources resources, float sp){  
	      final float scale = resources.getDisplayMetrics().scaledDensity;  
	      // Uses scaledDensity, so the result follows the user's font-size setting; it is not
	      // rounded.
	      return sp * scale;  
	}
	
	public static long getDelayedExpDelTime(Context context, long currTime, int delayExpDelivered){
		Calendar cal1 = DateUtil.getCalanderObject(context , currTime);
		// Adds delayExpDelivered minutes to currTime in DateUtil's calendar; a negative value
		// moves the time back.
		cal1.add(Calendar.MINUTE, delayExpDelivered);
		Date tomorrow = cal1.getTime();
		return tomorrow.getTime();
	}
	
	
	public static float getDistance(double latSource, double lngSource,  double latDest, double lngDest) {
		Location source = new Location("Source");
		source.setLatitude(latSource);
		source.setLongitude(lngSource);
		
		Location dest = new Location("Destination");
		dest.setLatitude(latDest);
		dest.setLongitude(lngDest);		
		// Distance in meters between the two points, as computed by Location.distanceTo.
		return source.distanceTo(dest);
	}
	
	public static boolean isMasterApp(){
		return false;
	}
	
	public static String getTrackOrderURL(int orderId){
		String secureOrderIdStr = "";
        // The order id is passed through AppUtil.encryptOrderId before it is put into the link.
        secureOrderIdStr = AppUtil.encryptOrderId(orderId, "R");
        return "https://orders.example/RestoWeb/hmpg/default/TrackOrderForm.jsp?trackorderId="+secureOrderIdStr+"&hto=Y";
	}
	
	public static String validatePhoneNumber(String phoneNumber){
		String nPhoneNo = normalizePhoneNumber(phoneNumber);
		// A valid number has exactly 10 characters after normalization, and the method then
		// returns null. A leading "+" stays and counts, so "+1 555 123 4567" normalizes to 12
		// characters and is rejected.
		if(nPhoneNo.length() != 10){
			return "Please enter correct phone number";
		}
		return null;
	}
	
	public static String normalizePhoneNumber(String number){
		// From Lollipop on, the platform normalizer is used; older releases use the copy below.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			return PhoneNumberUtils.normalizeNumber(number);
		} else {
			return normalizeNumber(number);
		}
	}
	
	private static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            int digit = Character.digit(c, 10);
            // Non-digit symbols such as spaces, dashes and brackets are dropped: "(555) 123-4567"
            // gives "5551234567".
            if (digit != -1) {
                sb.append(digit);
            } else if (i == 0 && c == '+') {
                sb.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // Any letter restarts the whole conversion on the input with keypad letters mapped
                // to digits, so "1-800-FLOWERS" comes out as all digits.
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
            }
        }
        return sb.toString();
    }
	
	public static int convertDpTpPixel(Context context, int dp){
		DisplayMetrics mn = context.getResources().getDisplayMetrics();

		// Scales by the physical horizontal dpi, not the density bucket: xdpi 320 and 10 dp give
		// 20 pixels.
		float _result = dp * (mn.xdpi / 160);
		return Math.round(_result);
	}
	
	public static void removeFocusFromActivity(Activity activity){
		// Asks the window to keep the soft keyboard hidden; focus on the views is not changed.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Uses the density bucket: densityDpi 480 and 300 px give 100 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}

	public static void revealCircleAnimation(View view, int divisor, int fX, int fY, long duration) {
		// Circular reveal needs API 21, so older devices just make the view visible.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			view.setVisibility(View.VISIBLE);
			return;
		}
		int cx = fX;
		int cy = fY;
		// A positive divisor centers the reveal at width/divisor, height/divisor with a radius of
		// half the longer side: a 400x600 view with divisor 2 reveals from 200,300 out to 300.
		// Otherwise fX, fY is the center and the radius is 2.5 times larger, here 750.
		if(divisor > 0){
			// Uses measured sizes for the center but laid-out sizes for the radius, so the view
			// should already be laid out.
			cx = view.getMeasuredWidth()/divisor;
			cy = view.getMeasuredHeight()/divisor;
		}
		int widthHalf = Math.max(view.getWidth(), view.getHeight()) / 2;
		float finalRadius = 0.0f;
		if (divisor > 0) {
			finalRadius = widthHalf;
		} else {
			finalRadius = (int)(widthHalf * 2.5);
		}
		Animator circular_reveal  = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
		circular_reveal.setDuration(duration);//duration in millisecond
		circular_reveal.start(); 
	}
	
	public static void reverseRevealCircleAnimation(final Activity activity, final View rootView) {
		// Without circular reveal, the view is hidden and the activity finishes at once.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			rootView.setVisibility(View.GONE);
			activity.finish();
			return;
		}
		int cx = (rootView.getWidth() / 2);
		int cy = (rootView.getHeight() / 2);

		// Shrinks from half the view's height down to zero, centered in the view.
		float finalRadius = cy;
		Animator animator = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, finalRadius, 0f);
		animator.setDuration(500);//duration in millisecond
		animator.start(); 
		
		animator.addListener( new Animator.AnimatorListener(){
	        @Override
	        public void onAnimationEnd(Animator arg0) {
	        	// Hiding the view before finish keeps it from showing again at full size while the
	        	// activity closes.
	        	rootView.setVisibility(View.GONE);
	        	activity.finish();
	        }

			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
	    });
	}
	
	public static void scaleAnimation(View view){
		// Shrinks the width from full to zero, pivoting on the left edge, while the height stays
		// the same, over one second.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(1000);
		view.setAnimation(anim);
		anim.start();
	}
	
	public static Typeface getTypeFaceAsset(Context context, String fontFileName){
		// A blank file name falls back to "clanpro.ttf" in the assets; a missing asset makes
		// createFromAsset throw.
		return Typeface.createFromAsset(context.getAssets(), AppUtil.isBlank(fontFileName) ? "clanpro.ttf" : fontFileName);
	}

	public static StringBuilder getCardNumberFormat(String cardNumber){
		StringBuilder builder = new StringBuilder();
		// Removes every non-word character, so spaces and dashes go but letters and underscores
		// stay. "1234 5678 9012 3456" becomes "1234-5678-9012-3456".
		char[] text = cardNumber.toString().replaceAll("\\W", "").toCharArray();
		int j = 0;
		for(int i = 0; i < text.length; i++) {
			if(i%4 == 0 && i != 0){
				// Each dash goes at i + j, where j counts the dashes already inserted, which is
				// always the current end of the builder.
				builder.insert(i+j, "-");
				builder.append(text[i]);
				j = j + 1;
			} else {
				builder.append(text[i]);
			}
		}
		return builder;
	}
	
	public static void showBottomSheetDialog(FragmentActivity activity, String title, String msg, String positiveMsg, String negativeMsg, int fromScreeen){
		// The activity itself is cast to RestoCustomListener, so an activity that does not
		// implement it throws ClassCastException; the overload below takes the listener
		// separately.
		DialogFragment bottomSheetDialogFragment = CommonBottomSheetDialog.getInstance((RestoCustomListener)activity, title, msg, positiveMsg, negativeMsg, fromScreeen);
		bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), "iMenu4u Dialog");
	}
	
	public static void showBottomSheetDialog(RestoCustomListener restoCustomListener, FragmentActivity activity, String title, String msg, String positiveMsg, String negativeMsg, int fromScreeen){
		DialogFragment bottomSheetDialogFragment = CommonBottomSheetDialog.getInstance(restoCustomListener, title, msg, positiveMsg, negativeMsg, fromScreeen);
		bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), "iMenu4u Dialog");
	}


	public static void copyStringToClipBoard(Activity activity, String copyText) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("MenuApp", copyText);
		clipboard.setPrimaryClip(clip);
	}
	
	public static boolean isMapNotBlank(Map map){
		return map != null && map.size() > 0;
	}
	
	public static boolean isListNotBlank(List list){
		return list != null && list.size() > 0;
	}
	
	public static String getSimpleDateFormatter(long timeInMillis, String formatter){
		// Formats in the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(formatter);
		return sdf.format(new Date(timeInMillis));
	}

	public static String getWeekDayInString(int day){
		String weekDay = "";
		// Takes Calendar's DAY_OF_WEEK constants; any other value gives "".
		switch(day){
			case Calendar.SUNDAY:
				weekDay = "SUNDAY";
				break;
			case Calendar.MONDAY:
				weekDay = "MONDAY";
				break;
			case Calendar.TUESDAY:
				weekDay = "TUESDAY";
				break;
			case Calendar.WEDNESDAY:
				weekDay = "WEDNESDAY";
				break;
			case Calendar.THURSDAY:
				weekDay = "THURSDAY";
				break;
			case Calendar.FRIDAY:
				weekDay = "FRIDAY";
				break;
			case Calendar.SATURDAY:
				weekDay = "SATURDAY";
				break;
		}
		return weekDay;
	}
}
