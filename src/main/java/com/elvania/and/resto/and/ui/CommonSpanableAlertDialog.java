/*
 * Shows an alert dialog built from the shared common_alert_dialog layout. Its header is the app
 * name in the master app, or else the selected restaurant name. Each "(...)" segment of the
 * message becomes a blue clickable link, and tapping it hands the text without parentheses to the
 * SpannableListener. The positive and negative buttons report true or false to the
 * RestoCustomListener and then dismiss the dialog.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.vatanpurevegind.R;

/**
 * This class provide generic alert dialog with spannable message
 * 
 *
 */
public class CommonSpanableAlertDialog {
	
	
	 /**
	  * Replaced on each showDialog call; the button listeners dismiss whichever dialog it holds at
	  * click time.
	  */
	 AlertDialog dialog;
	 private RestoCustomListener listener;
	 SpannableListener spannableListener;

	 /**
	  * When true, showDialog reveals btnQuitPopup, which only dismisses the dialog.
	  */
	 boolean showQuitButton = false;
	 boolean hideAlertIcon = false;
	 /**
	  * When true, addClickPart also resizes, centres and bolds parts of the message.
	  */
	 boolean isMultiTextSpannable = false;

	 public CommonSpanableAlertDialog(RestoCustomListener listener, SpannableListener spannableListener, boolean isMultiTextSpannable, boolean hideAlertIcon) {
		this.listener = listener;
		this.spannableListener = spannableListener;
		this.isMultiTextSpannable= isMultiTextSpannable;
		this.hideAlertIcon = hideAlertIcon;
	 }

	public void showDialog(Activity activity, String message, String positiveActionText, String negativeActionText) {

		LayoutInflater factory = activity.getLayoutInflater();
		final View alertDilogView = factory.inflate(R.layout.common_alert_dialog, null);

		dialog  = new AlertDialog.Builder(activity).create();
		dialog.setView(alertDilogView);

		boolean isMasterApp = AndroidAppUtil.isMasterApp();
		String restoName = null;
		// A blank cached restaurant name also falls back to app_name.
		if(isMasterApp)
			restoName  =  activity.getResources().getString(R.string.app_name);
		else
			restoName  =  RestoAppCache.getAppState(activity).getSelectedRestoName();

		if(AndroidAppUtil.isBlank(restoName))
			restoName  =  activity.getResources().getString(R.string.app_name);

		TextView header = (TextView)alertDilogView.findViewById(R.id.txtViewHeaderTitle);
		int headerTextColor = (isMasterApp)? Color.WHITE: AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
		header.setTextColor(headerTextColor);
		header.setText(restoName);

		TextView dialogContent =(TextView) alertDilogView.findViewById(R.id.txtViewDialogContent);
		dialogContent.setTextColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR"));

		// String.valueOf turns a null message into the text "null" rather than failing.
		SpannableStringBuilder style = addClickPart(String.valueOf(message));

		dialogContent.setText(style);
		// LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
		// would not respond.
		dialogContent.setMovementMethod(LinkMovementMethod.getInstance());

		// hideAlertIcon removes every compound drawable. Otherwise the help icon is set only when
		// both button texts are non-blank, and the layout's own drawable stays in other cases.
		if(hideAlertIcon) {
			dialogContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if(!AndroidAppUtil.isBlank(positiveActionText) && !AndroidAppUtil.isBlank(negativeActionText)) {
			dialogContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_help,0,0,0);
		}

		Button positiveBtn =(Button) alertDilogView.findViewById(R.id.btnPositive);
		positiveBtn.setText(positiveActionText);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDialogButtonClicked(true);
				dialog.dismiss();
			}
		});

		// A blank negative text leaves a one-button dialog.
		if(!AndroidAppUtil.isBlank(negativeActionText)) {
			Button negativeBtn =(Button) alertDilogView.findViewById(R.id.btnNegative);
			negativeBtn.setText(negativeActionText);
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDialogButtonClicked(false);
					dialog.dismiss();
				}
			});
		} else{
			Button negativeBtn = alertDilogView.findViewById(R.id.btnNegative);
			negativeBtn.setVisibility(View.GONE);
		}
		if(showQuitButton) {
			View quitPopupBtn = alertDilogView.findViewById(R.id.btnQuitPopup);
			quitPopupBtn.setVisibility(View.VISIBLE);
			quitPopupBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}

		// Skips showing when the activity is finishing, so no window is added to a closing screen.
		if(!activity.isFinishing()){
			dialog.show();
		}

	}
	// This methd used to add the click listerner for text between () and make it spannable
	private SpannableStringBuilder addClickPart(String message) {
		// Walks each "(...)" pair in turn. For "Call (Main St) or (Elm)", idx1=5 and idx2=14 span
		// "(Main St)"; the next search from 14 gives idx1=18 and idx2=23 for "(Elm)". Tapping the
		// first link passes "Main St".
		SpannableStringBuilder ssb = new SpannableStringBuilder(message);

		int idx1 = message.indexOf("(");
		while (idx1 != -1) {
			// When no ")" follows, indexOf returns -1 and idx2 becomes 0, so the unclosed "(" and
			// the rest of the message are left as plain text.
			int idx2 = message.indexOf(")", idx1) + 1;
			if (idx2 == 0) {
				break;
			}

			// These positions come from the first '-', ':' and ')' in the whole message, not from
			// the current pair, so every pass reapplies the same spans.
			if(isMultiTextSpannable) {
				ssb.setSpan(new RelativeSizeSpan(1.1f), 0, message.indexOf('-') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new RelativeSizeSpan(1.1f), message.indexOf(')') + 1, message.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.indexOf(':'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), message.indexOf(')'), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), message.indexOf(':'), message.indexOf(')'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), 28, message.indexOf("(") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			final String clickString = message.substring(idx1, idx2);

			ClickableSpan clickableSpan = new ClickableSpan() {

				@Override
				public void onClick(View view) {
					// Removes every parenthesis, including any nested ones.
					String textToSearch = clickString.replaceAll("[()]","");
					spannableListener.onTextClickListener(textToSearch);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Overriding without calling super keeps the blue colour but skips
					// ClickableSpan's default underline.
					ds.setColor(Color.BLUE);
				}
			};

			ssb.setSpan(clickableSpan, idx1, idx2, 0);

			// The next search starts just after this pair's closing ")".
			idx1 = message.indexOf("(", idx2);
		}

		return ssb;
	}
}
