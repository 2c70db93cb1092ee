package com.google.android.gms.wallet.fragment;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: what a wallet
 * fragment starts from: a masked wallet request (buy button) or a masked wallet (selection
 * details), and the request code its result comes back under.
 */
public final class WalletFragmentInitParams {

	MaskedWallet maskedWallet;
	int maskedWalletRequestCode;

	private WalletFragmentInitParams() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		private final WalletFragmentInitParams params = new WalletFragmentInitParams();

		/**
		 * Kept by nothing: the stand-in makes its masked wallet without a payment sheet.
		 */
		public Builder setMaskedWalletRequest(MaskedWalletRequest request) {
			return this;
		}

		public Builder setMaskedWallet(MaskedWallet maskedWallet) {
			params.maskedWallet = maskedWallet;
			return this;
		}

		public Builder setMaskedWalletRequestCode(int requestCode) {
			params.maskedWalletRequestCode = requestCode;
			return this;
		}

		public WalletFragmentInitParams build() {
			return params;
		}
	}
}
