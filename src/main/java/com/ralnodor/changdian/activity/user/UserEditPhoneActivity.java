/*
 * Lets the signed-in user move the account to a new phone number in two steps: request a
 * verification code for the new number, then submit the number and code together. onCreate builds
 * the layout, shows the current number from the "phone" extra in masked form, and wires the two
 * buttons. getVerCode and editPhone each validate the fields, show a non-cancelable progress
 * dialog and hand a request to the data managers. On success, editPhone stores the new number
 * locally, returns RESULT_OK and closes the page.
 */
package com.ralnodor.changdian.activity.user;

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
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.ralnodor.changdian.datamanager.LoginDataManager;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.utils.UserInfoUtils;

/**
 * 编辑电话
 *
 */
public class UserEditPhoneActivity extends HHSoftUIBaseActivity {
    // 原始电话
    private TextView originalPhoneTextView;
    // 手机号
    private EditText phoneEditText;
    // 发送验证码
    private TextView sendTextView;
    // 验证码
    private EditText verCodeEditText;
    // 确认修改
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.edit_phone);
        // initView must run before anything below touches the view fields. initListener runs last,
        // once every view exists.
        View view = initView();
        containerView().addView(view);
        // The caller must pass the current number as the "phone" extra, at least seven characters
        // long, because it is cut at fixed indices.
        String phone = getIntent().getStringExtra("phone");
        // Keeps the first three characters and everything from index 7 on, and puts four asterisks
        // in place of indices 3 to 6: 12345678901 becomes 123****8901.
        phone=phone.substring(0, 3)+"****"+phone.substring(7);
        originalPhoneTextView.setText(String.format(getString(R.string.current_bond_phone),phone));
        initListener();
    }

    /**
     * Inflates the page layout without a parent and caches its five views in fields. onCreate then
     * adds the returned root to the base activity's container.
     */
    private View initView(){
        View view = View.inflate(getPageContext(), R.layout.activity_edit_phone, null);
        originalPhoneTextView = view.findViewById(R.id.tv_edit_phone_original_phone);
        phoneEditText = view.findViewById(R.id.et_edit_phone_phone);
        sendTextView = view.findViewById(R.id.tv_edit_phone_send_verification);
        verCodeEditText = view.findViewById(R.id.et_edit_phone_verification_code);
        sureTextView = view.findViewById(R.id.tv_edit_phone_sure);
        return view;
    }

    private void initListener(){
        sendTextView.setOnClickListener(v -> getVerCode());
        sureTextView.setOnClickListener(v -> editPhone());
    }

    /**
     * 获取验证码
     */
    private void getVerCode(){
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        // Only a minimum of 11 characters is checked after trimming, so longer input reaches the
        // server unchanged.
        if (phone.length()<11){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.phone_format_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // Requests a code for the entered number with type "4", and the base activity keeps the
        // call under the key "getCode". The server message is shown as a toast whatever the result
        // code.
        addRequestCallToMap("getCode", LoginDataManager.getCode(phone, "4", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            // Only code 100 counts as success. It re-enables the send view and hands it to the
            // shared CountDownTask with 120; any other code leaves just the toast.
            if (100 == response.code) {
                sendTextView.setEnabled(true);
                CountDownTask.getInstence().showTimer(sendTextView, 120, getPageContext());
                return;
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 修改手机号
     */
    private void editPhone(){
        // Re-reads and re-validates the field instead of reusing the number the code was sent to,
        // so the request carries whatever the field holds now.
        String phone = phoneEditText.getText().toString().trim();
        String verCode = verCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        if (phone.length()<11){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.phone_format_error_tip);
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_verification_code);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting,false);
        // Sends the user ID, code and new number. The progress dialog shown above is dismissed
        // first thing in the success callback.
        addRequestCallToMap("editPhone",UserDataManager.editPhone(UserInfoUtils.getUserID(getPageContext()), verCode, phone, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The new number is saved under LOGIN_NAME before RESULT_OK is set and the page
                // finishes, so later reads of that stored value see the new number.
                UserInfoUtils.saveUserInfo(getPageContext(),SharedPreferencesConstant.LOGIN_NAME,phone);
                setResult(RESULT_OK);
                finish();
                return;
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

}
