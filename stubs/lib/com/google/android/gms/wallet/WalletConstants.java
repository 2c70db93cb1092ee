/*
 * Only some of the library's constants; the real class has many more.
 */
package com.google.android.gms.wallet;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: its constants.
 */
public final class WalletConstants {

	public static final int ENVIRONMENT_PRODUCTION = 1;
	public static final int ENVIRONMENT_TEST = 3;
	public static final int THEME_LIGHT = 1;
	public static final int PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY = 1;
	public static final int ERROR_CODE_SPENDING_LIMIT_EXCEEDED = 406;
	public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
	public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
	public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";

	private WalletConstants() {
	}
}
