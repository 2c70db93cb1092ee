/*
 * Started service that fetches the current Firebase instance-ID token, stores it through
 * AppService, and then uploads it to the server on a background AsyncTask. When the upload
 * succeeds, the repeating key sync is stopped through AndroidServiceManager. The service stops
 * itself after any upload attempt. If the token fetch fails or gives no result, nothing is stored
 * and this code does not stop the service.
 */
package com.elvania.and.resto.app.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.AndroidCommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.AndroidServiceManager;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.PersonService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class SyncGcmKeyService extends AndroidCommonService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Firebase is initialized first, so that FirebaseInstanceId.getInstance has an app to use.
		FirebaseApp.initializeApp(this);
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						if (!task.isSuccessful() || task.getResult() == null) {
							return;
						}

						// Get new Instance ID token
						new AppService(getApplicationContext()).changeGCMAppRegId(task.getResult().getToken());

						GCMKeySyncAsynkTask syncGcmKey = new GCMKeySyncAsynkTask(task.getResult().getToken());
						syncGcmKey.execute();
					}
				});

		// The start mode returned is left to the superclass.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * result is set in doInBackground and read in onPostExecute on the main thread after the
	 * background work completes.
	 */
	public class GCMKeySyncAsynkTask extends AsyncTask<Void, Void, Void> {
		boolean result = false;
		String fcmToken;

		public GCMKeySyncAsynkTask(String token) {
			this.fcmToken = token;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A blank token is not sent, which leaves result false.
				if(!AndroidAppUtil.isBlank(fcmToken)) {
					PersonService personService = new PersonService(SyncGcmKeyService.this.getApplicationContext());
					result = personService.syncGCMKeyWithServer(fcmToken);
				}
			} catch (ApplicationException e) {
				// A server error is only logged; result stays false, so the repeating sync is not
				// stopped.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			if(result) {
				//Skip GCM Sync only if gcm key is sync with server successfully
				AndroidServiceManager androidServiceManager = new AndroidServiceManager(SyncGcmKeyService.this.getApplicationContext());
				androidServiceManager.syncGCMKeyService_stop();
			}
			SyncGcmKeyService.this.stopSelf();
		}
	}

}
