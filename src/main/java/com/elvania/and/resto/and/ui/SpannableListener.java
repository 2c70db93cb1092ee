package com.elvania.and.resto.and.ui;

/**
 * Told by CommonSpanableAlertDialog which clickable text (e.g. a phone number) the user tapped.
 */
public interface SpannableListener {

	void onTextClickListener(String text);

}
