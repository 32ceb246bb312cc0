/*
 * Resets a password in two steps on one screen. getVerCode validates the phone and asks
 * LoginDataManager.getCode for a code with type "3". On response code 100 it starts a 120
 * countdown on the send button through CountDownTask. submitNewPwd validates the phone, the code
 * and two matching password fields, then calls LoginDataManager.forgetPwd and closes the screen on
 * code 100. Both requests show a non-cancelable progress dialog that the success callback
 * dismisses, and both are registered with the base activity under "getCode" and "forgetPwd".
 */
package com.ralnodor.changdian.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.countdown.CountDownTask;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.LoginDataManager;

/**
 * 忘记密码
 */
public class LoginForgetPwdActivity extends HHSoftUIBaseActivity {

    private EditText phoneEditText, verCodeEditText, newPwdEditText, sureNewPwdEditText;
    private TextView sendTextView, sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_login_forget_pwd);
        containerView().addView(initView());
        // Must run after initView is added, because initView assigns the TextView fields these
        // listeners are set on; swapping the order would hit null fields.
        initListener();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_forget_pwd, null);
        phoneEditText = view.findViewById(R.id.et_forget_pwd_phone);
        verCodeEditText = view.findViewById(R.id.et_forget_pwd_verification_code);
        newPwdEditText = view.findViewById(R.id.et_forget_pwd_new);
        sureNewPwdEditText = view.findViewById(R.id.et_forget_pwd_new_sure);
        sendTextView = view.findViewById(R.id.tv_forget_pwd_send_verification);
        sureTextView = view.findViewById(R.id.tv_forget_pwd_sure);
        return view;
    }

    private void initListener() {
        sendTextView.setOnClickListener(v -> getVerCode());
        sureTextView.setOnClickListener(v -> submitNewPwd());
    }

    /**
     * 获取验证码接口
     */
    private void getVerCode() {
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        // Only a minimum length of 11 characters is enforced, matching the login and register
        // screens.
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // "3" is the code type sent for this flow, while the register screen sends "1" to the same
        // getCode call.
        addRequestCallToMap("getCode", LoginDataManager.getCode(phone,"3", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The button is enabled before CountDownTask takes it over with a length of 120
                // for the countdown.
                sendTextView.setEnabled(true);
                CountDownTask.getInstence().showTimer(sendTextView, 120, getPageContext());//验证码发送成功，开始倒计时
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

    /**
     * 提交新密码
     */
    private void submitNewPwd() {

        String phone = phoneEditText.getText().toString().trim();
        String verCode = verCodeEditText.getText().toString().trim();
        String newPwdStr = newPwdEditText.getText().toString().trim();
        String sureNewPwdStr = sureNewPwdEditText.getText().toString().trim();

        // Checks run in order and the first failure shows its toast and stops, so an empty code is
        // reported before any password problem.
        if (TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        if (TextUtils.isEmpty(verCode)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_verification_code);
            return;
        }
        if (TextUtils.isEmpty(newPwdStr)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_pwd);
            return;
        }
        if (TextUtils.isEmpty(sureNewPwdStr)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd);
            return;
        }
        // Because both values are trimmed, " abc" and "abc" count as matching.
        if (!newPwdStr.equals(sureNewPwdStr)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd_error_tip);
            return;
        }

        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // sureNewPwdStr is sent, which equals newPwdStr once the check above passes.
        addRequestCallToMap("forgetPwd", LoginDataManager.forgetPwd(phone,verCode,sureNewPwdStr,(call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // Finishing returns to whatever screen sits below this one in the back stack.
                finish();//密码修改成功，将当前页面结束
            }
        },(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
