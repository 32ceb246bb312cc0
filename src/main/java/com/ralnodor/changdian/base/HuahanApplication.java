/*
 * Application subclass that installs MultiDex, keeps a static reference to itself for
 * getMyApplicationContext, sets the library kit's default top bar and load view styling, selects
 * progress-style loading, and pins the font scale to 1 so the system font size setting does not
 * change the app's text.
 */
package com.ralnodor.changdian.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftApplication;
import com.ralnodor.changdian.R;

public class HuahanApplication extends HHSoftApplication {
	private static final String TAG = HuahanApplication.class.getSimpleName();
	private static HuahanApplication application;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after super.attachBaseContext so classes from the secondary dex files
		// can load before onCreate runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The static field is set only here, so calling getMyApplicationContext before onCreate
		// throws a NullPointerException.
		application = this;
	}

	@Override
	protected void initAppTopViewInfo() {
		HHSoftDefaultTopViewManager.mTopViewInfo.titleSize = 18;
		HHSoftDefaultTopViewManager.mTopViewInfo.titleTextColor = "#323232";
		HHSoftDefaultTopViewManager.mTopViewInfo.topLineColor = "#F7F7F7";
		HHSoftDefaultTopViewManager.mTopViewInfo.topLineHeight = 1;
		HHSoftDefaultTopViewManager.mTopViewInfo.backLeftDrawable = R.drawable.top_back_black;
		HHSoftDefaultTopViewManager.mTopViewInfo.topBackgroundColor = "#FFFFFF";
		HHSoftLoadViewManager.mLoadViewConfig.loadViewBgColor = "#FFFFFF";
	}

	@Override
	protected HHSoftLoadViewManager.LoadMode initAppLoadMode() {
		return HHSoftLoadViewManager.LoadMode.PROGRESS;
	}

	public static Context getMyApplicationContext() {
		return application.getApplicationContext();
	}

	/**
     * 屏蔽系统字体大小对APP的影响,在原有基础上重写configuration.fontScale
     * 1.0f表示标准字体
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Called only for its side effect of resetting fontScale; the return value is
            // discarded.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Example: with the system font set to 1.3, the check sees 1.3, writes 1 into the
        // resources' configuration and applies it, so sp text sizes render as they would at
        // standard size.
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
