/*
 * ListView whose measured height is capped at mMaxHeight pixels when that is above 0; with 0 it
 * measures normally.
 */
package com.zenvirix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose height is capped at mMaxHeight pixels when that is set (> 0).
 */
public class LimitMaxHeightListView extends ListView {
    private int mMaxHeight;

    public LimitMaxHeightListView(Context context) {
        super(context);
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * requestLayout makes the new cap take effect on the next measure.
     */
    public void setmMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // The parent's height spec is replaced: a list with 900px of rows and a cap of 600
            // measures 600 and scrolls, while a shorter list keeps its own height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
