/*
 * Explains account cancellation and, after the user confirms, asks the server to cancel the
 * account, then signs out and restarts at the main screen. onCreate builds the view and wires the
 * notice link and the apply button before entering the loading state. onPageLoad then fills the
 * explanation list from three string resources without any request and shows the page. Part of the
 * notice text is a clickable span without underline that opens a web page of important notes.
 */
package com.ralnodor.changdian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.adapter.ApplyCancelAccountAdapter;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCancelAccountActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener{

    private TextView noticeTextView,applyCancelTextView;
    private HHAtMostListView contentListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting_account);
        View view = View.inflate(getPageContext(), R.layout.activity_apply_cancel_account,null);
        containerView().addView(view);
        initView();
        initValue();
        initListener();

        // A tap on the empty-data view returns the page to the loading state.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));

        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // The three rows come only from string resources, so this load always ends in the success
        // state.
        List<CancelAccountInfo> list = new ArrayList<>();
        CancelAccountInfo activity = new CancelAccountInfo();
        activity.setSetContent(getString(R.string.cancel_account_hint_1));
        CancelAccountInfo coupon = new CancelAccountInfo();
        coupon.setSetContent(getString(R.string.cancel_account_hint_2));
        CancelAccountInfo gift = new CancelAccountInfo();
        gift.setSetContent(getString(R.string.cancel_account_hint_3));
        list.add(activity);
        list.add(coupon);
        list.add(gift);
        initExplainList(list);

        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
    }

    private void initView(){
        noticeTextView = findViewById(R.id.tv_aca_notice);
        applyCancelTextView = findViewById(R.id.tv_aca_apply_cancel);
        contentListView = findViewById(R.id.lv_aca_content);
    }

    private void initValue(){
        // The span runs from the 《 mark through the 》 mark, hence the +1 that takes in the closing
        // mark; the resource text must contain both, because indexOf returns -1 for a missing mark
        // and setSpan rejects such a range.
        String str = getString(R.string.click_apply_cancel_account_hint);
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new UnderLineClickSpan() {
            @Override
            public void onClick(View view) {
                Intent explainIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
                explainIntent.putExtra("title",getString(R.string.important_notice));
                // The web page is chosen by the explainId extra rather than a url.
                explainIntent.putExtra("explainId", "20");
                startActivity(explainIntent);
            }
        }, str.indexOf("《"), str.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span covers the same range as the click span, so the linked part stands out in
        // the main color.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getPageContext(),R.color.main_base_color)), str.indexOf("《"), str.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeTextView.setText(ss);
        // A highlight color of 0 is fully transparent, so pressing the link shows no highlight
        // box.
        noticeTextView.setHighlightColor(0);
        // LinkMovementMethod routes taps on the TextView to its ClickableSpan; without it the link
        // would not respond.
        noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListener(){
        applyCancelTextView.setOnClickListener(this);
    }

    //注销说明列表展示
    private void initExplainList(List<CancelAccountInfo> list){

        ApplyCancelAccountAdapter adapter = new ApplyCancelAccountAdapter(getPageContext(),list);
        // The list view gets a fresh adapter on every load.
        contentListView.setAdapter(adapter);
    }

    /**
     * @Description 编辑用户信息
     * @Param []
     * @return void
     **/
    private void toCancellation() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting,false);
        addRequestCallToMap("edituserinfo", UserDataManager.editUserInfo(UserInfoUtils.getUserID(getPageContext()), "3", "", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            // Only code 100 counts as cancelled: the local login is cleared through outlog, and
            // MainActivity starts with NEW_TASK and CLEAR_TASK so no earlier screen stays on the
            // back stack; any other code just shows the server message.
            if (response.code==100){
                UserInfoUtils.outlog(getPageContext(),null,null);
                Intent intent = new Intent(getPageContext(),MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onClick(View view) {
        // 点击申请注销账户后弹窗提示用户
        if (view.getId() == R.id.tv_aca_apply_cancel) {
            // The cancellation runs only on the dialog's positive action; any other action just
            // closes it.
            DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_cancellation), (dialog, which) -> {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == which) {
                    toCancellation();//注销账户
                }
            });
        }
    }

    /**
     * 自定义ClickableSpan，使它没有下划线
     */
    private abstract class UnderLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint paint) {
            // super applies the standard link styling first; the color is then set to the paint's
            // link color, the underline is turned off and any shadow removed.
            super.updateDrawState(paint);
            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);
            paint.clearShadowLayer();
        }
    }
}
