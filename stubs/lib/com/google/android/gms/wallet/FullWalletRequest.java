package com.google.android.gms.wallet;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the request for a
 * full wallet. Only the cart is kept: the stand-in's full wallet is made from it.
 */
public final class FullWalletRequest {

	Cart cart;

	private FullWalletRequest() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		private final FullWalletRequest request = new FullWalletRequest();

		public Builder setCart(Cart cart) {
			request.cart = cart;
			return this;
		}

		public Builder setGoogleTransactionId(String googleTransactionId) {
			return this;
		}

		public FullWalletRequest build() {
			return request;
		}
	}
}
