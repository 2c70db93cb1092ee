/*
 * A RadioButton that draws its text in a font loaded from the app's assets. The shorter
 * constructors chain to the three-argument one, which uses the platform radio button style by default.
 * That constructor reads the font file name from the first RadioTextFont attribute and uses
 * clanpro.ttf when the attribute is blank or absent.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.elvania.common.util.AppUtil;
import com.elvania.restaurant.genericresto.R;

public class FontRadioButton extends RadioButton {

	Typeface typeface;

	public FontRadioButton(Context context) {
		this(context, null);
	}

	public FontRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public FontRadioButton(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioTextFont);
		String fontName = null;
		if(a != null) {
			fontName = a.getString(0);
			a.recycle();
		}			
		if(AppUtil.isBlank(fontName))
			fontName = "clanpro.ttf";
		
		typeface = Typeface.createFromAsset(context.getAssets(), fontName);
		if(a != null) {
			setTypeface(typeface);
		}			
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
