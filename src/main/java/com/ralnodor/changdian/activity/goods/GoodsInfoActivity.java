/*
 * Shows one product's detail page: on load it fetches the product by the "goodsId" intent extra,
 * stores the reply in goodsInfo and fills a square image banner, price, sales and stock figures,
 * the selected specification, a read-only comment list, the favourite icon and an optional web
 * description. goodsInfo is the shared state that every later click handler reads. Add-to-cart,
 * buy-now and choose-specification clicks open one reused specification popup, or the login page
 * when logged out. The popup reports back through onChooseOk, which either posts a cart add or
 * opens settlement, both with a one-item JSON goods list. Scrolling fades in the top bar and swaps
 * its icons.
 */
package com.ralnodor.changdian.activity.goods;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.activity.order.UserSettlementActivity;
import com.ralnodor.changdian.adapter.goods.GoodInfoCommentAdapter;
import com.ralnodor.changdian.datamanager.GoodsDataManager;
import com.ralnodor.changdian.imp.OnGoodsChooseOkListener;
import com.ralnodor.changdian.model.GoodsInfo;
import com.ralnodor.changdian.module.shopscart.ShoppingCartActivity;
import com.ralnodor.changdian.utils.UserInfoUtils;
import com.ralnodor.changdian.utils.banner.GoodBannerGalleryClickListener;
import com.ralnodor.changdian.utils.banner.GoodsIndexBannerGalleryViewHolder;
import com.ralnodor.changdian.view.ObservableScrollView;
import com.ralnodor.changdian.window.GoodsChooseSpecificationPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 *
 */
public class GoodsInfoActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener, OnGoodsChooseOkListener, IAdapterViewClickListener, ObservableScrollView.ScrollViewListener {

    private WebView webView;
    private ObservableScrollView scrollView;
    private ImageView backImageView;
    private ImageView shopCarImageView;
    private BannerView goodsImgBannerView;
    private TextView priceTextView;
    private TextView salesTextView;
    private TextView scoreTextView;
    private TextView nameTextView;
    private TextView stockTextView;
    private TextView releaseTextView;
    private TextView selectedTextView;
    private TextView selectTextView;
    private TextView seeMoreTextView;
    private TextView collectTextView;
    private TextView addShopCarTextView;
    private TextView immediatelyUpOrderTextView;
    private HHAtMostListView commentListView;
    private TextView shopCartNumber;
    private TextView goodsInfoTextView;
    /**
     * 规格选择窗口
     */
    private GoodsChooseSpecificationPopupWindow popupWindow;

    /**
     * Set only by a successful detail load in onPageLoad; changeCollectStatus flips its collect
     * flag after a successful request, and the click handlers read its ID and specification data.
     */
    private GoodsInfo goodsInfo;
    /**
     * Overlay bar at the top of the page whose background alpha onScrollChanged recomputes on
     * every scroll.
     */
    private FrameLayout topFragmeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏头布局
        topViewManager().topView().setVisibility(View.GONE);
        // initView must run before initListener, because initListener dereferences the view fields
        // that initView assigns.
        initView();
        initListener();
        // The page starts in the loading state; the callbacks in onPageLoad later move it to
        // success, no data or failed.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        // The layout is inflated without a parent, its views are looked up in that detached tree,
        // and only then is it added to the base class's container.
        View view = View.inflate(getPageContext(), R.layout.activity_goods_detail_info, null);
        backImageView = getViewByID(view, R.id.iv_goods_detail_back);
        shopCarImageView = getViewByID(view,R.id.iv_goods_detail_shop_car);
        scrollView = getViewByID(view, R.id.sv_goods_info);
        goodsInfoTextView = getViewByID(view, R.id.tv_goods_detail_goods_info);
       topFragmeLayout= getViewByID(view, R.id.fl_goods_info_top);
        shopCartNumber = getViewByID(view, R.id.tv_goods_detail_shop_car_number);
        goodsImgBannerView = getViewByID(view, R.id.bv_goods_detail_banner);
        priceTextView = getViewByID(view, R.id.tv_goods_detail_goods_price);
        salesTextView = getViewByID(view, R.id.tv_goods_detail_sales_number);
        scoreTextView = getViewByID(view, R.id.tv_goods_detail_score);
        nameTextView = getViewByID(view, R.id.tv_goods_detail_goods_name);
        stockTextView = getViewByID(view, R.id.tv_goods_detail_stock);
        releaseTextView = getViewByID(view, R.id.tv_goods_detail_release_time);
        selectedTextView = getViewByID(view, R.id.tv_goods_detail_specifications);
        selectTextView = getViewByID(view, R.id.tv_goods_detail_select_specifications);
        seeMoreTextView = getViewByID(view, R.id.tv_goods_detail_see_more);
        commentListView = getViewByID(view, R.id.lv_goods_detail_commend_list);
        collectTextView = getViewByID(view, R.id.tv_goods_detail_collected);
        addShopCarTextView = getViewByID(view,R.id.tv_goods_detail_add_to_shop_cart);
        immediatelyUpOrderTextView = getViewByID(view, R.id.tv_goods_detail_immediately_up_order);
        webView = getViewByID(view, R.id.wv_goods_detail_info);
        containerView().addView(view);
    }

    private void initListener() {
        backImageView.setOnClickListener(this);
        shopCarImageView.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        selectTextView.setOnClickListener(this);
        seeMoreTextView.setOnClickListener(this);
        collectTextView.setOnClickListener(this);
        addShopCarTextView.setOnClickListener(this);
        immediatelyUpOrderTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // The product ID comes from the "goodsId" extra of the launching intent and is sent
        // together with the current user ID.
        String strGoodsID=getIntent().getStringExtra("goodsId");
        GoodsDataManager.goodsdetails(UserInfoUtils.getUserID(getPageContext()), strGoodsID,
                (call, response) -> {
                    // Code 100 means the product was found, 101 means no data, and any other code,
                    // like a network error, shows the failed state.
                    if(response.code==100){
                        goodsInfo=(GoodsInfo)response.object;
                        // The views are filled before the state switches to success, so the
                        // content is already populated when the loading state is replaced.
                        setValues();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    }else if(response.code==101){
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }else{
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                },(call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
    }

    /**
     * 将数据填充到View
     */
    private void setValues() {
        // The banner is built first; it receives the gallery list, which initAdvertBannerView
        // replaces with a placeholder page when it is null or empty.
        initAdvertBannerView(goodsInfo.getGoodsGalleryList());
        // The badge is hidden when the count is missing or exactly "0"; the text is still set
        // below, so it is ready if a later cart add makes the badge visible.
        if(goodsInfo.getUserShopCartCount()!=null && !goodsInfo.getUserShopCartCount().equals("0")){
            shopCartNumber.setVisibility(View.VISIBLE);
        }else{
            shopCartNumber.setVisibility(View.GONE);
        }
        shopCartNumber.setText(goodsInfo.getUserShopCartCount());
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.rmb));
        int start = builder.length();
        builder.append(goodsInfo.getGoodsPrice());
        int end = builder.length();
        //设置价格大小行为
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 25));
        // The large size covers the price from just after the currency symbol up to its last three
        // characters, so for a price of "128.00" after a one-character symbol, start is 1, end is
        // 7, and only "128" is enlarged while ".00" keeps the default size.
        builder.setSpan(absoluteSizeSpan, start, end - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceTextView.setText(builder);
        salesTextView.setText(String.format(getString(R.string.sales_number), goodsInfo.getGoodsSaleNum()));
        scoreTextView.setText(String.format(getString(R.string.number_score), goodsInfo.getGoodsScore()));
        nameTextView.setText(goodsInfo.getGoodsName());
        stockTextView.setText(String.format(getString(R.string.stock_number), goodsInfo.getGoodsStock()));
        releaseTextView.setText(String.format(getString(R.string.release_time), goodsInfo.getAddTime()));
        // The first specification flagged as selected is shown and the loop stops; if none is
        // flagged the text is cleared on the last pass, and an empty list leaves the text
        // unchanged.
        for(int i=0;i<goodsInfo.getGoodsSpecificationList().size();i++){
            if(goodsInfo.getGoodsSpecificationList().get(i).isSelect()){
                selectedTextView.setText(String.format(getString(R.string.selected), goodsInfo.getGoodsSpecificationList().get(i).getSpecificationName()));
                break;
            }else if(i==goodsInfo.getGoodsSpecificationList().size()-1){
                selectedTextView.setText("");
            }
        }
       // The comment rows are made non-interactive so touches on them do nothing; full comments
       // are reached through the see-more link instead.
       commentListView.setClickable(false);
        commentListView.setPressed(false);
        commentListView.setEnabled(false);
        commentListView.setAdapter(new GoodInfoCommentAdapter(getPageContext(),goodsInfo.getGoodsCommentList()));

        // Only "1" shows the collected icon; any other value shows the not-collected one, with the
        // same bounds and 6dp padding in both branches so the text does not shift.
        if(goodsInfo.getIsCollect().equals("1")){
            Drawable drawable= getDrawable(R.drawable.collected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(),6));
            collectTextView.setCompoundDrawables(drawable,null,null,null);
        }else{
            Drawable drawable=getDrawable(R.drawable.not_collected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(), 6));
            collectTextView.setCompoundDrawables(drawable,null,null,null);
        }
        // An empty detail URL hides the web view entirely, and none of the settings below are
        // applied.
        if(goodsInfo.getGoodsDetailUrl().isEmpty()||goodsInfo.getGoodsDetailUrl().equals("")){
            webView.setVisibility(View.GONE);
        }else{
            // Hardware acceleration is turned on for the window before the page is configured and
            // loaded.
            initHardwareAccelerate();
            WebSettings webSettings=webView.getSettings();
            //设置是否开启JavaScript解析
            webSettings.setJavaScriptEnabled(true);
            //开启js的window.open方法
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置是否允许webview使用File协议
            webSettings.setAllowFileAccess(true);
            //设置布局算法
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //设置是否支持缩放
            webSettings.setSupportZoom(true);
            //设置是否展示WebView缩放控件
            webSettings.setBuiltInZoomControls(true);
            //设置是否使用宽视图窗口
            webSettings.setUseWideViewPort(true);
            //设置是否支持多窗口
            webSettings.setSupportMultipleWindows(true);
            //设置此属性可使WebView应用缓存
            webSettings.setAppCacheEnabled(true);
            //设置此属性可使WebView能够使用DOM存储API
            webSettings.setDomStorageEnabled(true);
            //设置WebView是否开启地理定位功能
            webSettings.setGeolocationEnabled(true);
            //设置应用缓存文件的最大存储空间
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            //设置WebView播放HTML5 Audio或Video的策略
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            //设置WebView的加载模式
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //  MIXED_CONTENT_COMPATIBILITY_MODE：当涉及到混合式内容时，WebView会尝试去兼容最新Web浏览器的风格。
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The URL is loaded after all settings are applied, so caching mode and JavaScript
            // support take effect for this first load.
            webView.loadUrl(goodsInfo.getGoodsDetailUrl());
        }
    }

    /**
     * 初始化广告条
     *
     */
    private void initAdvertBannerView(List<GoodsInfo> allAdvertList) {
        // The banner is sized to the screen width in both directions, giving a square image area.
        int width = HHSoftScreenUtils.screenWidth(getPageContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                width);
        goodsImgBannerView.setLayoutParams(lp);
        List<GoodsInfo> tempList = allAdvertList;
        // A null or empty gallery becomes a single placeholder page with gallery ID "-1" and an
        // empty image, so the banner always has at least one page to show.
        if (null == tempList) {
            tempList = new ArrayList<>();
        }
        if (tempList.size() == 0) {
            GoodsInfo info=new GoodsInfo();
            info.setGalleryID("-1");
            info.setBigImg("");
            tempList.add(info);
        }
        goodsImgBannerView.setIndicatorVisible(false);
        //设置图片点击监听
        goodsImgBannerView.setBannerPageClickListener(new GoodBannerGalleryClickListener(getPageContext(),goodsInfo.getGoodsGalleryList()));
        goodsImgBannerView.setPages(tempList, new BannerHolderCreator() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new GoodsIndexBannerGalleryViewHolder();
            }
        });
        // Automatic paging runs only when there are at least two pages; a single page, including
        // the placeholder, stays paused.
        if (tempList.size() > 1) {
            goodsImgBannerView.start();
        } else {
            goodsImgBannerView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回
            case R.id.iv_goods_detail_back:
                finish();
                break;
            //点击购物车
            case R.id.iv_goods_detail_shop_car:
                // Opening the cart also closes this page, so going back from the cart does not
                // return here.
                startActivity(new Intent(getPageContext(),ShoppingCartActivity.class));
                finish();
                break;
            //到规格选择窗口
            case R.id.tv_goods_detail_add_to_shop_cart:
            case R.id.tv_goods_detail_immediately_up_order:
            case R.id.tv_goods_detail_select_specifications:
                // All three buttons share one flow: logged-in users get the specification popup,
                // everyone else is sent to the login page and no popup is shown.
                if(UserInfoUtils.isLogin(getPageContext())){
                    // The popup is created once and reused; its listener is set only at creation,
                    // so it always reports back to this activity.
                    if (null == popupWindow) {
                        popupWindow = new GoodsChooseSpecificationPopupWindow(getPageContext());
                        popupWindow.setOnChooseOkListener(this);
                    }
                    // The current product is passed again on every open, so the popup reflects
                    // goodsInfo as it is at click time.
                    popupWindow.setData(goodsInfo);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }else{
                    startActivity(new Intent(getPageContext(),LoginActivity.class));
                }
                break;
            //收藏商品
            case R.id.tv_goods_detail_collected:
                changeCollectStatus();
                break;
            //更多评论
            case R.id.tv_goods_detail_see_more:
                // The extra key here is "goodsID", spelled differently from the "goodsId" key this
                // page reads its own product ID from.
                Intent intent=new Intent(getPageContext(),GoodsAllCommentActivity.class);
                intent.putExtra("goodsID",goodsInfo.getGoodsID());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 切换收藏状态
     */
    private void changeCollectStatus() {
        // Only "0" triggers an add. Any other value, including "1", triggers a delete. The local
        // flag and icon flip only on code 100, so a failed request leaves the displayed state
        // unchanged. Network errors show the default failure message.
        if(goodsInfo.getIsCollect().equals("0")){
            GoodsDataManager.addGoodsCollectInfo(UserInfoUtils.getUserID(getPageContext()), goodsInfo.getGoodsID(), (call, response) -> {
                if(response.code==100){
                    goodsInfo.setIsCollect("1");
                    Drawable drawable= getDrawable(R.drawable.collected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collectTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(), 6));
                    collectTextView.setCompoundDrawables(drawable,null,null,null);
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                }else if(response.code==101){
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                }else{
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                }
            },(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call, e));
        }else{
            GoodsDataManager.delectGoodsCollectInfo(UserInfoUtils.getUserID(getPageContext()), goodsInfo.getGoodsID(), (call, response) -> {
                if(response.code==100){
                    goodsInfo.setIsCollect("0");
                    Drawable drawable= getDrawable(R.drawable.not_collected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collectTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(), 6));
                    collectTextView.setCompoundDrawables(drawable,null,null,null);
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                }else if(response.code==101){
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                }else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                }
            },(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call, e));
        }

    }

    @Override
    public void onChooseOk(String type, String goodBuyNumberStr, String specificationID, String desc) {
        // The popup is closed before acting on the choice, so it is no longer shown when the
        // settlement page opens.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
       // Type "1" adds to the cart and type "2" goes to order confirmation; any other type only
       // updates the displayed specification text.
       if("1".equals(type)){
            addShoppingCart(specificationID,goodBuyNumberStr);
        }else if("2".equals(type)){
            confirmOrder(specificationID,goodBuyNumberStr);
        }
        // The chosen specification description replaces the text set by setValues for every type,
        // including unknown ones.
        selectedTextView.setText(desc);
    }
    /**
     * 确认下单
     *
     * @param specificationID
     * @param buyNumber
     */
    private void confirmOrder(String specificationID,String buyNumber) {
        String goodsID=goodsInfo.getGoodsID();
        // Settlement receives the same one-item JSON list as the cart request, plus the bare
        // product ID under "goodsStr".
        String goodsListInfo = getgoodsListInfo(goodsID, specificationID, buyNumber);
        Intent intent=new Intent(getPageContext(), UserSettlementActivity.class);
        intent.putExtra("goodsList",goodsListInfo);
        intent.putExtra("goodsStr",goodsID);
        startActivity(intent);
    }
    /**
     * 添加到购物车
     *
     * @param specificationID
     * @param buyNumber
     */
    private void addShoppingCart(String specificationID,String buyNumber) {

        String goodsID = goodsInfo.getGoodsID();
        getIntent().getStringExtra("sourceUserID");
        String userID = UserInfoUtils.getUserID(getPageContext());
        String goodsListInfo = getgoodsListInfo(goodsID, specificationID, buyNumber);
        // A progress dialog covers the request and is dismissed in the response callback.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        GoodsDataManager.addusershopcartinfo(userID,goodsID,goodsListInfo,(call, response) -> {
                    // This runs for every server reply, whatever its code. The toast shows the
                    // server message; the badge is shown only when the goods were added.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (100 == response.code) {
                        shopCartNumber.setVisibility(View.VISIBLE);
                        if(!goodsInfo.getIsShopCart().equals("1")){
                            // The badge is bumped by one only when the goods are not already in the
                            // cart, since adding the same goods again does not add a new cart line.
                            // A missing or non-numeric count counts as 0. The badge text is derived
                            // from the count loaded with the page and is not written back to
                            // goodsInfo, so a second add still shows count + 1.
                            int i=TurnsUtils.getInt(goodsInfo.getUserShopCartCount(), 0);
                            shopCartNumber.setText(""+(i+1));
                        }
                    }
        },(call, e) -> {
            // Network failures go to the shared default failure handler; the badge and goodsInfo
            // stay as they were.
            ResponseUtils.defaultFailureCallBack(getPageContext(), call, e);
        });

    }

    /**
     * 拼接商品列表JSON：[{"GoodsID":"..","SpecificationsID":"..","BuyNum":".."}]
     */
    private String getgoodsListInfo(String goodsID,String specificationID, String buyNumber) {
        // The JSON is built by hand with each value inserted as given between quotes; for example
        // goodsID "12", specificationID "3" and buyNumber "2" give
        // [{"GoodsID":"12","SpecificationsID":"3","BuyNum":"2"}].
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        stringBuffer.append("{\"GoodsID\":\"");

        stringBuffer.append(goodsID);
        stringBuffer.append("\"");
        stringBuffer.append(",");

        stringBuffer
                .append("\"").append("SpecificationsID").append("\"").append(":")
                .append("\"").append(specificationID).append("\"");
        stringBuffer.append(",");
        stringBuffer
                .append("\"").append("BuyNum").append("\"")
                .append(":").append("\"").append(buyNumber).append("\"").append("}");
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    @Override
    public void adapterClickListener(int topPosition, View view) {
    }

    @Override
    public void adapterClickListener(int topPosition, int subPagePostion, View view) {
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // At or above the top (y at most 0) the offset is clamped to 0 and the bar is fully
        // transparent; between 0 and 96dp it fades in as white; beyond 96dp it is opaque white.
        int yy = y;
        int uu = 0;
        if (yy <= uu) {
            yy = uu;
            topFragmeLayout.setBackgroundColor(Color.argb(yy, uu, uu, uu));
        } else if (yy > uu && yy <= HHSoftDensityUtils.dip2px(getPageContext(), 96)) {
            // Alpha grows linearly with the offset: at a density of 2, 96dp is 192px, so y = 96
            // gives scale 0.5 and alpha 127 after the cast truncates 127.5.
            float scale = (float) yy / HHSoftDensityUtils.dip2px(getPageContext(), 96);
            float alpha = (255 * scale);
        topFragmeLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            // Past the fade distance all four channels are 255, giving opaque white.
            uu = 255;
            topFragmeLayout.setBackgroundColor(Color.argb(uu, uu, uu, uu));
        }
        int cc = 30;
        // The icon swap uses a separate 30dp threshold, so the dark icons and the title appear
        // before the bar is fully opaque; the clamped offset is used, so overscroll counts as 0.
        if (yy <= HHSoftDensityUtils.dip2px(getPageContext(), cc)) {
            backImageView.setImageResource(R.drawable.goods_details_info_back);
            shopCarImageView.setImageResource(R.drawable.goods_details_info_shop_car);
            goodsInfoTextView.setVisibility(View.GONE);
        } else {
            goodsInfoTextView.setVisibility(View.VISIBLE);
            backImageView.setImageResource(R.drawable.goods_details_info_back2);
            shopCarImageView.setImageResource(R.drawable.goods_details_info_shop_car2);
        }
    }
    private void initHardwareAccelerate() {
        try {
            // Any exception from setting the window flag is swallowed, so the web page still loads
            // if the flag cannot be applied.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
    }

}
