/*
 * Shows the phone and password login screen with the base top bar hidden. Tapping login validates
 * the fields and sends the phone, password and client ID through LoginDataManager.login,
 * registering the call under the key "login" with addRequestCallToMap. On response code 100 it
 * saves the returned RegisterInfo with UserInfoUtils, sets RESULT_OK and opens MainActivity in a
 * fresh task. The forgot-password link opens its own screen. The register link opens
 * RegisterActivity for a result.
 */
package com.ralnodor.changdian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.datamanager.LoginDataManager;
import com.ralnodor.changdian.model.RegisterInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

/**
 * 登录界面
 */
public class LoginActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private EditText phoneEditText,pwdEdiText;
    private TextView forgetPwdTextView, loginTextView, registerTextView;
    private ImageView headImageView;
    /**
     * Request code passed to startActivityForResult when RegisterActivity is opened.
     */
    private static final int QUEST_CODE_REGISER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated detached and added to the base class's container, and the base
        // top bar is hidden for this screen.
        View view = View.inflate(getPageContext(), R.layout.activity_login, null);
        containerView().addView(view);
        topViewManager().topView().setVisibility(View.GONE);
        phoneEditText = findViewById(R.id.et_login_phone);
        pwdEdiText = findViewById(R.id.et_login_pwd);
        forgetPwdTextView = findViewById(R.id.tv_login_forget_pwd);
        loginTextView = findViewById(R.id.tv_login);
        registerTextView = findViewById(R.id.tv_login_to_register);
        headImageView = view.findViewById(R.id.iv_login_head);
        forgetPwdTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three clickable views are routed here by id: login, forgot password and register.
        switch (v.getId()) {
            case R.id.tv_login://登录
                login();
                break;
            case R.id.tv_login_forget_pwd://忘记密码
                startActivity(new Intent(getPageContext(),LoginForgetPwdActivity.class));
                break;
            case R.id.tv_login_to_register://注册
                startActivityForResult(new Intent(getPageContext(), RegisterActivity.class), QUEST_CODE_REGISER);
                break;
        }
    }

    /**
     * 登录接口
     */
    private void login() {
        // Both fields are trimmed, so input of only spaces counts as empty, and spaces around the
        // password are stripped before it is sent.
        String phone = phoneEditText.getText().toString().trim();

        String pwd = pwdEdiText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        // Only an 11-character floor is checked: "1380000000" (10 chars) is rejected, while longer
        // or non-digit strings pass.
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        } 
        if (TextUtils.isEmpty(pwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_pwd);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("login", LoginDataManager.login(phone,pwd, UserInfoUtils.getClientID(getPageContext()),(call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // The server's message is shown for every response code, so a failed login leaves the
            // user on this screen with that message.
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                RegisterInfo info = (RegisterInfo) response.object;
                UserInfoUtils.saveLoginInfo(getPageContext(),info);
                // RESULT_OK is set before finish so a caller that opened this screen for a result
                // receives it.
                setResult(RESULT_OK);
                Intent intent = new Intent(getPageContext(),MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in
                // MainActivity does not return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        },(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

}
