package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the wallet
 * returned by loadFullWallet, carrying the payment token.
 */
public final class FullWallet implements Parcelable {

	private final PaymentMethodToken paymentMethodToken;

	FullWallet(String token) {
		paymentMethodToken = new PaymentMethodToken(token);
	}

	public PaymentMethodToken getPaymentMethodToken() {
		return paymentMethodToken;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentMethodToken.getToken());
	}

	public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
		@Override
		public FullWallet createFromParcel(Parcel source) {
			return new FullWallet(source.readString());
		}

		@Override
		public FullWallet[] newArray(int size) {
			return new FullWallet[size];
		}
	};
}
