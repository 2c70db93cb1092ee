package com.google.android.gms.wallet.fragment;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the look of a
 * wallet fragment. The stand-in's fragment is a plain button, so it keeps nothing from it.
 */
public final class WalletFragmentStyle {

	public WalletFragmentStyle setBuyButtonText(int buyButtonText) {
		return this;
	}

	public WalletFragmentStyle setBuyButtonAppearance(int buyButtonAppearance) {
		return this;
	}

	public WalletFragmentStyle setBuyButtonWidth(int width) {
		return this;
	}

	public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resId) {
		return this;
	}

	public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resId) {
		return this;
	}

	public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int color) {
		return this;
	}
}
