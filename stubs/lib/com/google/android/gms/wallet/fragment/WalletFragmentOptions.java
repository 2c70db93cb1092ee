package com.google.android.gms.wallet.fragment;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the options of a
 * wallet fragment. Only the mode is kept; the stand-in has one environment, theme and style.
 */
public final class WalletFragmentOptions {

	int mode = WalletFragmentMode.BUY_BUTTON;

	private WalletFragmentOptions() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		private final WalletFragmentOptions options = new WalletFragmentOptions();

		public Builder setEnvironment(int environment) {
			return this;
		}

		public Builder setFragmentStyle(WalletFragmentStyle style) {
			return this;
		}

		public Builder setTheme(int theme) {
			return this;
		}

		public Builder setMode(int mode) {
			options.mode = mode;
			return this;
		}

		public WalletFragmentOptions build() {
			return options;
		}
	}
}
