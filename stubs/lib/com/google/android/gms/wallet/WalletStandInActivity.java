package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the screen that
 * returns a wallet. It shows nothing: it returns the wallet it was started with as RESULT_OK and
 * finishes, so the wallet reaches the starting activity's onActivityResult as the real one does.
 */
public class WalletStandInActivity extends Activity {

	/**
	 * Starts this activity from host for requestCode, carrying wallet under extra.
	 */
	public static void start(Activity host, String extra, Parcelable wallet, int requestCode) {
		host.startActivityForResult(new Intent(host, WalletStandInActivity.class).putExtra(extra, wallet),
				requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtras(getIntent()));
		finish();
	}
}
