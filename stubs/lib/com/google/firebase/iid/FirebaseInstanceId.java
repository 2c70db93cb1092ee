package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (firebase-iid), which no registry here serves: the device
 * token. The token is made once per app install and kept in the app's SharedPreferences.
 */
public class FirebaseInstanceId {

	private static final String PREFS = "com.google.firebase.iid";
	private static final String KEY_TOKEN = "token";

	private final FirebaseApp app;

	private FirebaseInstanceId(FirebaseApp app) {
		this.app = app;
	}

	/**
	 * The instance of the default FirebaseApp, which must be initialized first.
	 */
	public static FirebaseInstanceId getInstance() {
		return new FirebaseInstanceId(FirebaseApp.getInstance());
	}

	/**
	 * A completed task; its listeners run on the main thread.
	 */
	public Task<InstanceIdResult> getInstanceId() {
		SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, 0);
		String stored = prefs.getString(KEY_TOKEN, null);
		if (stored == null) {
			stored = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, stored).apply();
		}
		final String token = stored;
		return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
			@Override
			public String getToken() {
				return token;
			}
		});
	}
}
