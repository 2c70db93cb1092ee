package com.google.android.gms.wallet;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the payment
 * calls, implemented by {@link Wallet#Payments}.
 */
public interface Payments {

	PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client);

	/**
	 * The result reaches the client's activity in onActivityResult under requestCode, with the
	 * FullWallet under {@link WalletConstants#EXTRA_FULL_WALLET}.
	 */
	void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode);
}
