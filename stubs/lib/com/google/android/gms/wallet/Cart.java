package com.google.android.gms.wallet;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the cart of a
 * full wallet request.
 */
public final class Cart {

	String currencyCode;
	String totalPrice;

	private Cart() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		private final Cart cart = new Cart();

		public Builder setCurrencyCode(String currencyCode) {
			cart.currencyCode = currencyCode;
			return this;
		}

		public Builder setTotalPrice(String totalPrice) {
			cart.totalPrice = totalPrice;
			return this;
		}

		public Cart build() {
			return cart;
		}
	}
}
