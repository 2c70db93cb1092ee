package com.google.android.gms.wallet;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the payment token
 * of a full wallet.
 */
public final class PaymentMethodToken {

	private final String token;

	PaymentMethodToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
