package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging (firebase-messaging), which no registry here serves: a
 * received message. Its data are the string extras of the delivering intent, less the keys Firebase
 * reserves ("from", "collapse_key", "message_type" and those starting with "google." or "gcm.").
 */
public class RemoteMessage {

	private final Map<String, String> data = new HashMap<String, String>();

	public RemoteMessage(Bundle extras) {
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
					&& !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type")) {
				data.put(key, (String) value);
			}
		}
	}

	public Map<String, String> getData() {
		return data;
	}
}
