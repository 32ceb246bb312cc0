/*
 * Shows a full-screen splash image and decides whether the privacy dialog is needed before moving
 * on to MainActivity. onCreate builds the view and reads two stored values: an optional local
 * image path and the privacy-consent flag. The first time the window gains focus,
 * onWindowFocusChanged branches once per instance, guarded by isDo. If consent is already stored
 * as "1", a 3-second CountDownTimer starts and then jumps to MainActivity. Otherwise a
 * non-cancelable dialog asks for consent: agreeing stores "1" and starts the same timer, and
 * disagreeing closes the splash.
 */
package com.ralnodor.changdian.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页
 */
public class SplashActivity extends HHSoftUIBaseActivity {

    /**
     * Created only once consent is "1"; onDestroy cancels it so a pending jump cannot outlive the
     * activity.
     */
    private CountDownTimer timer;
    private ImageView mSplashImageView;
    /**
     * Set on the first focus gain so later focus changes, such as returning from the agreement
     * pages or closing the dialog, do not restart the flow; it is saved and restored under the key
     * "isDo".
     */
    private boolean isDo = false;
    //持续时间3秒
    private long countDownTime = 3000;

    /**
     * Holds "1" once the user has agreed; initValues seeds "0" as its default, and the agree
     * button sets it to "1" directly so the check in allPermissionsOkjustPage passes without
     * reading storage again.
     */
    private String isAgreePricacyProtect;

    /**
     * Built lazily on first use and reused afterwards, so repeated calls only show the existing
     * dialog.
     */
    private Dialog protectDialog;

    private String spanColor = "#FFC600";

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_splash, null);
        mSplashImageView = view.findViewById(R.id.hh_img_splash);
        return view;
    }

    /**
     * 每次onCreate的时候重新读取本地保存的值
     */
    private void initValues() {
        Map<String, String> map = new HashMap<>();
        map.put("preference_splash_drawable_local_path", "");
        map.put(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT, "0");
        // The keys are seeded with "" and "0" before getInfo reads into the same map, and the rest
        // of this method reads its results back from that map.
        SharedPreferencesUtils.getInfo(getPageContext(), map);
        isAgreePricacyProtect = map.get(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT);
        String localPath = map.get("preference_splash_drawable_local_path");
        if (!TextUtils.isEmpty(localPath)) {
            try {
                // If the image at the stored path fails to load, Glide shows the bundled splash
                // drawable instead.
                Glide.with(this).load(localPath).error(getSplashImageID()).into(mSplashImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no stored path, the bundled drawable is set straight away, so the screen is
            // never blank.
            mSplashImageView.setImageResource(getSplashImageID());
        }
    }

    /**
     * 跳用户协议
     */
    private void jumpToUserAgreement() {
        Intent itt = new Intent(getPageContext(), WebViewHelperActivity.class);
        itt.putExtra("title", getString(R.string.privacy_appointment));
        // The "explainId" values "8" here and "7" for the privacy page make WebViewHelperActivity
        // fetch the matching page URL from the server.
        itt.putExtra("explainId", "8");
        startActivity(itt);
    }

    /**
     * 跳隐私
     */
    private void jumpToUserPrivacy() {
        Intent itt = new Intent(getPageContext(), WebViewHelperActivity.class);
        itt.putExtra("title", getString(R.string.privacy_policy));
        itt.putExtra("explainId", "7");
        startActivity(itt);
    }

    /**
     * 跳转到下界面
     */
    private void jumpToNextActivity() {
        startActivity(new Intent(getPageContext(), MainActivity.class));
        // Finishing the splash keeps it off the back stack, so pressing back in MainActivity does
        // not return to it.
        finish();
    }

    /**
     * 获取启动页图片id，项目中的启动页一般有启动图/闪屏两种
     */
    private int getSplashImageID() {
        // 真实屏幕高度
        int realScreenHeight = HHSoftScreenUtils.realScreenHeight(getPageContext());
        if (realScreenHeight > 1920) {
            //应该启动图的
        }
        //闪屏
        return R.drawable.splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags must be set before content is added to the window, which is
        // why these lines run ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The dialog and the countdown end with the old instance, so a recreated one (missing key
        // read as false) starts the startup flow again.
        if (savedInstanceState != null) {
            isDo = savedInstanceState.getBoolean("isDo", false);
        }
        // Clears the base activity's top bar so the splash image fills the screen.
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initValues();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //重写此方法和onSaveInstanceState方法
        super.onRestoreInstanceState(savedInstanceState);
        isDo = savedInstanceState.getBoolean("isDo", false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        savedInstanceState.putBoolean("isDo", isDo);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled with its activity, so a pending jump cannot fire after the user
        // has left or from an instance that was recreated.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gains are ignored once isDo is set, and focus losses are always ignored.
        if (!hasFocus || isDo) {
            return;
        }
        isDo = true;
        if ("1".equals(isAgreePricacyProtect)) {
            checkPermissions();
        } else {
            showPrivacyProtectDialog();
        }
    }

    /**
     * 加载后台配置并开始倒计时
     */
    private void checkPermissions() {
        //相关配置从后台加载
        loadImageFromServer();
        allPermissionsOkjustPage();
    }

    /**
     * 已同意隐私协议则倒计时后跳转，否则弹出隐私协议
     */
    private void allPermissionsOkjustPage() {
        if ("1".equals(isAgreePricacyProtect)) {
            // The 1000 ms tick interval has no effect because onTick is empty; only onFinish,
            // called after countDownTime (3000 ms), matters.
            timer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    jumpToNextActivity();
                }
            };
            timer.start();
        } else {
            showPrivacyProtectDialog();
        }
    }

    /**
     * 用户隐私协议还没同意
     */
    private void showPrivacyProtectDialog() {
        if (protectDialog == null) {
            protectDialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
            View view = View.inflate(getPageContext(), R.layout.dialog_privacy_protect, null);
            protectDialog.setContentView(view);

            WindowManager.LayoutParams attributes = protectDialog.getWindow().getAttributes();
            // The dialog is 80% of the screen width, e.g. 1080 px wide on a 1080 px screen gives
            // 864 px.
            attributes.width = HHSoftScreenUtils.screenWidth(getPageContext()) * 4 / 5;
            protectDialog.getWindow().setAttributes(attributes);
            // With cancelable off, the back key cannot close the dialog; only the agree and
            // disagree buttons can.
            protectDialog.setCancelable(false);
            TextView serviceAgreementView = view.findViewById(R.id.tv_dpp_service_agreement);
            TextView disagreeView = view.findViewById(R.id.tv_dpp_disagree);
            TextView agreeView = view.findViewById(R.id.tv_dpp_agree);
            String serviceAgreementHint = getString(R.string.privacy_protect_hint);
            SpannableString serviceAgreementHintSpannable = new SpannableString(serviceAgreementHint);
            // The hint must contain 《…》 pairs: the first pair, brackets included, links to the
            // privacy page, and the last pair links to the user agreement. For a hint shaped like
            // "A《X》B《Y》", the spans cover 《X》 and 《Y》; with only one pair, both spans cover the
            // same text.
            serviceAgreementHintSpannable.setSpan(new UnderLineClickSpan() {

                @Override
                public void onClick(View view) {
                    jumpToUserPrivacy();
                }
            }, serviceAgreementHint.indexOf("《"), serviceAgreementHint.indexOf("》") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            serviceAgreementHintSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(spanColor)),
                    serviceAgreementHint.indexOf("《"), serviceAgreementHint.indexOf("》") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //第二个设置span
            serviceAgreementHintSpannable.setSpan(new UnderLineClickSpan() {

                @Override
                public void onClick(View view) {
                    jumpToUserAgreement();
                }
            }, serviceAgreementHint.lastIndexOf("《"), serviceAgreementHint.lastIndexOf("》") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            serviceAgreementHintSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(spanColor)),
                    serviceAgreementHint.lastIndexOf("《"), serviceAgreementHint.lastIndexOf("》") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            serviceAgreementView.setText(serviceAgreementHintSpannable);
            serviceAgreementView.setHighlightColor(Color.TRANSPARENT);
            // ClickableSpan only reacts to taps when the TextView uses LinkMovementMethod; the
            // transparent highlight removes the tap background.
            serviceAgreementView.setMovementMethod(LinkMovementMethod.getInstance());

            disagreeView.setOnClickListener(v -> {
                protectDialog.dismiss();
                // Declining closes the splash without storing anything, so the dialog appears
                // again on the next launch.
                finish();
            });
            agreeView.setOnClickListener(v -> {
                protectDialog.dismiss();
                // Storing "1" makes later launches skip the dialog and start the timer directly.
                SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT,
                        "1");
                isAgreePricacyProtect = "1";
                checkPermissions();
            });
        }
        if (!protectDialog.isShowing()) {
            protectDialog.show();
        }

    }

    /**
     * Draws the clickable text in the paint's link color without an underline or shadow.
     */
    public abstract class UnderLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); // 去掉下划线
            ds.clearShadowLayer();
        }
    }

    private void loadImageFromServer() {
    }
}
