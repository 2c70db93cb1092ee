package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging (firebase-messaging), which no registry here serves: the
 * service messages are delivered to. As in Firebase, it is started with an intent of action
 * {@link #ACTION_MESSAGING_EVENT} (extras = the message) or {@link #ACTION_NEW_TOKEN} (extra
 * "token"); the callbacks run one at a time on a background thread, and the service stops itself
 * after each.
 */
public abstract class FirebaseMessagingService extends Service {

	private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
	private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public final int onStartCommand(final Intent intent, int flags, final int startId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
					Bundle extras = intent.getExtras();
					onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
				} else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
					onNewToken(intent.getStringExtra("token"));
				}
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		executor.shutdown();
		super.onDestroy();
	}
}
