/*
 * Shows the comments of one goods item, filtered by five radio buttons: all, good, middle, bad and
 * with pictures. goodsID comes from the launching intent and changeType holds the current filter
 * as "0" to "4"; onPageLoad sends both to GoodsDataManager.goodsCommentList. On response code 100
 * the result fills the counts on four buttons and a fresh list adapter; any other code shows the
 * no-data state and a failed call shows the failure state. Each button click sets the filter,
 * updates the checked button and loads again.
 */
package com.ralnodor.changdian.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.adapter.goods.GoodsAllCommentAdapter;
import com.ralnodor.changdian.datamanager.GoodsDataManager;
import com.ralnodor.changdian.model.GoodsAllCommentInfo;

/**
 * 商品所有评论
 */
public class GoodsAllCommentActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    /**
     * Group of the five filter buttons; the checked button is set from code in initView and
     * onClick.
     */
    private RadioGroup commentRadioGroup;
    private RadioButton allCommentRadioButton, goodCommentRadioButton, midCommentRadioButton,
            badCommentRadioButton, havePictureRadioButton;
    private ListView commentListView;

    /**
     * changeType is the filter code sent with each request, "0" for all through "4" for with
     * pictures, as assigned in onClick; goodsID is passed on unchanged, even if the extra is
     * absent.
     */
    private String changeType, goodsID;
    /**
     * Latest successful response, replaced on every successful load.
     */
    private GoodsAllCommentInfo goodsAllCommentInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.all_comment);
        initView();
        initListener();
        // onPageLoad reads changeType and goodsID, so both are given values here before the
        // loading state is set.
        changeType = "0";
        goodsID = getIntent().getStringExtra("goodsID");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 初始化布局界面
     */
    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_goods_all_comment, null);
        commentRadioGroup = getViewByID(view, R.id.rg_all_comment);
        // Starts with "all" checked to match the initial changeType "0".
        commentRadioGroup.check(R.id.rb_all_comment_all);
        allCommentRadioButton = getViewByID(view, R.id.rb_all_comment_all);
        goodCommentRadioButton = getViewByID(view, R.id.rb_all_comment_good_comment);
        midCommentRadioButton = getViewByID(view, R.id.rb_all_comment_middle_comment);
        badCommentRadioButton = getViewByID(view, R.id.rb_all_comment_bad_comment);
        havePictureRadioButton = getViewByID(view, R.id.rb_all_comment_have_picture);
        commentListView = getViewByID(view, R.id.lv_all_comment_listview);
        containerView().addView(view);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        allCommentRadioButton.setOnClickListener(this);
        goodCommentRadioButton.setOnClickListener(this);
        midCommentRadioButton.setOnClickListener(this);
        badCommentRadioButton.setOnClickListener(this);
        havePictureRadioButton.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    @Override
    protected void onPageLoad() {
        // Always asks for page "1" with getPageSize() as a string, so with 15 only the first 15
        // comments of the chosen filter are fetched.
        GoodsDataManager.goodsCommentList(goodsID, "1", getPageSize() + "", changeType, (call, baseResponse) -> {
            // Only code 100 counts as success; its object is then cast to GoodsAllCommentInfo.
            if (baseResponse.code == 100) {
                goodsAllCommentInfo = (GoodsAllCommentInfo) baseResponse.object;
                setValues();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);

            }
        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
    }

    /**
     * 设置数据
     */
    private void setValues() {
        // Each label is a resource format string filled with a count; the "all" button keeps the
        // text from the layout.
        goodCommentRadioButton.setText(String.format(getString(R.string.good_comment),
                goodsAllCommentInfo.getFavorableCount()));
        midCommentRadioButton.setText(String.format(getString(R.string.middle_comment),
                goodsAllCommentInfo.getMiddleCount()));
        badCommentRadioButton.setText(String.format(getString(R.string.bad_comment),
                goodsAllCommentInfo.getNegativeCount()));
        havePictureRadioButton.setText(String.format(getString(R.string.have_picture),
                goodsAllCommentInfo.getHaveImgCount()));

        // A new adapter is built on every load, so switching filters replaces the list rather than
        // adding to it.
        GoodsAllCommentAdapter adapter = new GoodsAllCommentAdapter(getPageContext(),
                goodsAllCommentInfo.getGoodsCommentList());
        commentListView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Each case clears the group, checks the clicked button, stores its filter code and
        // reloads at once.
        switch (v.getId()) {
            //全部
            case R.id.rb_all_comment_all:
                commentRadioGroup.clearCheck();
                commentRadioGroup.check(R.id.rb_all_comment_all);
                changeType = "0";
                onPageLoad();
                break;
            //好评
            case R.id.rb_all_comment_good_comment:
                commentRadioGroup.clearCheck();
                commentRadioGroup.check(R.id.rb_all_comment_good_comment);
                changeType = "1";
                onPageLoad();
                break;
            //中评
            case R.id.rb_all_comment_middle_comment:
                commentRadioGroup.clearCheck();
                commentRadioGroup.check(R.id.rb_all_comment_middle_comment);
                changeType = "2";
                onPageLoad();
                break;
            //差评
            case R.id.rb_all_comment_bad_comment:
                commentRadioGroup.clearCheck();
                commentRadioGroup.check(R.id.rb_all_comment_bad_comment);
                changeType = "3";
                onPageLoad();
                break;
            //有图
            case R.id.rb_all_comment_have_picture:
                commentRadioGroup.clearCheck();
                commentRadioGroup.check(R.id.rb_all_comment_have_picture);
                changeType = "4";
                onPageLoad();
                break;
        }
    }


    /**
     * 获取每页加载数量
     */
    protected int getPageSize() {
        // Sent as the page size argument in onPageLoad; being protected, a subclass can return a
        // different count.
        return 15;
    }


}
