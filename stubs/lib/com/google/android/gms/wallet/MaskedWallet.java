package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the wallet chosen
 * with the buy button, identified by its Google transaction id.
 */
public final class MaskedWallet implements Parcelable {

	private final String googleTransactionId;

	public MaskedWallet(String googleTransactionId) {
		this.googleTransactionId = googleTransactionId;
	}

	public String getGoogleTransactionId() {
		return googleTransactionId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(googleTransactionId);
	}

	public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
		@Override
		public MaskedWallet createFromParcel(Parcel source) {
			return new MaskedWallet(source.readString());
		}

		@Override
		public MaskedWallet[] newArray(int size) {
			return new MaskedWallet[size];
		}
	};
}
