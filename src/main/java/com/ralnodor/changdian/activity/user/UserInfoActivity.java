/*
 * Shows the signed-in user's head image, nick name, phone and pickup code, and lets the user
 * change the head image, the nick name and the phone. onPageLoad fetches the user record into
 * userInfo and fills the views through setData. A head image change goes through the picture
 * picker (result code 188), then cropping into savePath (CROP_IMAGE), then uploadPicture, and ends
 * in editUserInfo with type "1". A nick name change goes from the edit dialog straight to
 * editUserInfo with type "2". editUserInfo updates the view and the saved preference only when the
 * server answers code 100.
 */
package com.ralnodor.changdian.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.constant.PermissionsConstant;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.ralnodor.changdian.datamanager.JsonParse;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.model.UserInfo;
import com.ralnodor.changdian.model.UserUploadImgInfo;
import com.ralnodor.changdian.utils.CommonUtils;
import com.ralnodor.changdian.utils.SystemUtils;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 用户信息页面
 */
public class UserInfoActivity extends HHSoftUIBaseLoadActivity {
    /**
     * Request code for the crop step, kept apart from REQUEST_CODE_EDIT_PHONE (0) and the picker's
     * 188 so onActivityResult can tell the three results apart.
     */
    private static final int CROP_IMAGE = 11;
    /**
     * On a RESULT_OK return for this code the page goes back to its loading state.
     */
    public static final int REQUEST_CODE_EDIT_PHONE = 0;
    private ImageView headImageView;
    private TextView nickNameTextView, phoneTextView, pickupCodeTextView;
    private LinearLayout nickNameLinearLayout, phoneLinearLayout;
    /**
     * Output path for the cropped image: onActivityResult sets it before cropping, and
     * uploadPicture reads it once the crop returns, so the two steps share it.
     */
    private String savePath = "";
    /**
     * Set only when the user info request answers code 100; the phone row passes its login name
     * on.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_info);
        containerView().addView(initView());
        initListener();
        // The page starts in the loading state and stays there until the onPageLoad callback sets
        // SUCCESS, NODATA or FAILED.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_info, null);
        headImageView = view.findViewById(R.id.iv_user_info_head_img);
        nickNameTextView = view.findViewById(R.id.tv_user_info_nick_name);
        phoneTextView = view.findViewById(R.id.tv_user_info_phone);
        pickupCodeTextView = view.findViewById(R.id.tv_user_info_pickup_code);
        nickNameLinearLayout = view.findViewById(R.id.ll_user_info_name);
        phoneLinearLayout = view.findViewById(R.id.ll_user_info_phone);
        return view;
    }

    private void initListener() {
        // Without the camera and storage permissions the picker is not opened here; the permission
        // is requested, and permissionsGranted opens the picker afterwards.
        headImageView.setOnClickListener(v -> {
            if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                CommonUtils.getImagePictureSelector(getPageContext(),
                        PictureMimeType.ofImage(), 1, true);
            } else {
                requestPermission(
                        getString(R.string.please_open_read_external_storage),
                        PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
            }
        });
        phoneLinearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), UserEditPhoneActivity.class);
            // The current login name is passed to the phone edit page as the "phone" extra.
            intent.putExtra("phone", userInfo.getLoginName());
            startActivityForResult(intent, REQUEST_CODE_EDIT_PHONE);
        });
        nickNameLinearLayout.setOnClickListener(v -> {
            // The dialog starts with the nick name now on screen, trimmed.
            showEditDialog(nickNameTextView.getText().toString().trim());
        });
    }

    @Override
    protected void onPageLoad() {
        // Code 100 stores and shows the user, 101 shows the no-data state, and any other code or a
        // request failure shows the failed state.
        addRequestCallToMap("userInfo",UserDataManager.userInfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (100 == response.code) {
                userInfo = (UserInfo) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, throwable) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setData() {
        // The default head drawable is used as the placeholder for the circular head image.
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                userInfo.getHeadImg(), headImageView);
        nickNameTextView.setText(userInfo.getNickName());
        phoneTextView.setText(userInfo.getLoginName());
        pickupCodeTextView.setText(userInfo.getPickupCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled phone edit, pick or crop changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_PHONE://修改手机号码
                    loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                    break;
                case CROP_IMAGE://裁剪图片
                    uploadPicture();
                    break;
                // The picker's result arrives under 188, which has no constant here.
                case 188://选择图片回调
                    if (data == null) {
                        return;
                    }
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected image is used; it is cropped into a fresh path that
                    // uploadPicture later reads.
                    if (selectList != null && selectList.size() > 0) {
                        savePath = CommonUtils.createImgPath();
                        SystemUtils.cropImage(UserInfoActivity.this, selectList.get(0).getPath(),
                                savePath, 1, 1, 300, CROP_IMAGE);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the file at savePath under key "1" with upload type "5". On code 100 it passes the
     * first returned thumbnail URL to editUserInfo, so one progress dialog covers both requests.
     */
    private void uploadPicture() {
        // The progress dialog is not cancelable; it is dismissed in the editUserInfo response, or
        // with the server message when the upload answers another code.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("1", savePath);
        addRequestCallToMap("uploadPicture", UserDataManager.uploadPicture("5", fileMap, (call, response) -> {
            if (100 == response.code) {
                List<UserUploadImgInfo> list = (List<UserUploadImgInfo>) response.object;
                editUserInfo("1", list.get(0).getThumbImgUrl());
            } else {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, throwable) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * type "1" sets the head image from an uploaded URL and type "2" sets the nick name. For any
     * response code the progress dialog is dismissed and the server message is shown; views and
     * preferences change only on code 100.
     */
    private void editUserInfo(String type, String value) {
        addRequestCallToMap("editUserInfo", UserDataManager.editUserInfo(UserInfoUtils.getUserID(getPageContext()), type, value, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                if ("1".equals(type)) {//上传头像
                    // The head image shown and saved is the headImg the server returns, not the
                    // URL that was sent.
                    String headImg = JsonParse.getParamInfo(response.result, "headImg");
                    HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                            headImg, headImageView);
                    SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.HEAD_IMG, headImg);
                } else {
                    // The nick name comes from the submitted value, since this branch reads
                    // nothing back from the response.
                    nickNameTextView.setText(value);
                    SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME, value);
                }
            }
        }, (call, throwable) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    @Override
    protected void permissionsDenied(List<String> deniedPermissionList) {
        super.permissionsDenied(deniedPermissionList);
        DialogUtils.showPermissionsDeniedDialog(getPageContext(),
                getString(R.string.please_open_read_external_storage), (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    @Override
    protected void permissionsGranted() {
        super.permissionsGranted();
        //进行下一步操作
        if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA )) {
            CommonUtils.getImagePictureSelector(getPageContext(),
                    PictureMimeType.ofImage(), 1, true);
        }
    }

    /**
     * Builds a nick name dialog whose width is the screen width minus dip2px of 100. Confirm
     * rejects input that is empty after trimming with a toast and leaves the dialog open; any
     * other value goes to editUserInfo as type "2" and the dialog closes.
     */
    private void showEditDialog(String value) {
        final Dialog dialog = new Dialog(getPageContext(),
                R.style.ZenviRix_Dialog_Base);
        View dialogView = View.inflate(getPageContext(), R.layout.activity_user_info_dialog, null);
        final EditText msgEditText = getViewByID(dialogView, R.id.tv_dialog_msg);
        TextView cancelTextView = getViewByID(dialogView, R.id.tv_dialog_cancel);
        TextView sureTextView = getViewByID(dialogView, R.id.tv_dialog_sure);
        msgEditText.setText(value);
        // Puts the cursor after the existing text, so typing appends.
        msgEditText.setSelection(value.length());
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = HHSoftScreenUtils.screenWidth(getPageContext())
                - HHSoftDensityUtils.dip2px(getPageContext(), 100);
        dialog.getWindow().setAttributes(params);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = msgEditText.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_user_info_nick_name);
                    return;
                }
                // The dialog closes without waiting for the response; editUserInfo shows the
                // result as a toast.
                editUserInfo("2", s);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The keyboard is requested 100 ms after show(), so the dialog is on screen first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 100);
    }

    /**
     * 显示键盘
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getPageContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it hides the keyboard if it is already
        // shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
