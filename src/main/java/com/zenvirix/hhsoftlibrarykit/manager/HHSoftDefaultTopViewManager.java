/*
 * Builds a title bar in code from the shared static style mTopViewInfo. It is a vertical
 * LinearLayout holding a RelativeLayout bar, with back text on the left, a centered single-line
 * title and more text on the right, followed by a divider line. Bar height and padding are dp
 * values turned into pixels with the screen density, while the divider height is used as raw
 * pixels. The style is read only in the constructor, so it must be set before a manager is built,
 * and later changes reach only bars built afterwards. The getters hand out the views for callers
 * to fill with text and listeners.
 */
package com.zenvirix.hhsoftlibrarykit.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftTopViewInfo;

/**
 * 默认的顶部View：返回、标题、更多和底部分割线
 */
public class HHSoftDefaultTopViewManager {
    /**
     * Static and mutable, so every bar built after a change picks that change up.
     */
    public static HHSoftTopViewInfo mTopViewInfo = new HHSoftTopViewInfo();

    private LinearLayout mTopView;
    private TextView mBackTextView;
    private TextView mTitleTextView;
    private TextView mMoreTextView;
    private View mLineView;

    public HHSoftDefaultTopViewManager(Context context) {
        HHSoftTopViewInfo info = mTopViewInfo;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 12 dp to pixels, rounded to the nearest: at density 2.0 it is 24, at 1.5 it is
        // 18.
        int padding = (int) (12 * density + 0.5f);

        mTopView = new LinearLayout(context);
        mTopView.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout barLayout = new RelativeLayout(context);
        // Color.parseColor throws IllegalArgumentException when a color string in the style cannot
        // be parsed.
        barLayout.setBackgroundColor(Color.parseColor(info.topBackgroundColor));
        // The bar height is in dp: a height of 48 at density 3.0 gives 144 px.
        mTopView.addView(barLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (info.topViewHeight * density + 0.5f)));

        mBackTextView = new TextView(context);
        mBackTextView.setGravity(Gravity.CENTER_VERTICAL);
        mBackTextView.setPadding(padding, 0, padding, 0);
        // Sets only a left drawable; 0 for the other three sides means none.
        mBackTextView.setCompoundDrawablesWithIntrinsicBounds(info.backLeftDrawable, 0, 0, 0);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        barLayout.addView(mBackTextView, backParams);

        mTitleTextView = new TextView(context);
        mTitleTextView.setGravity(Gravity.CENTER);
        // Kept to one line with an end ellipsis, so a long title is cut instead of wrapping.
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.titleSize);
        mTitleTextView.setTextColor(Color.parseColor(info.titleTextColor));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 两侧留出返回和更多的位置，标题保持居中
        titleParams.leftMargin = padding * 5;
        // Each margin is five paddings, 60 dp, so a back or more view wider than that can overlap
        // the title.
        titleParams.rightMargin = padding * 5;
        barLayout.addView(mTitleTextView, titleParams);

        mMoreTextView = new TextView(context);
        mMoreTextView.setGravity(Gravity.CENTER);
        mMoreTextView.setPadding(padding, 0, padding, 0);
        mMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.moreSize);
        mMoreTextView.setTextColor(Color.parseColor(info.moreTextColor));
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        barLayout.addView(mMoreTextView, moreParams);

        mLineView = new View(context);
        mLineView.setBackgroundColor(Color.parseColor(info.topLineColor));
        // Divider height is taken as pixels, with no density conversion.
        mTopView.addView(mLineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                info.topLineHeight));
    }

    public ViewGroup topView() {
        return mTopView;
    }

    public TextView backTextView() {
        return mBackTextView;
    }

    public TextView titleTextView() {
        return mTitleTextView;
    }

    public TextView moreTextView() {
        return mMoreTextView;
    }

    public View lineView() {
        return mLineView;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also removes the divider's height from the
     * layout.
     */
    public void lineViewVisibility(int visibility) {
        mLineView.setVisibility(visibility);
    }
}
