/*
 * Draws a line under each line of text in a custom colour and width, then draws the text on top.
 * init reads the colour, width and font from XML attributes and sets a fixed bottom padding so the
 * line has room below the text. onDraw uses the layout's character positions to place one line
 * under each text line. The setters change the shared Paint and call invalidate, so the next draw
 * uses the new values.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

import com.elvania.common.util.AppUtil;
import com.elvania.restaurant.genericresto.R;

public class TextViewUnderLine extends AppCompatTextView {


    private Rect lineBoundsRect;

    private Paint underlinePaint;

    float mStrokeWidth;
    public TextViewUnderLine(final Context context) {
        this(context, null);
    }

    public TextViewUnderLine(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    Typeface typeface = null;
    public TextViewUnderLine(final Context context,
                             final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Defaults are a red line, a width of 2dp (density × 2, for example 6 px on a screen with
     * density 3), and the asset "roboto_bold.ttf" when customFont is blank. The bottom padding is
     * 10 raw pixels, not scaled by density, and it replaces any bottom padding set in XML.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        final float scale = context.getResources().getDisplayMetrics().density;
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewUnderLine, defStyle, 0);

        final int lineColor = a.getColor(R.styleable.TextViewUnderLine_lineColor, Color.RED);
        mStrokeWidth = a.getDimension(R.styleable.TextViewUnderLine_lineWidth, scale * 2);
        String customFont = a.getString(R.styleable.TextViewUnderLine_customFont);
        if(a!=null){
            customFont = a.getString(R.styleable.TextViewUnderLine_customFont);
        }
        a.recycle();

        lineBoundsRect = new Rect();
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(lineColor);
        underlinePaint.setStrokeWidth(mStrokeWidth);

        if(AppUtil.isBlank(customFont)){
            customFont = "roboto_bold.ttf";
        }
        typeface = Typeface.createFromAsset(context.getAssets(),customFont);
        if(typeface != null){
            this.setTypeface(typeface);
        }

        int padding = 10;
        this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }

    /**
     * Get the underline color
     *
     * @return the color of the underline
     */
    @ColorInt
    public int getUnderLineColor() {
        return underlinePaint.getColor();
    }

    /**
     * Set the underline color
     *
     * @param lineColor the lineColor of the underline
     */
    public void setUnderLineColor(@ColorInt int lineColor) {
        underlinePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * Get the line width
     *
     * @return the width of the underline
     */
    public float getUnderlineWidth() {
        return underlinePaint.getStrokeWidth();
    }

    /**
     * Set underlineWidth.
     *
     * @param lineWidth the width of the line
     */
    public void setUnderlineWidth(float lineWidth) {
        underlinePaint.setStrokeWidth(lineWidth);
        invalidate();
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        float textLeftBound;
        float textRightBound;


        final int lineCount = this.getLineCount();
        final Layout layout = this.getLayout();

        float xStart;
        float xStop;
        int lineBaseLine;
        // For each text line, the underline is drawn mStrokeWidth + 10 pixels below the baseline
        // returned by getLineBounds, so it falls inside the bottom padding. xStop is also moved 10
        // pixels further to the right.
        for (int i = 0; i < lineCount; i++) {
            lineBaseLine = this.getLineBounds(i, lineBoundsRect);

            final int lineStart = layout.getLineStart(i);
            final int lineEnd = layout.getLineEnd(i);

            textLeftBound = layout.getPrimaryHorizontal(lineStart);
            // Example: first character at x 0, second at 12, last character starting at 88 gives
            // 12 − 0 + 88 = 100, roughly the right edge of the text.
            textRightBound = layout.getPrimaryHorizontal(lineStart + 1) - textLeftBound // width of the first character
                    + layout.getPrimaryHorizontal(lineEnd - 1); // start of the last character

                // The layout's x positions do not include the view's left padding, so the compound
                // left padding is added to move the line into view coordinates.
                xStart = textLeftBound + getCompoundPaddingLeft();
                xStop = textRightBound + getCompoundPaddingLeft();

            int padding = 10; // same bottom padding as set in init()
            canvas.drawLine(xStart, lineBaseLine + mStrokeWidth + padding, 
                    xStop + padding, lineBaseLine + mStrokeWidth + padding, underlinePaint);
        }
        //finally draw the text
        super.onDraw(canvas);
    }


}
