/*
 * Builds and shows a popup explaining loyalty points, using the theme and text colours from the
 * app configuration. The description string is split on "~": the first piece becomes a bold
 * heading and each later piece gets a line of its own. When the cached app state's
 * earn-with-coupon flag is "N", a bold notice from the string resources is appended. Nothing is
 * built until showDialog is called, and each call builds a fresh dialog.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class LPDescriptionDialog {

	/**
	 * Kept as a field so the close button's listener can dismiss it.
	 */
	private AlertDialog dialog;
	private Activity activity;
	String desc;

	public LPDescriptionDialog(Activity activity, String desc) {
		this.activity = activity;
		this.desc = desc;
	}

	public void showDialog() {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View layoutView = layoutInflater.inflate(R.layout.popup_lpdescription, null);

		AlertDialog.Builder premioDialog = new AlertDialog.Builder(activity);
		dialog = premioDialog.create();
		// Zero spacing lets the custom layout fill the dialog edge to edge.
		dialog.setView(layoutView, 0, 0, 0, 0);

		layoutView.findViewById(R.id.layoutHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR"));
		TextView txtViewHeaderTitle = (TextView) layoutView.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setTextColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR"));
		txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblLoyaltiPointInfo));
				
		View btnQuitPopup = layoutView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// split drops trailing empty pieces, so "A~B~" yields two pieces, and text without "~"
		// yields a single bold heading and nothing else.
		String[] descArray = desc.split("~");
		
		SpannableString p1 = new SpannableString(descArray[0]);
		p1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, p1.length(), 0);
		
		StringBuilder sb = new StringBuilder();
		for(int i=1;i<descArray.length; i++) {
			// Each later piece starts a new line with a leading space: "A~B~C" renders bold "A",
			// then "\n B\n C".
			sb.append("\n " + descArray[i]);
		}
		
		CharSequence content = null;
		// Only the exact value "N" adds the coupon notice; null or any other value leaves it out.
		if("N".equals(RestoAppCache.getAppState(activity).getEarnLoyaltyPointsWithCoupon())) {
			SpannableString p2 = new SpannableString(activity.getResources().getString(R.string.msgEarnLPwithCoupon));
			p2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, p2.length(), 0);
			// A blank line separates the notice from the description.
			content = TextUtils.concat(p1, sb.toString(), "\n\n", p2);
		} else {
			content = TextUtils.concat(p1, sb.toString());
		}
		
		TextView txtViewLPDescription = (TextView) layoutView.findViewById(R.id.txtViewLPDescription);
		txtViewLPDescription.setText(content);
		txtViewLPDescription.setTextColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR"));
		// Tablets get the medium text style and other devices the small one.
		txtViewLPDescription.setTextAppearance(activity, AndroidAppUtil.isTablet(activity)
				? android.R.style.TextAppearance_DeviceDefault_Medium
				: android.R.style.TextAppearance_DeviceDefault_Small);
		
		// Showing is skipped when the activity is finishing, since its window is going away.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
}
