/*
 * Keeps a single RadioButton checked among all RadioButtons anywhere below this layout, including
 * ones nested inside child rows. Each RadioButton is found when its subtree is added through
 * addView, given an id if it lacks one, and hooked to one shared child listener. That listener
 * unchecks the previously checked button and records the new id in checkedId, which check and
 * clearCheck also update. Programmatic unchecking raises protectFromCheckedChange around
 * setChecked so the shared listener ignores it, and every change of checkedId goes through
 * setCheckedId, which notifies the outer listener.
 */
package com.ralnodor.changdian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group that keeps one RadioButton checked among all RadioButtons at any depth inside it
 * (buttons may sit in nested rows).
 */
public class MyRadioGroup extends LinearLayout {
    /**
     * Id of the checked button, or View.NO_ID while nothing is checked.
     */
    private int checkedId = View.NO_ID;
    /**
     * True only while this class itself calls setChecked, so childListener skips the change it
     * causes.
     */
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = (buttonView, isChecked) -> {
        // Only a user-driven check acts: uncheck events and this class's own setChecked calls
        // return early.
        if (protectFromCheckedChange || !isChecked) {
            return;
        }
        if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
            setCheckedStateForView(checkedId, false);
        }
        setCheckedId(buttonView.getId());
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ViewGroup's other addView overloads, and XML inflation, all end up in this
        // three-argument form, so every added subtree is scanned here.
        trackRadioButtons(child);
    }

    private void trackRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A generated id lets findViewById locate the button later when it must be unchecked.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                // If several added buttons arrive already checked, the last one scanned stays
                // checked and the earlier one is unchecked.
                if (checkedId != View.NO_ID && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this group's whole subtree, so nested buttons are reached; an id
        // that is not a RadioButton is ignored.
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    /**
     * Checks the RadioButton with the given id (View.NO_ID clears the selection).
     */
    public void check(int id) {
        // Checking the current id again does nothing, but View.NO_ID always passes, so clearCheck
        // notifies the listener even when nothing was checked.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
