/*
 * Handles incoming Firebase messages and token refreshes, and ignores both when no user is logged
 * in. A message with a non-empty data map is handed to RestoAppSyncProcessor. A new token is
 * stored through AppService, and then the key sync service is started so the token reaches the
 * server.
 */
package com.elvania.and.resto.app.service;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.service.sync.RestoAppSyncProcessor;
import com.elvania.and.resto.service.AndroidServiceManager;
import com.elvania.and.resto.service.AppService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class iMenu4uFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = iMenu4uFirebaseMessagingService.class.getSimpleName() + ": ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (!AndroidAppUtil.isUserLoggedIn(getApplicationContext())) {
            return;
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The processor gets the application context, not the service, so it does not hold a
            // reference to this service instance.
            RestoAppSyncProcessor syncProcessor = new RestoAppSyncProcessor(getApplicationContext());
            syncProcessor.processRequest(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String s) {
        if (!AndroidAppUtil.isUserLoggedIn(getApplicationContext())) {
            return;
        }

        AppService appService = new AppService(getApplicationContext());
        // A token that arrives while logged out is dropped; it is picked up later when
        // SyncGcmKeyService fetches the current one.
        appService.changeGCMAppRegId(s);

        AndroidServiceManager androidServiceManager = new AndroidServiceManager(getApplicationContext());
        androidServiceManager.syncGCMKeyService_start();
    }

}
