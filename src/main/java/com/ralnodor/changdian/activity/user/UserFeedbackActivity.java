/*
 * Collects a feedback report and submits it: a type, a required description, a required contact
 * number and up to nine optional images. initView builds the form and configures the image grid,
 * whose callbacks open the picture picker, load thumbnails and open a full-size viewer; picked
 * images come back through onActivityResult into the grid. Pressing submit runs addFeedback, which
 * validates the text fields. It then either posts the feedback at once with an empty image string,
 * or first uploads the images in uploadPicture and posts the IDs that come back. The fields
 * feed_back_type and phone are written by the listener and by validation, and read when the
 * feedback request is built.
 */
package com.ralnodor.changdian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.model.UserUploadImgInfo;
import com.ralnodor.changdian.utils.CommonUtils;
import com.ralnodor.changdian.utils.UserInfoUtils;
import com.ralnodor.changdian.view.BaseUploadImageVideoModel;
import com.ralnodor.changdian.view.BaseUploadImageVideoView;
import com.ralnodor.changdian.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交反馈
 */
public class UserFeedbackActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    // 反馈类型组
    private MyRadioGroup typeRadioGroup;
    // 反馈类型按钮1
    private RadioButton oneRadioButton;
    // 反馈类型按钮2
    private RadioButton twoRadioButton;
    // 反馈类型按钮3
    private RadioButton threeRadioButton;
    // 反馈类型按钮4
    private RadioButton fourRadioButton;
    // 上传图片视频
    private BaseUploadImageVideoView uploadView;
    // 输入手机号
    private EditText phoneEditText;
    // 输入意见
    private EditText contentEditText;
    // 提交按钮
    private TextView submitTextView;

    // 反馈类型
    private String feed_back_type = "6";
    // 输入手机号
    private String phone = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting_feedback);
        View view = initView();
        containerView().addView(view);
        initListeners();
    }

    /**
     * Looks up every form view, then sets up the upload grid with a nine-item limit, 10dp spacing
     * and a total width of the screen width minus 40dp.
     */
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_setting_feedback, null);
        typeRadioGroup = getViewByID(view, R.id.rg_feed_back_type);
        oneRadioButton = getViewByID(view, R.id.rb_feed_back_type_1);
        twoRadioButton = getViewByID(view, R.id.rb_feed_back_type_2);
        threeRadioButton = getViewByID(view, R.id.rb_feed_back_type_3);
        fourRadioButton = getViewByID(view, R.id.rb_feed_back_type_4);
        uploadView=getViewByID(view,R.id.guiv_feed_back);
        phoneEditText = getViewByID(view, R.id.et_feed_back_phone);
        contentEditText = getViewByID(view, R.id.et_feed_back_content);
        submitTextView = getViewByID(view, R.id.tv_feed_back_submit);

        //初始化上传图片视频控件，包括设置更多的监听
        BaseUploadImageVideoView.Builder builder=new BaseUploadImageVideoView.Builder(getPageContext()).
                maxCount(9).
                paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10F)).
                totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 40F)).
                uploadImageListener(new BaseUploadImageVideoView.IGalleryUploadImageListener() {
                    @Override
                    public void onChooseImage(int canSelectNum) {
                        // Opens the picture picker for images only, passing along the grid's
                        // canSelectNum. Picked results are handled in onActivityResult under
                        // request code 188.
                        CommonUtils.getImagePictureSelector(getPageContext(),
                                PictureMimeType.ofImage(), canSelectNum, true);
                    }

                    @Override
                    public void onLoadImage(String imagePath, ImageView itemImageView) {
                        // Thumbnails load from the local path, with default_img as the
                        // placeholder.
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img, imagePath, itemImageView);
                    }

                    @Override
                    public void onVideoPlay(String videoPath) {

                    }

                    @Override
                    public void onDeleteImage(int position, String imagePath) {
                    }

                    @Override
                    public void onBrowerImage(int position, List<BaseUploadImageVideoModel> lPath) {
                        // Opens the full-size viewer at the tapped position over the grid's
                        // current model list.
                        CommonUtils.lookBigImage(getPageContext(),position, lPath);
                    }

                    @Override
                    public void onChooseVideo() {
                    }
                });


        // The grid is initialized here, before onCreate attaches the view and before any picked
        // image can be added to it.
        uploadView.init(builder);
        return view;
    }

    public void initListeners() {
        // Maps the four buttons to types "1" to "4". Until one of them is checked, or if any other
        // id is reported, feed_back_type keeps its initial "6".
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (oneRadioButton.getId() == checkedId) {
                feed_back_type = "1";
            } else if (twoRadioButton.getId() == checkedId) {
                feed_back_type = "2";
            } else if (threeRadioButton.getId() == checkedId) {
                feed_back_type = "3";
            } else if (fourRadioButton.getId() == checkedId) {
                feed_back_type = "4";
            }
        });
        submitTextView.setOnClickListener(this);
    }

    /**
     * 添加反馈信息
     */
    private void addFeedback() {
        // The description is checked first, so an empty description is reported even when the
        // phone field is also empty.
        String content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.detailed_description_question);
            return;
        }
        // Stored in the field rather than a local variable because submitFeedback, which may run
        // later from the upload callback, sends this validated number.
        phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        // After trimming, numbers shorter than 11 characters are rejected; longer ones are
        // accepted.
        if (!TextUtils.isEmpty(phone) && phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        // 是否包含图片
        if (uploadView.getChooseImageSize() <= 0) {
            // With no images, the feedback is posted directly with an empty ID string.
            submitFeedback("");
        } else {
            uploadPicture();
        }
    }

    private void uploadPicture(){
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting, false);
        // Raw Map keyed by the image index as a string ("0", "1", …), each key mapped to that
        // item's getBigImage value, in grid order.
        Map files=new HashMap<>();
        for (int i = 0; i < uploadView.getChooseImageSize(); i++) {
            files.put(i+"",uploadView.getChooseImageList().get(i).getBigImage());
        }
        // Uploads the images with type "1". After a successful upload the progress dialog stays
        // open, and submitFeedback's callback closes it, so one wait covers both requests.
        addRequestCallToMap("uploadPicture",UserDataManager.uploadPicture("1", files, (call, response) -> {
            if (100 == response.code){
                // response.object is cast to a list of UserUploadImgInfo and joined into one ID
                // string by getGalleryUploadImageString.
                String imgIDs = UserUploadImgInfo.getGalleryUploadImageString((List<UserUploadImgInfo>)response.object);
                // 提交反馈
                submitFeedback(imgIDs);
                return;
            }
            // A non-100 upload stops here: the dialog is closed, the server message is shown, and
            // no feedback is posted.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
        },(call, e) ->ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

    /**
     * 提交信息反馈
     *
     * @param imgIDs 图片id
     */
    private void submitFeedback(String imgIDs) {
        // The description is read from the field again at send time rather than reusing the value
        // validated earlier. It is sent with the stored type, phone number and image IDs.
        addRequestCallToMap("feedBack", UserDataManager.feedbackInfo(UserInfoUtils.getUserID(getPageContext()),
                contentEditText.getText().toString().trim(), feed_back_type, phone, imgIDs, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // Only code 100 closes the page; any other code leaves the form filled in for
                    // another attempt.
                    if (100 == response.code) {
                        // 结束页面
                        finish();
                        return;
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> result;
            switch (requestCode) {
                // 相册选择结果
                case 188:
                    // Request code 188 is the only one handled; the picked media list is read from
                    // the returned intent.
                    result = PictureSelector.obtainMultipleResult(data);
                    // A null or empty list adds nothing. Otherwise each LocalMedia is wrapped in a
                    // BaseUploadImageVideoModel, and the whole batch goes to the grid in one call,
                    // in picker order.
                    if (result != null && result.size() > 0) {
                        List<BaseUploadImageVideoModel> bl = new ArrayList<BaseUploadImageVideoModel>();
                        for (LocalMedia chooseImageModel : result) {
                            bl.add(new BaseUploadImageVideoModel(chooseImageModel));
                        }
                        uploadView.addItemsForModelArray(bl);
                    }
                    break;
            }
        }
    }

    /**
     * Clicks from any view other than the submit view do nothing.
     */
    @Override
    public void onClick(View v) {
        // 提交
        if (v.getId() == R.id.tv_feed_back_submit) {
            addFeedback();
            return;
        }
    }

}
