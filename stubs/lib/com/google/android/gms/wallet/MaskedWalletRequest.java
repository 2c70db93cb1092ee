package com.google.android.gms.wallet;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the request for a
 * masked wallet. The stand-in shows no payment sheet, so it keeps nothing from it.
 */
public final class MaskedWalletRequest {

	private MaskedWalletRequest() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
			return this;
		}

		public Builder setMerchantName(String merchantName) {
			return this;
		}

		public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
			return this;
		}

		public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
			return this;
		}

		public Builder setCurrencyCode(String currencyCode) {
			return this;
		}

		public MaskedWalletRequest build() {
			return new MaskedWalletRequest();
		}
	}
}
