package com.elvania.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the renamed copy of an expandable-layout library, which no registry here serves: a
 * RelativeLayout whose content shows only while it is expanded. Collapsed, it keeps its visibility
 * but measures zero high, so a caller can still show or hide the whole option with setVisibility.
 * It starts collapsed; the payment options open it with setExpanded or manualToggle.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

	private boolean expanded;

	public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestLayout();
	}

	public void manualToggle() {
		setExpanded(!expanded);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!expanded) {
			setMeasuredDimension(getMeasuredWidth(), 0);
		}
	}
}
