/*
 * Builds a horizontal row of five ImageView stars whose on or off image follows mRating. Each
 * star's click handler sets the rating to that star's 1-based position and then reports it to the
 * listener. The editable flag starts from the android:clickable XML attribute and later follows
 * setClickable, which also passes it to every star. Both taps and setRating end in showStars, so
 * each change is redrawn the same way.
 */
package com.zenvirix.customview.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A bar of five stars showing a whole-number rating from 0 to 5 (5 by default). Tapping a star sets
 * the rating, unless the bar is display-only (android:clickable="false" or setClickable(false)).
 */
public class BaseRatingBar extends LinearLayout {
    /**
     * Namespace under which the framework's clickable attribute is looked up in the raw
     * AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int STAR_COUNT = 5;

    /**
     * Starts at the full count, so a bar that never gets setRating shows all five stars lit.
     */
    private float mRating = STAR_COUNT;
    private boolean mEditable = true;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            // Defaults to editable when the XML does not set android:clickable.
            mEditable = attrs.getAttributeBooleanValue(ANDROID_NS, "clickable", true);
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setAdjustViewBounds(true);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Copied into a final local for each loop pass, so star i sets rating i + 1; the third
            // star gives 3.
            final int rating = i + 1;
            star.setOnClickListener(v -> {
                if (!mEditable) {
                    return;
                }
                setRating(rating);
                if (mListener != null) {
                    // Fires after the redraw, with the stored value, and only for taps, not for
                    // setRating calls.
                    mListener.onRatingChange(this, mRating);
                }
            });
            // Each star's own clickable state starts in step with the flag read from XML.
            star.setClickable(mEditable);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        showStars();
    }

    /**
     * Rounds to a whole number of stars between 0 and 5.
     */
    public void setRating(float rating) {
        // Math.round turns the float into an int before clamping: 3.5 gives 4, 7.2 gives 5 and -1
        // gives 0, so mRating always holds a whole number.
        mRating = Math.max(0, Math.min(STAR_COUNT, Math.round(rating)));
        showStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * false makes the bar display-only.
     */
    @Override
    public void setClickable(boolean clickable) {
        // Changes the bar itself, the flag the click handlers check, and each star, so none of the
        // three disagree.
        super.setClickable(clickable);
        mEditable = clickable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    private void showStars() {
        // Star i is lit when i < mRating, so a rating of 3 lights indexes 0 to 2 and leaves 3 and
        // 4 off, and 0 lights none.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < mRating
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar bar, float rating);
    }
}
