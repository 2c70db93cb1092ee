package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the pre-AndroidX flexbox-layout 1.x, which no registry here serves (only the
 * AndroidX 3.x): a RecyclerView layout manager that places the items left to right in rows,
 * starting a new row when the next item does not fit the width. It lays out every item and does not
 * scroll; the RecyclerView measures to the rows' height.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

	public FlexboxLayoutManager(Context context) {
	}

	/**
	 * Wrapping rows ({@link FlexDirection#ROW}) are the only layout here, so there is nothing to
	 * switch.
	 */
	public void setFlexDirection(int flexDirection) {
	}

	/**
	 * Rows always wrap ({@link FlexWrap#WRAP}) here, so there is nothing to switch.
	 */
	public void setFlexWrap(int flexWrap) {
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int rowHeight = 0;
		for (int i = 0; i < state.getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
			int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
			if (left > getPaddingLeft() && left + width > right) {
				left = getPaddingLeft();
				top += rowHeight;
				rowHeight = 0;
			}
			layoutDecoratedWithMargins(child, left, top, left + width, top + height);
			left += width;
			rowHeight = Math.max(rowHeight, height);
		}
	}
}
