/*
 * Shows a web page in a WebView under a title passed as the "title" extra. If the "url" extra is
 * present, that page loads at once. Otherwise the "explainId" extra is sent to the server through
 * LoginDataManager.helperUrl, and the returned link is loaded, or a no-data or failed state is
 * shown instead. For explainId "3" a join-store button is also shown, which opens
 * JoinStoreFillActivity with type "0".
 */
package com.ralnodor.changdian.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.join.JoinStoreFillActivity;
import com.ralnodor.changdian.datamanager.LoginDataManager;
import com.ralnodor.changdian.model.ExplainSetting;

public class WebViewHelperActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;

    private String explainID;
    private String url;

    private TextView joinStoreApplyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(getIntent().getStringExtra("title"));
        containerView().addView(initView());
        initListener();

        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // 直接加载传入的网址
            setWebViewData(webView, url);
            // With a direct URL no request is made, so the page is marked successful as soon as
            // loading starts.
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        } else {
            explainID = getIntent().getStringExtra("explainId");
            // "3" is the only id that shows the join-store button; in the direct-URL branch
            // explainID stays null and the button keeps its layout visibility.
            joinStoreApplyTextView.setVisibility("3".equals(explainID) ? View.VISIBLE : View.GONE);
            // In the LOADING state the link has not been fetched yet; onPageLoad requests it using
            // explainID.
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hhsoft_base_activity_webview_help, null);
        progressBar = getViewByID(view, R.id.progressBar);
        webView = getViewByID(view, R.id.wv_helper);
        joinStoreApplyTextView = view.findViewById(R.id.tv_join_store_apply);
        return view;
    }

    private void initListener() {
        joinStoreApplyTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // The call is registered under "explainSetting" with the base class. A response with an
        // empty link shows NODATA instead of loading a blank page, and any request failure shows
        // FAILED.
        addRequestCallToMap("explainSetting", LoginDataManager.helperUrl(explainID, (call, response) -> {
            url = ((ExplainSetting) response.object).getLinkUrl();
            if (!TextUtils.isEmpty(url)) {
                // 加载后台返回的网址
                setWebViewData(webView, url);
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 加载网页，设置网页属性
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void setWebViewData(WebView webView, String url) {
        // 启用硬件加速
        initHardwareAccelerate();
        // All settings are applied before loadUrl, so the first load already uses them.
        WebSettings settings = webView.getSettings();
        // 允许javascript执行
        settings.setJavaScriptEnabled(true);
        // 支持js打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许文件访问
        settings.setAllowFileAccess(true);
        // 窄列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        settings.setSupportZoom(true);
        // 启用内置缩放装置
        settings.setBuiltInZoomControls(true);
        // 使用宽视口
        settings.setUseWideViewPort(true);
        // 支持多窗口
        settings.setSupportMultipleWindows(true);

        // 开启application Cache功能
        settings.setAppCacheEnabled(true);
        // 支持DOM storage API
        settings.setDomStorageEnabled(true);
        // 开启Geolocation功能
        settings.setGeolocationEnabled(true);

        //开启application Cache功能必作设置
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE always fetches the page from the network rather than a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上开启混合模式加载
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is shown with the current value until the page reaches 100; at 40 it is
                // visible at 40, and at 100 it is hidden.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }
        });
    }

    /**
     * 启用硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Any exception from setting the flag is swallowed, so page loading goes on without
            // hardware acceleration.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager
                    .LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_join_store_apply) {
            Intent itt = new Intent(getPageContext(), JoinStoreFillActivity.class);
            // Opens the join-store form with type "0".
            itt.putExtra("type", "0");
            startActivity(itt);
        }
    }

}
