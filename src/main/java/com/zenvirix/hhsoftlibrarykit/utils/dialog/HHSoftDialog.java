/*
 * Builds a message dialog entirely in code from a Builder's settings: a rounded white panel with
 * centered text and, when button texts are set, a row of negative and positive buttons. The
 * constructor reads the builder once for the layout but keeps it, so a click later looks up the
 * callbacks and the autoDismiss flag. Each click runs the matching callback, then onAny, then
 * dismisses unless autoDismiss is false.
 */
package com.zenvirix.hhsoftlibrarykit.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;

/**
 * A message dialog with up to two buttons, built in code. A button without text is hidden.
 */
public class HHSoftDialog extends Dialog {

    /**
     * Receives the dialog and the pressed button; the same type serves the positive, negative and
     * onAny callbacks.
     */
    public interface SingleButtonCallback {
        void onClick(HHSoftDialog dialog, HHSoftDialogActionEnum which);
    }

    /**
     * Kept after construction; onButtonClick reads the callbacks and autoDismiss from it at click
     * time.
     */
    private final Builder builder;

    private HHSoftDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, since the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 8dp corner radius; the transparent window background set later lets these corners show.
        background.setCornerRadius(HHSoftDensityUtils.dip2px(context, 8));
        root.setBackground(background);

        TextView contentView = new TextView(context);
        int padding = HHSoftDensityUtils.dip2px(context, 20);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(color(builder.contentColorRes, 0xFF333333));
        contentView.setText(builder.content);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // An empty or null text hides its button; with both texts empty there is no divider and no
        // button row.
        boolean showNegative = !TextUtils.isEmpty(builder.negativeText);
        boolean showPositive = !TextUtils.isEmpty(builder.positiveText);
        if (showNegative || showPositive) {
            // A one-pixel-high line separating the message from the buttons.
            root.addView(divider(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (showNegative) {
                buttons.addView(button(context, builder.negativeText, color(builder.negativeColorRes, 0xFF999999),
                        HHSoftDialogActionEnum.NEGATIVE));
            }
            // The vertical one-pixel divider goes between the buttons only when both exist.
            if (showNegative && showPositive) {
                buttons.addView(divider(context), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (showPositive) {
                buttons.addView(button(context, builder.positiveText, color(builder.positiveColorRes, 0xFF333333),
                        HHSoftDialogActionEnum.POSITIVE));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is four fifths of the screen, e.g. 1080px gives 864px; the height follows the
        // content.
        getWindow().setLayout(HHSoftScreenUtils.screenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCancelable(builder.cancelable);
        // Applied only when cancelable, since enabling touch-outside cancelling on a Dialog also
        // makes it cancelable.
        if (builder.cancelable) {
            setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
    }

    /**
     * A resource id of 0 means unset and selects the given default ARGB color.
     */
    private int color(int colorRes, int defaultColor) {
        return colorRes == 0 ? defaultColor : builder.context.getColor(colorRes);
    }

    /**
     * A flat light grey view; the caller's layout params make it a one-pixel line, either across
     * or down.
     */
    private static View divider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFE5E5E5);
        return view;
    }

    private TextView button(Context context, CharSequence text, int textColor, final HHSoftDialogActionEnum which) {
        TextView view = new TextView(context);
        int padding = HHSoftDensityUtils.dip2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(textColor);
        view.setText(text);
        // Zero width with weight 1 splits the row equally between the shown buttons.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(v -> onButtonClick(which));
        return view;
    }

    private void onButtonClick(HHSoftDialogActionEnum which) {
        // Any action other than POSITIVE uses onNegative.
        SingleButtonCallback callback = HHSoftDialogActionEnum.POSITIVE == which ? builder.onPositive : builder.onNegative;
        if (callback != null) {
            callback.onClick(this, which);
        }
        if (builder.onAny != null) {
            builder.onAny.onClick(this, which);
        }
        // With autoDismiss false the dialog stays open, and a callback must dismiss it.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Shown as given; null leaves the text view empty.
         */
        private CharSequence content;
        /**
         * The colorRes fields hold color resource ids; 0, their default, keeps the built-in
         * colors.
         */
        private int contentColorRes;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColorRes;
        private int negativeColorRes;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onAny;
        /**
         * Defaults: the dialog is cancelable, can be cancelled by touching outside, and closes
         * after any button click.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        public Builder positiveText(int strRes) {
            // Resolved now with getText, which keeps any styling in the string resource.
            this.positiveText = context.getText(strRes);
            return this;
        }

        public Builder negativeText(int strRes) {
            this.negativeText = context.getText(strRes);
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Creates the dialog without showing it; show() builds and shows in one step.
         */
        public HHSoftDialog build() {
            return new HHSoftDialog(this);
        }

        public HHSoftDialog show() {
            HHSoftDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
