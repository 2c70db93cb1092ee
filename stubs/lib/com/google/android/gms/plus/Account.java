package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for play-services-plus (Google+), which no registry here serves: the account calls,
 * implemented by {@link Plus#AccountApi}.
 */
public interface Account {

	void clearDefaultAccount(GoogleApiClient client);

	PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client);
}
