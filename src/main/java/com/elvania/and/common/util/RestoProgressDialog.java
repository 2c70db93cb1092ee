package com.elvania.and.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog in the given theme showing the given message.
 */
public class RestoProgressDialog extends ProgressDialog {

	public RestoProgressDialog(Context context, int theme, String msg) {
		super(context, theme);
		setMessage(msg);
	}
}
