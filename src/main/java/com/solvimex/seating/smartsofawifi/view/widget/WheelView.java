/*
 * Draws up to three lines of text centred in the view, with the adapter's current item in the
 * middle row and its neighbours one row above and below. WheelView and WheelAdapter point at each
 * other: setAdapter sets the adapter's back-reference, and notifyDataSetChanged uses it to redraw.
 * The wanted height is a fixed row height times the row count.
 */
package com.solvimex.seating.smartsofawifi.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows the lines of its adapter as a wheel: the current item in the middle row, larger and in
 * the accent colour, with its neighbours above and below in smaller grey text.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 3;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;

    private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        mItemPaint.setColor(Color.GRAY);
        mItemPaint.setTextSize(sp(14));
        mCurrentPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        mCurrentPaint.setTextSize(sp(18));
        mCurrentPaint.setFakeBoldText(true);
        // Each row is twice the large text size, so the 18sp current item has room; where 18sp is
        // 54px, a row is 108px and three rows need 324px plus padding.
        mRowHeight = sp(18) * 2;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setAdapter(WheelAdapter adapter) {
        // Clearing the old adapter's back-reference stops its notifyDataSetChanged from redrawing
        // this view once it has been replaced.
        if (mAdapter != null) {
            mAdapter.mView = null;
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.mView = this;
        }
        invalidate();
    }

    public void setCurrentItem(int index) {
        // The index is stored as given and not checked here; onDraw clamps it into 0..count-1.
        mCurrentItem = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this wanted height under an AT_MOST spec unless the parent allows
        // less, and an EXACTLY spec replaces it.
        int height = (int) (mRowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        int count = mAdapter.getItemCount();
        // With 5 items, an mCurrentItem of 7 draws item 4 in the middle, and -2 draws item 0.
        int current = Math.max(0, Math.min(mCurrentItem, count - 1));
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int half = VISIBLE_ROWS / 2;
        // half is 1, so i runs from current-1 to current+1; a row past either end, or a null item,
        // is skipped and leaves a gap rather than wrapping around.
        for (int i = current - half; i <= current + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            String text = mAdapter.getItem(i);
            if (text == null) {
                continue;
            }
            Paint paint = i == current ? mCurrentPaint : mItemPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float rowCenter = centerY + (i - current) * mRowHeight;
            // Subtracting the mean of ascent (negative) and descent shifts the baseline so the
            // glyphs sit centred on rowCenter, for either paint.
            canvas.drawText(text, centerX, rowCenter - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    /**
     * Supplies the lines; notifyDataSetChanged redraws the WheelView it is set on.
     */
    public static abstract class WheelAdapter {
        /**
         * Set only by WheelView.setAdapter and null while detached, in which case
         * notifyDataSetChanged does nothing.
         */
        private WheelView mView;

        protected abstract int getItemCount();

        protected abstract String getItem(int position);

        public void notifyDataSetChanged() {
            if (mView != null) {
                mView.invalidate();
            }
        }
    }
}
