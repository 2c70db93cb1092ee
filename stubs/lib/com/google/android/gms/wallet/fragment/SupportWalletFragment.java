package com.google.android.gms.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.WalletStandInActivity;

import java.util.UUID;

/**
 * Stand-in for play-services-wallet (Android Pay), which no registry here serves: the buy button
 * and selection details fragment. It shows one button; a click returns a masked wallet to the
 * hosting activity's onActivityResult under the request code from {@link #initialize}, with the
 * wallet under {@link WalletConstants#EXTRA_MASKED_WALLET}: a new one with a random Google
 * transaction id in {@link WalletFragmentMode#BUY_BUTTON} mode, the shown one in
 * {@link WalletFragmentMode#SELECTION_DETAILS} mode. Its state lives in the arguments.
 */
public final class SupportWalletFragment extends Fragment {

	private static final String ARG_MODE = "mode";
	private static final String ARG_REQUEST_CODE = "requestCode";
	private static final String ARG_MASKED_WALLET = "maskedWallet";

	public static SupportWalletFragment newInstance(WalletFragmentOptions options) {
		SupportWalletFragment fragment = new SupportWalletFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_MODE, options.mode);
		fragment.setArguments(args);
		return fragment;
	}

	public void initialize(WalletFragmentInitParams params) {
		getArguments().putInt(ARG_REQUEST_CODE, params.maskedWalletRequestCode);
		getArguments().putParcelable(ARG_MASKED_WALLET, params.maskedWallet);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Button button = new Button(getActivity());
		button.setText(getArguments().getInt(ARG_MODE) == WalletFragmentMode.BUY_BUTTON ? "Buy" : "Change");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MaskedWallet maskedWallet = getArguments().getParcelable(ARG_MASKED_WALLET);
				if (maskedWallet == null) {
					maskedWallet = new MaskedWallet(UUID.randomUUID().toString());
				}
				WalletStandInActivity.start(getActivity(), WalletConstants.EXTRA_MASKED_WALLET, maskedWallet,
						getArguments().getInt(ARG_REQUEST_CODE));
			}
		});
		return button;
	}
}
