package com.google.android.flexbox;

/**
 * Stand-in for the pre-AndroidX flexbox-layout 1.x, which no registry here serves (only the
 * AndroidX 3.x): whether a {@link FlexboxLayoutManager} wraps its rows; it always does here.
 */
public final class FlexWrap {

	public static final int WRAP = 1;

	private FlexWrap() {
	}
}
