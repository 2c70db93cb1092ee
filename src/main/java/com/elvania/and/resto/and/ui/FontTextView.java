/*
 * A TextView whose typeface is loaded from an asset file named by the first FontText attribute,
 * with roboto.ttf used when that attribute is blank or missing. Both shorter constructors chain to
 * the three-argument one, passing null attributes and a zero default style, so every instance gets
 * the font set during construction.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.restaurant.genericresto.R;

public class FontTextView extends TextView {
	
	Typeface typeface = null;
	
	public FontTextView(Context context) {
		this(context, null);
	}

	public FontTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontText);
		String fontName = null;
		if(a != null) {
			fontName = a.getString(0);
			a.recycle();
		}			
		if(AppUtil.isBlank(fontName))
			fontName = "roboto.ttf";
		
		 typeface = Typeface.createFromAsset(context.getAssets(), fontName);
		if(typeface != null) {
			setTypeface(typeface);
		}		
	}
}
