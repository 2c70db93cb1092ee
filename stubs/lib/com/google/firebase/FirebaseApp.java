package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase (firebase-common), which no registry here serves: the default app. It keeps
 * the application context for {@link com.google.firebase.iid.FirebaseInstanceId}.
 */
public class FirebaseApp {

	private static FirebaseApp instance;

	private final Context applicationContext;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Returns the default app, creating it on the first call.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The default app; throws IllegalStateException before initializeApp, as Firebase does.
	 */
	public static synchronized FirebaseApp getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
		}
		return instance;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
