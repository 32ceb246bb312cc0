/*
 * Builds the home screen: a search bar showing the goods count, an advert banner, a pager of
 * category pages, and a goods grid. onCreate lays out the views, wires the clicks and sets the
 * loading state. onPageLoad requests the home data, and on success with goods, setValues fills
 * every section. Tapping the search bar opens search. Tapping the position label opens store
 * selection when the user is logged in, or login otherwise. The chosen store comes back through
 * onActivityResult and is saved to user info.
 */
package com.ralnodor.changdian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.adapter.ViewPagerAdapter;
import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.activity.search.SearchActivity;
import com.ralnodor.changdian.activity.store.StoreListActivity;
import com.ralnodor.changdian.adapter.goods.HomePageGoodsAdapter;
import com.ralnodor.changdian.datamanager.HomeDataManager;
import com.ralnodor.changdian.model.AdvertInfo;
import com.ralnodor.changdian.model.HomePageInfo;
import com.ralnodor.changdian.model.StoreInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;
import com.ralnodor.changdian.utils.banner.CommonBannerGalleryClickListener;
import com.ralnodor.changdian.utils.banner.GoodsIndexBannerGalleryViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomePageFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener {

    /**
     * Request code for the store list; onActivityResult matches on it.
     */
    private final static int REQUEST_CODE_SELECT_STORE = 0;

    private TextView positionTextView, searchTextView;

    private BannerView advertBannerView;

    private ViewPager goodsClassViewPager;
    private HHAtMostListView goodsList;
    /**
     * Filled by onPageLoad, then read by setValues, the category pager and the goods click
     * handler.
     */
    private HomePageInfo homePageInfo;
    private List<Fragment> list;
    /**
     * Set to "0" and "1" in onPageLoad before each home request.
     */
    private String orderType, changeType;
    private String storeName;
    private StoreInfo storeInfo;


    @Override
    protected void onCreate() {
        // Empties the top bar; the search and position views come from the inflated layout
        // instead.
        topViewManager().topView().removeAllViews();

        initView();

        initValues();

        initListeners();

        // Keeps the keyboard hidden on entry; the search view is only a click target that opens
        // SearchActivity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_home_page, null);
        positionTextView = getViewByID(view, R.id.tv_home_page_position);

        searchTextView = getViewByID(view, R.id.et_home_page_select);

        advertBannerView = getViewByID(view, R.id.banner_home_goods_img);

        goodsClassViewPager = getViewByID(view, R.id.vp_home_type);

        goodsList = getViewByID(view, R.id.lv_home_page_goods_listview);

        containerView().addView(view);

    }


    private void initValues() {

    }

    private void initListeners() {
        searchTextView.setOnClickListener(this);
        positionTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {

        changeType = "0";
        orderType = "1";
        // Requests page "1" with getPageSize's "15", passing the empty and "0" arguments as they
        // stand.
        HomeDataManager.home("1", getPageSize(), "", "0", "0", changeType, orderType, (call, response) -> {
            // Code 100 is success. Code 101 shows no data, and any other code or a request error
            // shows failed. A success whose goods list is null or empty also shows no data.
            if (response.code == 100) {
                homePageInfo = (HomePageInfo) response.object;
                if (homePageInfo.getGoodsList() != null && homePageInfo.getGoodsList().size() > 0) {
                    setValues();
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                } else {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                }

            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }

        }, (call, e) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);

        });
    }

    private void setValues() {
        // Fills the search hint by formatting the string resource with the total goods count.
        searchTextView.setText(String.format(getString(R.string.home_search_hint), homePageInfo.getGoodsCount()));
        //banner数据
        initAdvertBannerView(homePageInfo.getAdvertList());

        //初始化商品分类
        initGoodsClassView();

        HomePageGoodsAdapter adapter = new HomePageGoodsAdapter(getPageContext(), homePageInfo.getGoodsList());
        // Wraps the goods adapter in HHMultiItemRowListAdapter with 3 and an 8dp size converted to
        // pixels; the click handler uses position as an index into the goods list.
        goodsList.setAdapter(new HHMultiItemRowListAdapter(getPageContext(), adapter, 3, HHSoftDensityUtils.dip2px(getPageContext(), 8), (parent, view, position, id) -> {
            Intent intent = new Intent(getPageContext(), GoodsInfoActivity.class);
            intent.putExtra("goodsId", homePageInfo.getGoodsList().get(position).getGoodsID());
            startActivity(intent);
        }));
    }

    private void initGoodsClassView() {
        list = new ArrayList<>();
        // 每页10个分类，向上取整
        int count = (homePageInfo.getGoodsClassList().size() + 9) / 10;
        for (int i = 0; i < count; i++) {
            GoodsClassFragment classFragment = new GoodsClassFragment();
            Bundle bundle = new Bundle();
            // Each page receives the whole home data plus its own index, and GoodsClassFragment
            // picks its slice of ten from these.
            bundle.putSerializable("homeInfo", homePageInfo);
            bundle.putInt("page", i);
            classFragment.setArguments(bundle);
            list.add(classFragment);
        }

        // Uses the activity's fragment manager, not this fragment's child fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), list);
        goodsClassViewPager.setAdapter(adapter);
        // Keeps every category page alive, so swiping between pages does not rebuild them.
        goodsClassViewPager.setOffscreenPageLimit(list.size());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_home_page_select: {
                Intent intent = new Intent(getPageContext(), SearchActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
            }
            break;
            case R.id.tv_home_page_position: {
                // Store selection needs a logged-in user; otherwise this opens login and expects
                // no result back.
                if (UserInfoUtils.isLogin(getPageContext())) {
                    Intent intent = new Intent(getPageContext(), StoreListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_STORE);
                } else {
                    Intent intent = new Intent(getPageContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * 初始化广告轮播图
     */
    private void initAdvertBannerView(List<AdvertInfo> advertList) {
        // With a null or empty advert list, the banner is left unconfigured and never started.
        if (advertList != null && advertList.size() > 0) {
            // Width is screen width minus 30dp, which fits the 15dp margins set below. Height
            // divides before multiplying, so a 1000px width gives 1000/5*2 = 400px.
            int width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 30);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width / 5 * 2);
            int margin = HHSoftDensityUtils.dip2px(getPageContext(), 15);
            layoutParams.setMargins(margin, 0, margin, 0);
            advertBannerView.setLayoutParams(layoutParams);
            advertBannerView.setBannerPageClickListener(new CommonBannerGalleryClickListener(getPageContext(), advertList));
            advertBannerView.setIndicatorVisible(true);
            advertBannerView.setIndicatorAlign(BannerView.IndicatorAlign.RIGHT);
            advertBannerView.setIndicatorRes(R.drawable.shape_bg_baner_indicator_not_select, R.drawable.shape_bg_banner_indicator_selected);
            advertBannerView.setPages(advertList, new BannerHolderCreator() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new GoodsIndexBannerGalleryViewHolder();
                }
            });
            advertBannerView.start();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled store choice changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Saves the picked store's ID and name under user-info keys; the returned intent
                // must carry both extras.
                case REQUEST_CODE_SELECT_STORE: {
                    //选择门店回调
                    UserInfoUtils.saveUserInfo(getContext(), "userTakeStoreID", data.getStringExtra("storeID"));
                    UserInfoUtils.saveUserInfo(getContext(), "userTakeStoreName", data.getStringExtra("storeName"));
                }
                break;

            }
        }
    }

    /**
     * The page size is sent to the home request as text.
     */
    private String getPageSize() {
        return "15";
    }
}
