package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID (firebase-iid), which no registry here serves: the result of
 * {@link FirebaseInstanceId#getInstanceId()}.
 */
public interface InstanceIdResult {

	String getToken();
}
