/*
 * Builds the settings screen: it shows the cache size and app version, and one onClick switch on
 * the view id sends each row to its action. The rows open feedback, password change, version
 * update, account cancellation and web pages picked by explainId; they also clear the cache and
 * log out. Reading the cache size needs the write-storage permission, and clearing asks for it
 * when it is missing. The logout row is shown only to a logged-in user.
 */
package com.ralnodor.changdian.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenvirix.util.version.VersionUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.base.HuahanApplication;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.constant.ConstantParam;
import com.ralnodor.changdian.utils.ClearUtils;
import com.ralnodor.changdian.utils.GlideCacheUtil;
import com.ralnodor.changdian.utils.UserInfoUtils;

/**
 * @description 设置页面
 */
public class UserSettingActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    private TextView cacheTextView,versionTextView,outLoginTextView, policyTextView,
            appointmentTextView,accountCancelTextView;
    private RelativeLayout cacheLayout , versionLayout,  feedbackLayout,  modifyPwdLayout, aboutUsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting);
        containerView().addView(initView());
        initValues();
        initListener();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_setting, null);
        cacheTextView = getViewByID(view, R.id.tv_setting_cache);
        versionTextView = getViewByID(view, R.id.tv_setting_version);
        cacheLayout = getViewByID(view, R.id.rl_setting_clear_cache);
        versionLayout = getViewByID(view, R.id.rl_setting_version_update);
        outLoginTextView = getViewByID(view, R.id.tv_setting_out_login);
        feedbackLayout = view.findViewById(R.id.rl_setting_feedback);
        modifyPwdLayout = view.findViewById(R.id.rl_setting_modify_pwd);
        aboutUsLayout = view.findViewById(R.id.rl_setting_about_us);
        policyTextView = view.findViewById(R.id.tv_us_policy);
        appointmentTextView = view.findViewById(R.id.tv_us_appointment);
        accountCancelTextView = view.findViewById(R.id.tv_us_account_cancel);
        return view;
    }

    private void initValues() {
        // The cache size is written into cacheTextView only when storage permission is held;
        // otherwise the text keeps its layout value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//判断存储权限
            //获取缓存大小
            ClearUtils.getInstance().getCacheSize(ConstantParam.BASE_CACHR_DIR,cacheTextView, getPageContext());
        }
        cacheTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_right, 0);
        // The version name gets a "v" prefix before it goes into the format string, e.g. a version
        // name 2.1.0 is shown as v2.1.0.
        versionTextView.setText(String.format(getString(R.string.setting_now_version),
                "v"+HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext())));
        versionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_right, 0);
        // When not logged in, GONE hides the logout row and takes it out of the layout.
        if (UserInfoUtils.isLogin(getPageContext())) {
            outLoginTextView.setVisibility(View.VISIBLE);
        } else {
            outLoginTextView.setVisibility(View.GONE);
        }
    }

    /**
     * All nine clickable views share this activity as listener, so onClick must handle each of
     * their ids.
     */
    private void initListener() {
        feedbackLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        outLoginTextView.setOnClickListener(this);
        policyTextView.setOnClickListener(this);
        appointmentTextView.setOnClickListener(this);
        accountCancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_setting_feedback://意见反馈
                startActivity(new Intent(getPageContext(), UserFeedbackActivity.class));
                break;
            case R.id.rl_setting_modify_pwd://修改密码
                startActivity(new Intent(getPageContext(), UserEditPwdActivity.class));
                break;
            case R.id.rl_setting_clear_cache:
                // Only the exact text "0.00KB" counts as nothing to clear; any other text goes on
                // to the permission check.
                if ("0.00KB".equals(cacheTextView.getText().toString())){
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.no_clear);
                    break;
                }
                // Without the storage permission nothing is cleared; the permission is asked for.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//判断存储权限
                    // Clearing runs only after the user confirms: the cache directory is cleared
                    // with cacheTextView updated, then Glide's image cache is cleared too.
                    DialogUtils.showOptionDialog(getPageContext(),
                            getResources().getString(R.string.setting_clear_cache_tip), (dialog, which) -> {
                                dialog.dismiss();
                                if (HHSoftDialogActionEnum.POSITIVE == which) {//确定
                                    //清除缓存
                                    ClearUtils.getInstance().clear(ConstantParam.BASE_CACHR_DIR,cacheTextView, getPageContext(), true);
                                    GlideCacheUtil.getInstance().clearImageAllCache(getPageContext());
                                }
                            });
                }else {
                    requestPermission(getString(R.string.please_open_read_external_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.rl_setting_version_update://版本更新
                VersionUtils.getInstance().updateNewVersion(getPageContext(), UserSettingActivity.this, true);
                break;
            case R.id.rl_setting_about_us://关于我们
                // The about, policy and appointment rows all open WebViewHelperActivity with a
                // title and their own explainId.
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.setting_about_us));
                intent.putExtra("explainId","4");
                startActivity(intent);
                break;
            case R.id.tv_setting_out_login://退出登录
                DialogUtils.showOptionDialog(getPageContext(),
                        getResources().getString(R.string.quit_login_out), (dialog, which) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == which) {//确定
                                // After the user confirms, the logged-in state is cleared.
                                // MainActivity then starts with NEW_TASK and CLEAR_TASK, which
                                // removes every earlier screen of the task, so Back cannot reach
                                // pages from before the logout.
                                UserInfoUtils.outlog(getPageContext(), null, null);
                                Intent intent1 = new Intent(getPageContext(), MainActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                // Closes this screen after starting the fresh MainActivity.
                                finish();
                            }
                        });
                break;
            case R.id.tv_us_policy://隐私政策
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.privacy_policy));
                intent.putExtra("explainId","7");
                startActivity(intent);
                break;
            case R.id.tv_us_appointment://隐私预约书
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.privacy_appointment));
                intent.putExtra("explainId","8");
                startActivity(intent);
                break;
            case R.id.tv_us_account_cancel://注销账号
                // Account cancellation is handed to its own page with no extras.
                startActivity(new Intent(getPageContext(), UserCancelAccountActivity.class));
                break;
        }
    }
}
