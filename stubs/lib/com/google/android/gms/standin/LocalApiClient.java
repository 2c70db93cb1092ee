package com.google.android.gms.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Part of the stand-ins for play-services-wallet and play-services-plus, which no registry here
 * serves: the in-process client a real GoogleApiClient builds for their Api objects. It needs no
 * Google Play services and reports itself connected on the client's looper, the way a bound service
 * client reports its binding.
 */
public class LocalApiClient implements Api.Client {

	private final Looper looper;
	private final GoogleApiClient.ConnectionCallbacks callbacks;
	private boolean connected;

	LocalApiClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
		this.looper = looper;
		this.callbacks = callbacks;
	}

	/**
	 * An Api whose GoogleApiClient connects through a LocalApiClient.
	 */
	public static <O extends Api.ApiOptions> Api<O> api(String name) {
		return new Api<O>(name, new Api.AbstractClientBuilder<LocalApiClient, O>() {
			@Override
			public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings, O options,
					GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
				return new LocalApiClient(looper, callbacks);
			}
		}, new Api.ClientKey<LocalApiClient>());
	}

	@Override
	public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
			}
		});
	}

	@Override
	public void disconnect() {
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}

	/** Asked for once bound; a bound client reports itself connected to the GoogleApiClient then. */
	@Override
	public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	@Override
	public boolean requiresSignIn() {
		return false;
	}

	@Override
	public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
		callbacks.onSignOutComplete();
	}

	@Override
	public boolean requiresAccount() {
		return false;
	}

	@Override
	public boolean requiresGooglePlayServices() {
		return false;
	}

	@Override
	public boolean providesSignIn() {
		return false;
	}

	@Override
	public Intent getSignInIntent() {
		return null;
	}

	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
	}

	@Override
	public IBinder getServiceBrokerBinder() {
		return null;
	}

	@Override
	public Feature[] getRequiredFeatures() {
		return new Feature[0];
	}

	@Override
	public String getEndpointPackageName() {
		return null;
	}

	@Override
	public int getMinApkVersion() {
		return 0;
	}

	@Override
	public Feature[] getAvailableFeatures() {
		return new Feature[0];
	}
}
