package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.standin.LocalApiClient;

import java.util.UUID;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the entry point.
 * API connects a GoogleApiClient in process; Payments answers readiness from the device's Google
 * Play services and hands out full wallets through {@link WalletStandInActivity}, so they reach the
 * calling activity's onActivityResult. No payment is made.
 */
public final class Wallet {

	public static final Api<WalletOptions> API = LocalApiClient.api("Wallet.API");

	public static final Payments Payments = new Payments() {

		/**
		 * Ready when the device has working Google Play services.
		 */
		@Override
		public PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client) {
			boolean ready = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(client.getContext())
					== ConnectionResult.SUCCESS;
			return PendingResults.immediatePendingResult(new BooleanResult(Status.RESULT_SUCCESS, ready));
		}

		/**
		 * The client must have been built with an Activity. Its token is a JSON object made from
		 * the cart with a random id, not a real payment token.
		 */
		@Override
		public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
			String token = "{\"id\":\"tok_" + UUID.randomUUID().toString().replace("-", "")
					+ "\",\"type\":\"card\",\"amount\":\"" + request.cart.totalPrice
					+ "\",\"currency\":\"" + request.cart.currencyCode + "\",\"livemode\":false}";
			WalletStandInActivity.start((Activity) client.getContext(), WalletConstants.EXTRA_FULL_WALLET,
					new FullWallet(token), requestCode);
		}
	};

	private Wallet() {
	}

	/**
	 * Options of {@link #API}; the stand-in has a single environment and theme and keeps neither.
	 */
	public static final class WalletOptions implements Api.ApiOptions.HasOptions {

		private WalletOptions() {
		}

		public static final class Builder {

			public Builder setEnvironment(int environment) {
				return this;
			}

			public Builder setTheme(int theme) {
				return this;
			}

			public WalletOptions build() {
				return new WalletOptions();
			}
		}
	}
}
