/*
 * Checks the splash screen's privacy dialog, the hand-off to the main screen, its bottom tabs and
 * leaving with the back key. Each test starts from the server's seed data and with nobody logged
 * in, so agreement to the privacy terms is stored only by the tests that accept it, and the user
 * center sees a logged-out user.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.base.SplashActivity;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.zenvirix.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start (README's start command runs j01) and the app shell: J01-J04. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() {
        // Also empties external storage, so no privacy agreement or login from an earlier test is
        // carried over.
        Waits.server();
    }

    private ActivityController<SplashActivity> start() {
        // Every start also reports window focus, as a device would once the window shows, and the
        // tests repeat this after each recreate.
        return Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
    }

    private SplashActivity launch() {
        return start().get();
    }

    private String agreed(SplashActivity splash) {
        // Holds "1" once the user has agreed; j02 checks that declining never stores it.
        return SharedPreferencesUtils.getInfo(splash, SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT);
    }

    @Test
    public void j01AcceptPrivacyReachesMain() {
        ActivityController<SplashActivity> rotated = start();
        Dialog asked = ShadowDialog.getLatestDialog();
        // Recreating while the dialog is up must show a new dialog, not lose the question.
        SplashActivity splash = rotated.recreate().windowFocusChanged(true).get(); // turned while asked: asked again
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(asked, dialog);
        assertTrue(dialog.isShowing());
        Waits.shot(splash, dialog, "01-splash-privacy");
        dialog.findViewById(R.id.tv_dpp_agree).performClick();
        assertEquals("1", agreed(splash));
        // The splash moves on to the main screen only after 3 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView goods = main.findViewById(R.id.lv_home_page_goods_listview);
        Waits.until(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        Waits.shot(main, null, "02-main-home");
        // next launch: no dialog, the main screen after 3 s, also when turned during the countdown
        ActivityController<SplashActivity> again = start();
        // Once agreement is stored, a new start shows no further dialog, so the latest one is
        // still the dialog from before.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        again.recreate().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(again.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        // Only one start of the main screen is recorded, so the countdown of the instance before
        // the recreate did not fire as well.
        assertNull(shadowOf(again.get()).getNextStartedActivity()); // not also from the instance before the turn
    }

    @Test
    public void j02DeclineClosesAndAsksAgain() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dpp_disagree).performClick();
        assertTrue(splash.isFinishing());
        // Declining closes the splash without storing agreement, so the next launch asks again
        // with a new dialog.
        assertNotEquals("1", agreed(splash));
        launch();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j03BottomTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ListView goods = main.findViewById(R.id.lv_home_page_goods_listview);
        // The home list shows the 5 goods of the seed data.
        Waits.until(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 5);
        Waits.text(root, main.getResources().getStringArray(R.array.main_bottom_array)[1]).performClick();
        // The stores tab groups stores by city, with the store count in brackets.
        Waits.until(() -> Waits.text(root, "郑州市(2)") != null);
        Waits.shot(main, null, "03-main-stores");
        Waits.text(root, main.getResources().getStringArray(R.array.main_bottom_array)[2]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nobody logged in the payment count is hidden, and settings leads to the login
        // screen.
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_payment_num).getVisibility());
        Waits.shot(main, null, "04-main-user-center");
        main.findViewById(R.id.tv_user_center_setting).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j04BackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the exit toast; a second one right after finishes the
        // activity.
        assertEquals(main.getString(R.string.exit_soft), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
