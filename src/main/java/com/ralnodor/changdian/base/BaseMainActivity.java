/*
 * Builds its whole screen in code: a fragment container filling the space above a horizontal
 * RadioGroup, with one equal-width button per name from getItemNames. Checking a button runs the
 * change listener, which maps the view ID back to a tab index, asks onItemChecked, and then either
 * shows that tab's fragment or restores the previous check. Fragments are created lazily through
 * getFragment and tagged by index, then only shown or hidden, so each keeps its state while other
 * tabs are visible. currentIndex records the shown tab and is saved across recreation, so onCreate
 * checks the saved tab, or tab 0.
 */
package com.ralnodor.changdian.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralnodor.changdian.R;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;

/**
 * Main page frame: a fragment host above a bottom bar of radio buttons, one tab per item name.
 * Every checkedID passed to the hooks is the 0-based tab index.
 */
public abstract class BaseMainActivity extends HHSoftUIBaseActivity {
    private static final String KEY_CURRENT_TAB = "base_main_current_tab";
    private static final String TAG_PREFIX = "base_main_tab_";
    private RadioGroup radioGroup;
    private RadioButton[] radioButtons;
    /**
     * Stays -1 until a fragment has been shown; the listener compares against it to skip
     * re-checking the visible tab.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout fragmentLayout = new FrameLayout(this);
        fragmentLayout.setId(R.id.ui_main_fragment_container);
        // Height 0 with weight 1 lets the container take all the height the bottom bar leaves.
        rootLayout.addView(fragmentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        Drawable background = getMainBottomBackgroundDrawable();
        if (background == null) {
            radioGroup.setBackgroundColor(Color.WHITE);
        } else {
            radioGroup.setBackground(background);
        }
        String[] names = getItemNames();
        int[] drawableIDs = getDrawableIDs();
        // getDrawableIDs must return at least as many IDs as there are names, or the loop below
        // throws on drawableIDs[i].
        radioButtons = new RadioButton[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each call must return a new button, since a view can be added to only one parent.
            RadioButton radioButton = getItemStyle();
            radioButton.setId(View.generateViewId());
            // Generated IDs differ on each creation, so the checked button is restored through
            // KEY_CURRENT_TAB below rather than by view state.
            radioButton.setSaveEnabled(false);
            radioButton.setText(names[i]);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableIDs[i], 0, 0);
            radioGroup.addView(radioButton, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            radioButtons[i] = radioButton;
        }
        rootLayout.addView(radioGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerView().addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int index = indexOf(checkedId);
            // Example: a refused tab re-checks radioButtons[currentIndex], which calls back here
            // with index equal to currentIndex and returns; clearCheck calls back with -1, for
            // which indexOf gives -1.
            if (index < 0 || index == currentIndex) {
                return;
            }
            if (onItemChecked(index)) {
                showFragment(index);
            } else if (currentIndex >= 0) {
                radioButtons[currentIndex].setChecked(true);
            } else {
                group.clearCheck();
            }
        });
        checkItem(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_CURRENT_TAB, 0));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores 0 when no tab has been shown yet, so a restore never asks for index -1.
        outState.putInt(KEY_CURRENT_TAB, Math.max(currentIndex, 0));
    }

    private int indexOf(int viewID) {
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].getId() == viewID) {
                return i;
            }
        }
        return -1;
    }

    private void showFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Commits run asynchronously, so pending ones are run first, letting findFragmentByTag see
        // fragments added by earlier tab switches.
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_PREFIX + index);
        if (fragment == null) {
            fragment = getFragment(index);
            // A null from getFragment adds nothing, yet the other tabs are still hidden and
            // currentIndex still moves to this index.
            if (fragment != null) {
                transaction.add(R.id.ui_main_fragment_container, fragment, TAG_PREFIX + index);
            }
        } else {
            transaction.show(fragment);
        }
        for (int i = 0; i < radioButtons.length; i++) {
            Fragment other = fragmentManager.findFragmentByTag(TAG_PREFIX + i);
            if (i != index && other != null) {
                transaction.hide(other);
            }
        }
        // Allows the switch even after the state has been saved, where commit would throw.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    /**
     * Selects the tab at index (ignored when out of range).
     */
    protected void checkItem(int index) {
        if (index >= 0 && index < radioButtons.length) {
            radioGroup.check(radioButtons[index].getId());
        }
    }

    /**
     * Called before the tab at checkedID is shown; returning false keeps the current tab.
     */
    protected boolean onItemChecked(int checkedID) {
        return true;
    }

    protected abstract int[] getDrawableIDs();

    protected abstract Drawable getMainBottomBackgroundDrawable();

    protected abstract String[] getItemNames();

    protected abstract RadioButton getItemStyle();

    protected abstract Fragment getFragment(int checkedID);
}
