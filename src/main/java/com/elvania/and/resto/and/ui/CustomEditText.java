/*
 * Extends the EditText so that releasing the back key while the soft keyboard is shown also
 * removes focus from the field. Returning false lets the key still reach the input method, which
 * closes the keyboard.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {


    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is handled, so the press of the back key passes through unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.clearFocus();
            return false; //so that keyboard will still pop down too
        }
        return super.dispatchKeyEvent(event);
    }
}
