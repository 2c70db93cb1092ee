package com.google.android.gms.wallet;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the payment
 * gateway parameters. The stand-in tokenizes nothing, so it keeps nothing from them.
 */
public final class PaymentMethodTokenizationParameters {

	private PaymentMethodTokenizationParameters() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		public Builder setPaymentMethodTokenizationType(int type) {
			return this;
		}

		public Builder addParameter(String name, String value) {
			return this;
		}

		public PaymentMethodTokenizationParameters build() {
			return new PaymentMethodTokenizationParameters();
		}
	}
}
