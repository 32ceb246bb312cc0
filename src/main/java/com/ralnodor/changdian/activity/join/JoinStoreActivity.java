/*
 * Shows the store franchise introduction page: it fetches the franchise info, displays its
 * background image and text, and offers an apply button that opens JoinStoreFillActivity with type
 * "0". Code 100 fills the page through setData, 101 shows the no-data state, and any other code or
 * a transport error shows the failed state. The apply listener is set up in onCreate, before and
 * apart from the load result.
 */
package com.ralnodor.changdian.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.JoinDataManager;
import com.ralnodor.changdian.model.JoinStoreInfo;

/**
 * 门店加盟页面
 */
public class JoinStoreActivity extends HHSoftUIBaseLoadActivity {

    private ImageView backgroundImageView;
    private TextView infoTextView, applyTextView;

    private JoinStoreInfo joinStoreInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.store_franchise);
        containerView().addView(initView());
        // Attached before any data arrives, so the apply button's action does not depend on the
        // load having worked.
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_join_store, null);
        backgroundImageView = view.findViewById(R.id.iv_join_store_background);
        infoTextView = view.findViewById(R.id.tv_join_store_info);
        applyTextView = view.findViewById(R.id.tv_join_store_apply);
        return view;
    }

    private void initListener() {
        applyTextView.setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), JoinStoreFillActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
        });
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("getStoreJoin", JoinDataManager.getStoreJoin((call, response) -> {
            if (100 == response.code) {
                // Stored before setData runs, because setData reads the image address and text
                // from this field.
                joinStoreInfo = (JoinStoreInfo) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setData() {
        // Passes the default drawable resource together with the returned background image address
        // to the image loader for this view.
        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_3_2, joinStoreInfo.getBackgroundImg(), backgroundImageView);
        infoTextView.setText(joinStoreInfo.getFranchiseText());
    }
}
