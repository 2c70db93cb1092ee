/*
 * An AppCompatButton drawing its text in the app's default asset font (clanpro.ttf, through
 * AndroidAppUtil.getTypeFaceAsset), set during construction from XML.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.elvania.and.common.util.AndroidAppUtil;

public class FontButton extends AppCompatButton {

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(AndroidAppUtil.getTypeFaceAsset(context, null));
	}
}
