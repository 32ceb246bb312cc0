/*
 * Sets up the app's main screen as a bottom-tab host by overriding BaseMainActivity hooks that
 * supply the tab icons, names, button style and the fragment for each tab index. onCreate clears
 * the top bar and starts the push SDK and the third-party tool kit. The back key is intercepted so
 * that two presses within three seconds are needed to close the screen, with exitTime remembering
 * the first press. onNewIntent lets a later intent switch tabs through an "index" extra.
 */
package com.ralnodor.changdian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.igexin.sdk.PushManager;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.base.BaseMainActivity;
import com.ralnodor.changdian.fragment.HomePageFragment;
import com.ralnodor.changdian.fragment.StoreAllFragment;
import com.ralnodor.changdian.fragment.UserCenterFragment;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseMainActivity {
    /**
     * Holds the home page built most recently for index 0; getFragment replaces it each time it
     * creates that tab.
     */
    private HomePageFragment homePageFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit tip; starting at 0 makes
     * the first press always exceed the 3000 ms window.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears every child of the top bar so the main screen shows no title bar content.
        topViewManager().topView().removeAllViews();

        //个推初始化
        PushManager.getInstance().initialize(this.getApplicationContext());

        // Settings handed to the third-party tool kit, keyed by the WeChat app id entry.
        Map<String, String> map = new HashMap<>();
        map.put("key_wechat_app_id", "YOUR_WECHAT_APP_ID");
        HHSoftThirdTools.init(getApplicationContext(), map);
    }

    @Override
    protected int[] getDrawableIDs() {
        // One selector per tab, in the same order as the names in main_bottom_array; indexes 0 to
        // 2 match the cases in getFragment.
        return new int[]{R.drawable.main_selector_rb_bottom_1, R.drawable.main_selector_rb_bottom_2, R.drawable.main_selector_rb_bottom_3};
    }

    @Override
    protected Drawable getMainBottomBackgroundDrawable() {
        // Null supplies no bar background; each tab button paints its own white background in
        // getItemStyle.
        return null;
    }

    @Override
    protected String[] getItemNames() {
        return getResources().getStringArray(R.array.main_bottom_array);
    }

    @Override
    protected boolean onItemChecked(int checkedID) {
        return super.onItemChecked(checkedID);
    }

    @Override
    protected RadioButton getItemStyle() {
        // Template for every tab button: 5 dp vertical padding converted to pixels, 12 sp text
        // coloured by a state selector.
        RadioButton radioButton = new RadioButton(this);
        int padding = HHSoftDensityUtils.dip2px(this, 5);
        radioButton.setPadding(0, padding, 0, padding);
        radioButton.setTextColor(ContextCompat.getColorStateList(getPageContext(),
                R.color.selector_color_main_bottom_text));
        radioButton.setTextSize(12);
        //设置背景颜色
        radioButton.setBackgroundColor(Color.WHITE);
        //隐藏单选按钮的圆点
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        return radioButton;
    }

    @Override
    protected Fragment getFragment(int checkedID) {
        HHSoftBaseFragment fragment;
        // Index 0 is the home page, 1 the store list and 2 the user centre; any other index yields
        // null.
        switch (checkedID) {
            case 0:
                homePageFragment = new HomePageFragment();
                fragment = homePageFragment;
                break;
            case 1:
                fragment = new StoreAllFragment();
                break;
            case 2:
                fragment = new UserCenterFragment();
                break;

            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event counts; repeats from holding the key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 弹出提示并退出程序
    private void dialog() {
        long nowTime = System.currentTimeMillis();
        // Example: a press at t=10000 with exitTime 0 shows the tip and stores 10000; a press at
        // 12000 is only 2000 ms later, so the screen finishes, while one at 14000 would show the
        // tip again.
        if (nowTime - exitTime > 3000) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.exit_soft);
            exitTime = nowTime;
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            // A missing "index" extra defaults to 0, so a bare intent selects the home tab.
            int index = intent.getIntExtra("index",0);
            checkItem(index);
        }
    }
}
