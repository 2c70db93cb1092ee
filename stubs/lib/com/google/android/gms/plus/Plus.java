package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.standin.LocalApiClient;

/**
 * Stand-in for play-services-plus (Google+), which no registry here serves: the entry point. API
 * connects a GoogleApiClient in process; AccountApi keeps no account, so clearing it does nothing
 * and revoking succeeds after disconnecting the client.
 */
public final class Plus {

	public static final Api<PlusOptions> API = LocalApiClient.api("Plus.API");

	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	public static final Account AccountApi = new Account() {
		@Override
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		@Override
		public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			client.disconnect();
			return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
		}
	};

	private Plus() {
	}

	/**
	 * Options of {@link #API}; there are none to set.
	 */
	public static final class PlusOptions implements Api.ApiOptions.Optional {

		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
