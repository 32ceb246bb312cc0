/*
 * Shows a full-screen splash image, then hands control to the subclass after a delay. onCreate
 * removes the title bar and status bar and clears the top view. initValues creates the cache
 * directories, picks the image and starts a Timer that calls onSplashImageFinish after
 * getSplashLastTime milliseconds. Subclasses supply the image resource, the server refresh and the
 * finish action, and can override isUseLocalFile to show a local image path kept in shared
 * preferences. onStop cancels the countdown only when the activity is finishing or being
 * recreated.
 */
package com.ralnodor.changdian.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.constant.ConstantParam;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏界面
 */
public abstract class BaseSplashActivity extends HHSoftUIBaseActivity {

    private RelativeLayout mSplashLayout;
    private ImageView mSplashImageView;
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window calls come before super.onCreate and setContentView, because
        // requestWindowFeature fails once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Empties the base activity's top view so no title bar shows above the splash.
        topViewManager().topView().removeAllViews();
        setContentView(initView());
        initValues();
    }

    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
        mSplashImageView = getViewByID(view, R.id.hh_img_splash);
        mSplashLayout = getViewByID(view, R.id.hh_rl_splash);
        return view;
    }

    public void initValues() {
        // 创建文件目录
        HHSoftFileUtils.createDirectory(ConstantParam.BASE_CACHR_DIR);
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        HHSoftFileUtils.createDirectory(ConstantParam.LOG_SAVE_CACHE);
        setSplashImage();
        timer = new Timer();
        // The task runs on the Timer's own background thread, not the UI thread, so subclass
        // onSplashImageFinish code that touches views has to switch threads itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onSplashImageFinish();
                // Cancelling inside the first run turns the 1000 ms period into a single call:
                // with the default 3000, onSplashImageFinish fires once, at 3 s.
                timer.cancel();
                timer = null;
            }
        }, getSplashLastTime(), 1000);
    }

    private void setSplashImage() {
        if (isUseLocalFile()) {
            String localPath = SharedPreferencesUtils.getInfo(getPageContext(), "preference_splash_drawable_local_path");
            // A missing or empty stored path falls back to the bundled resource image.
            if (TextUtils.isEmpty(localPath)) {
                mSplashImageView.setImageResource(getSplashImageID());
            } else {
                try {
                    Glide.with(this).load(localPath).into(mSplashImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In local-file mode the server refresh is requested whichever image was shown; when
            // isUseLocalFile is false it is never requested.
            loadImageFromServer();
        } else {
            mSplashImageView.setImageResource(getSplashImageID());
        }
    }

    @Override
    protected void onStop() {
        // Cancelling when finishing or recreating stops onSplashImageFinish from firing after the
        // user leaves or twice; a plain stop keeps the countdown.
        if (isFinishing() || isChangingConfigurations()) {
            // 计时线程可能同时把字段置空,先取本地引用
            Timer currentTimer = timer;
            if (currentTimer != null) {
                currentTimer.cancel();
            }
        }
        super.onStop();
    }

    /**
     * 闪屏显示时长(毫秒)
     */
    protected int getSplashLastTime() {
        return 3000;
    }

    /**
     * Lets subclasses reach the splash root layout, for example to add their own views over the
     * image.
     */
    protected final RelativeLayout getSplashLayout() {
        return mSplashLayout;
    }

    /**
     * 获取闪屏图id
     */
    protected abstract int getSplashImageID();

    /**
     * 是否加载本地缓存图片
     */
    protected boolean isUseLocalFile() {
        return false;
    }

    /**
     * 加载最新闪屏图
     */
    protected abstract void loadImageFromServer();

    /**
     * 闪屏界面完成时调用
     */
    protected abstract void onSplashImageFinish();
}
