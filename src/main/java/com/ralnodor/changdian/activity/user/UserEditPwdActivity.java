/*
 * Changes the signed-in user's login password after confirming a verification code sent to the
 * stored login number. onCreate shows that number masked and wires the send and confirm buttons.
 * getVerCode requests a code for the stored number. editPwd checks the code and that both password
 * entries match, then submits them. A successful change calls UserInfoUtils.outlog and replaces
 * the whole task with LoginActivity, so the user has to sign in again with the new password.
 */
package com.ralnodor.changdian.activity.user;

import android.content.Intent;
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
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.datamanager.LoginDataManager;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.utils.UserInfoUtils;

/**
 * 修改登录密码
 */
public class UserEditPwdActivity extends HHSoftUIBaseActivity {
    // 电话
    private TextView phoneTextView;
    // 发送验证码
    private TextView sendTextView;
    // 验证码
    private EditText verCodeEditText;
    // 新密码
    private EditText newPwdEditText;
    // 确认新密码
    private EditText sureNewPwdEditText;
    // 确认按钮
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting_modify_pwd);
        View view = initView();
        containerView().addView(view);
        // The number comes from stored user info rather than an intent extra, and is masked the
        // same way: indices 0 to 2 and 7 onward are kept, so 12345678901 shows as 123****8901. It
        // must be at least seven characters long.
        String phone = UserInfoUtils.getLoginName(getPageContext());
        phone=phone.substring(0, 3)+"****"+phone.substring(7);
        phoneTextView.setText(String.format(getString(R.string.current_bond_phone),phone));
        initListener();
    }

    private View initView(){
        View view = View.inflate(getPageContext(), R.layout.activity_edit_pwd, null);
        phoneTextView = view.findViewById(R.id.tv_edit_pwd_phone);
        sendTextView = view.findViewById(R.id.tv_edit_pwd_send_verification);
        verCodeEditText = view.findViewById(R.id.et_edit_pwd_verification_code);
        newPwdEditText = view.findViewById(R.id.et_edit_pwd_new);
        sureNewPwdEditText = view.findViewById(R.id.et_edit_pwd_new_sure);
        sureTextView = view.findViewById(R.id.tv_edit_pwd_sure);
        return view;
    }

    private void initListener(){
        sendTextView.setOnClickListener(v -> getVerCode());
        sureTextView.setOnClickListener(v -> editPwd());
    }

    /**
     * 发送验证码
     */
    private void getVerCode(){
        // No input check is needed because the code always goes to the stored login number. Type
        // "5" is passed, and the reply is handled exactly as on the phone edit page.
        String phone = UserInfoUtils.getLoginName(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("getCode", LoginDataManager.getCode(phone, "5", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            // Only code 100 re-enables the send view and starts the shared countdown on it with
            // 120.
            if (100 == response.code) {
                sendTextView.setEnabled(true);
                CountDownTask.getInstence().showTimer(sendTextView, 120, getPageContext());
                return;
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 修改登录密码
     */
    private void editPwd(){
        // All three fields are trimmed, so leading or trailing spaces typed in a password are
        // dropped before the checks and before sending.
        String code = verCodeEditText.getText().toString().trim();
        String newPwd = newPwdEditText.getText().toString().trim();
        String sureNewPwd = sureNewPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_verification_code);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_pwd);
            return;
        }
        if (TextUtils.isEmpty(sureNewPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd);
            return;
        }
        // Entries that differ are rejected on the client; string equals is case-sensitive, so
        // "Abc" and "abc" fail here.
        if (!newPwd.equals(sureNewPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_sure_pwd_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting, false);
        // sureNewPwd equals newPwd once the check above has passed, so this sends the confirmed
        // value with the user ID and code.
        addRequestCallToMap("editPwd",UserDataManager.editPwd(UserInfoUtils.getUserID(getPageContext()),code,sureNewPwd,(call,response)->{
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // On success, stored user info goes through outlog with two null arguments before
                // the login page opens.
                UserInfoUtils.outlog(getPageContext(),null,null);
                Intent intent = new Intent(getPageContext(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK clears every activity in the current task, so
                // Back cannot return to settings pages that belonged to the old session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
        },(call,e)->ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

}
