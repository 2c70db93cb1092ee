/*
 * Bottom-sheet dialog fragment that shows an optional image, an optional title, a required message
 * and up to two buttons. getInstance packs the texts and image id into the arguments bundle, and
 * onCreate reads them back. setupDialog then inflates the layout and hides each part whose value
 * is blank or zero. A yes click reports true and a no click reports false to restoCustomListener,
 * then dismisses the fragment. Dragging the sheet down until it is hidden also dismisses it.
 */
package com.elvania.and.resto.and.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;

import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

/**
 * Bottom sheet asking a yes/no question; the answer goes to the supplied listener, or else to the
 * hosting context, which must then implement RestoCustomListener.
 */
public class CommonBottomSheetDialog extends BottomSheetDialogFragment{

	View rootView;
	int imageid = 0;
	/**
	 * Dismisses the fragment when the sheet reaches STATE_HIDDEN, so swiping it away closes the
	 * fragment and not just the sheet view.
	 */
	private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
		@Override
		public void onStateChanged(@NonNull View bottomSheet, int newState) {
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				dismiss();
			}
		}

		@Override
		public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
	};

	String title;
	String message;
	String btnYes;
	String btnNo;
	RestoCustomListener restoCustomListener;
	/**
	 * Dispatches by view id, and every other id is ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBottomYes:
				restoCustomListener.onDialogButtonClicked(true);
				dismiss();
				break;
			case R.id.btnBottomNo:
				restoCustomListener.onDialogButtonClicked(false);
				dismiss();
				break;
			}

		}
	};

	/**
	 * Values travel through the arguments bundle so they survive fragment recreation; the listener
	 * parameter is kept on the instance only and is not restored after recreation.
	 */
	public static CommonBottomSheetDialog getInstance(RestoCustomListener customListener,
			String title, String message, String btnYes, String btnNo, int imageid) {
		CommonBottomSheetDialog commonBottomSheetDialog = new CommonBottomSheetDialog();
		Bundle bundle = new Bundle();
		bundle.putString("title",title);
		bundle.putString("message", message);
		bundle.putString("btnYes",btnYes);
		bundle.putString("btnNo",btnNo);
		bundle.putInt("imageId",imageid);
		commonBottomSheetDialog.setArguments(bundle);
		commonBottomSheetDialog.restoCustomListener = customListener;
		return commonBottomSheetDialog;
	}

	/**
	 * Relies on getInstance having set the arguments. A blank message throws, which stops the
	 * fragment from being created.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		title = bundle.getString("title");
		message = bundle.getString("message");
		btnYes = bundle.getString("btnYes");
		btnNo = bundle.getString("btnNo");
		imageid = bundle.getInt("imageId");

		if(AppUtil.isBlank(message)){
			throw new NullPointerException("Message not empty CommonBottonSheetDialog.");
		}

	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		rootView = View.inflate(getContext(),R.layout.layout_bottom_dialog,null);
		dialog.setContentView(rootView);
		// The image resource is set only for a positive id.
		if (imageid > 0) {
			ImageView imageViewBottom = (ImageView) rootView.findViewById(R.id.imageViewBottom);
			imageViewBottom.setImageResource(imageid);
		}
		FontTextView txtViewTitle = (FontTextView) rootView.findViewById(R.id.txtViewTitle);
		txtViewTitle.setText(title);
		FontTextView txtViewMessage = (FontTextView) rootView.findViewById(R.id.txtViewMessage);
		txtViewMessage.setText(message);
		FontButton btnBottomYes = (FontButton) rootView.findViewById(R.id.btnBottomYes);
		btnBottomYes.setText(btnYes);

		// Each part is hidden when its value is zero or blank. For example, btnNo = "" hides the
		// no button, leaving yes as the only answer.
		rootView.findViewById(R.id.imageViewBottom).setVisibility(imageid==0?View.GONE:View.VISIBLE);
		rootView.findViewById(R.id.txtViewTitle).setVisibility(AppUtil.isBlank(title)?View.GONE:View.VISIBLE);
		rootView.findViewById(R.id.btnBottomYes).setVisibility(AppUtil.isBlank(btnYes)?View.GONE:View.VISIBLE);
		rootView.findViewById(R.id.btnBottomNo).setVisibility(AppUtil.isBlank(btnNo)?View.GONE:View.VISIBLE);

		rootView.findViewById(R.id.btnBottomYes).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btnBottomNo).setOnClickListener(onClickListener);
		// The design library places the content view inside a bottom-sheet container, and that
		// container's CoordinatorLayout params carry the BottomSheetBehavior.
		View v = (View) rootView.getParent();
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) v.getLayoutParams();
		CoordinatorLayout.Behavior behavior = params.getBehavior();

		if(behavior != null && behavior instanceof BottomSheetBehavior){
			((BottomSheetBehavior)behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
		}


	}

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public CommonBottomSheetDialog() {
	}

	/**
	 * Uses the host context as the listener only when none was supplied. If the cast fails, the
	 * error is swallowed and the listener stays null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			if (restoCustomListener == null) {
				restoCustomListener = (RestoCustomListener) context;
			}
		} catch (Throwable t) {

		}
	}


}
