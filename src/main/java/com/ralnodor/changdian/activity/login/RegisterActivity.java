/*
 * Registers a new account. The send button asks LoginDataManager.getCode for a code with type "1"
 * and on response code 100 starts a 120 countdown on the button. The register button checks the
 * fields and the agreement flag, then calls LoginDataManager.register with the phone, password,
 * code and client ID. On code 100 it saves the returned RegisterInfo as the login info, passes its
 * pickup code to RegisterSuccessActivity and finishes. The agreement link opens
 * WebViewHelperActivity, and the agreement row toggles isAgree and its icon.
 */
package com.ralnodor.changdian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.countdown.CountDownTask;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.datamanager.LoginDataManager;
import com.ralnodor.changdian.model.RegisterInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

/**
 * 注册
 */
public class RegisterActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private EditText phoneEditText, pwdEdiText,surePwdEditText, verificationEditText;
    private TextView sendVerificationTextView, registerTextView, agreementTextView;
    private ImageView agreeImageView;
    /**
     * Starts true, so the agreement begins accepted. Clicking ll_register_agree flips it, and
     * register() refuses to proceed while it is false.
     */
    private boolean isAgree = true;
    private LinearLayout agreeLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.register);
        // Hides the top bar's divider line and back text.
        topViewManager().lineViewVisibility(View.GONE);
        topViewManager().backTextView().setVisibility(View.GONE);
        containerView().addView(initView());
        // Must follow initView, which assigns the views the listeners are attached to.
        initListener();
    }

    /**
     * 初始化布局
     *
     * @return 根布局
     */
    private View initView() {
        View rootView = View.inflate(getPageContext(), R.layout.activity_register, null);
        phoneEditText = rootView.findViewById(R.id.et_register_phone);
        pwdEdiText = rootView.findViewById(R.id.et_register_pwd);
        sendVerificationTextView = rootView.findViewById(R.id.tv_register_send_verification);
        verificationEditText = rootView.findViewById(R.id.et_register_verification_code);
        registerTextView = rootView.findViewById(R.id.tv_register);
        surePwdEditText = rootView.findViewById(R.id.et_register_sure_pwd);
        agreementTextView = rootView.findViewById(R.id.tv_register_agreement);
        agreeImageView = rootView.findViewById(R.id.iv_register_agree);
        agreeLinearLayout = rootView.findViewById(R.id.ll_register_agree);
        return rootView;
    }

    private void initListener() {
        sendVerificationTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
        agreeLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_send_verification://获取验证码
                // An empty phone is rejected here before getVerificationCode runs, and that method
                // repeats the check and adds the 11-character floor.
                if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())){
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
                    return;
                }
                getVerificationCode();
                break;
            case R.id.tv_register://注册
                register();
                break;
            case R.id.tv_register_agreement://服务协议
                // Passes the agreement title string and an explainId of "1" as extras.
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.register_explain));
                intent.putExtra("explainId","1");
                startActivity(intent);
                break;
            case R.id.ll_register_agree://是否同意服务协议
                // The flag and the icon are flipped together, so the selected or unselected image
                // always shows the current isAgree value.
                if (isAgree){
                    isAgree = false;
                    agreeImageView.setImageResource(R.drawable.unselected);
                }else {
                    isAgree = true;
                    agreeImageView.setImageResource(R.drawable.selected);
                }
                break;
                // Any other id is ignored.
                default:

                    break;
        }
    }

    /**
     * 发送验证码
     */
    private void getVerificationCode() {
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        } 
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // The phone is read from the field again rather than from the local variable; it is the
        // same trimmed value.
        addRequestCallToMap("getCode", LoginDataManager.getCode(phoneEditText.getText().toString().trim(),"1", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The button is enabled, then handed to CountDownTask with 120 as the countdown
                // length.
                sendVerificationTextView.setEnabled(true);
                CountDownTask.getInstence().showTimer(sendVerificationTextView, 120, getPageContext());//验证码发送成功，开始倒计时
            }
        }, (call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));

    }

    /**
     * 注册
     */
    private void register() {
        String phone = phoneEditText.getText().toString().trim();
        String verificationCode = verificationEditText.getText().toString().trim();
        String pwd = pwdEdiText.getText().toString().trim();
        String surePwd = surePwdEditText.getText().toString().trim();

        // Checks run in a fixed order: empty fields, then the agreement, then phone length, then
        // password match. For example, a 10-digit phone with the agreement unticked shows the
        // agreement toast first.
        if (TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_verification_code);
            return;
        }
        if (TextUtils.isEmpty(pwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_pwd);
            return;
        }
        if (TextUtils.isEmpty(surePwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd);
            return;
        } 
        if (!isAgree){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_register_agreement);
            return;
        }
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        if (!pwd.equals(surePwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // surePwd is sent, which equals pwd after the match check. The client ID comes from
        // UserInfoUtils.
        addRequestCallToMap("register", LoginDataManager.register(phone,surePwd,verificationCode, UserInfoUtils.getClientID(getPageContext()),(call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // response.object is cast to RegisterInfo and saved as login info, so the user is
                // logged in once registration succeeds.
                RegisterInfo info = (RegisterInfo) response.object;
                UserInfoUtils.saveLoginInfo(getPageContext(),info);
                Intent intent = new Intent(getPageContext(), RegisterSuccessActivity.class);
                // The pickup code travels under the "pickupPassword" extra, which
                // RegisterSuccessActivity reads back.
                intent.putExtra("pickupPassword",info.getPickupCode());//取件码
                startActivity(intent);
                // Finishing removes the register screen, so back from the success screen does not
                // return to the form.
                finish();
            }
        },(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
