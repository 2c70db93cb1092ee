package com.google.android.flexbox;

/**
 * Stand-in for the pre-AndroidX flexbox-layout 1.x, which no registry here serves (only the
 * AndroidX 3.x): the main axis of a {@link FlexboxLayoutManager}; only rows exist here.
 */
public final class FlexDirection {

	public static final int ROW = 0;

	private FlexDirection() {
	}
}
