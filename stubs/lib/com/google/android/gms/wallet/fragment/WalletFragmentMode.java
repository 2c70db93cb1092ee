package com.google.android.gms.wallet.fragment;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: what a wallet
 * fragment shows.
 */
public final class WalletFragmentMode {

	public static final int BUY_BUTTON = 1;
	public static final int SELECTION_DETAILS = 2;

	private WalletFragmentMode() {
	}
}
