/*
 * Robolectric tests that drive the account screens against a ShopServer: registering, logging in
 * and out, resetting and changing the password, editing nickname, avatar and phone, cancelling the
 * account and calling customer service. Each test builds its activities, types into their fields
 * and clicks their views, then checks the intent the activity started, the latest toast, the
 * values in the shared preferences file and the server's own records. Every step that needs a
 * server reply is followed by a wait on a visible effect, usually a new toast, before anything is
 * asserted. Helpers open an activity from an intent, follow the next started activity, and log in
 * through the login screen or directly with Waits.login.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.activity.login.LoginForgetPwdActivity;
import com.ralnodor.changdian.activity.login.RegisterActivity;
import com.ralnodor.changdian.activity.login.RegisterSuccessActivity;
import com.ralnodor.changdian.activity.user.UserCancelAccountActivity;
import com.ralnodor.changdian.activity.user.UserEditPhoneActivity;
import com.ralnodor.changdian.activity.user.UserEditPwdActivity;
import com.ralnodor.changdian.activity.user.UserInfoActivity;
import com.ralnodor.changdian.activity.user.UserSettingActivity;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.constant.ConstantParam;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.ralnodor.changdian.utils.UserInfoUtils;
import com.zenvirix.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import shopserver.Data;
import shopserver.ShopServer;

/** Account jobs J05, J08-J19 (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Login name of the server's user with ID 1; the tests log in with it using the password
     * 123456.
     */
    private static final String PHONE = "13800000001";
    /**
     * Set again before each test from Waits.server(); tests read sent verification codes, users,
     * devices and announcements from it.
     */
    private ShopServer server;
    /**
     * The Robolectric application, used as the Context for preferences and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test method, so each test has the server reference set before it opens a
     * screen.
     */
    @Before
    public void server() {
        server = Waits.server();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * onCreate work exist before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the app starts next, built from the intent the app put (its class must be cls). */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a second next() for the same
        // click sees a later intent or none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target class before building it, so a wrong navigation fails here and not
        // inside the new activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }


    /** Clicks and, when wait, runs until a new toast (the server's msg) is shown; returns the latest toast. */
    private static String click(Activity a, int id, boolean wait) {
        // Toast count taken before the click, so the wait below reacts only to a toast this click
        // caused.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        // With wait false the condition holds at once; used for checks the app makes on the
        // device, whose tip toast is already the latest when the click returns.
        Waits.until(() -> !wait || ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads through the same utility, and so the same file, the app writes; a missing key gives
     * "".
     */
    private String pref(String key) {
        return SharedPreferencesUtils.getInfo(app, key);
    }

    /** Logs in on LoginActivity; returns the toast. MainActivity opens (and login closes) only on success. */
    private String login(String phone, String pwd) {
        // A new LoginActivity for each call, so repeated logins in one test start from empty
        // fields.
        LoginActivity login = open(LoginActivity.class, null);
        Waits.type(login, R.id.et_login_phone, phone);
        Waits.type(login, R.id.et_login_pwd, pwd);
        // Only a non-empty password waits for the server's toast; an empty one is answered on the
        // device with the please-input-password tip.
        String msg = click(login, R.id.tv_login, !pwd.isEmpty());
        Intent main = shadowOf(login).getNextStartedActivity();
        // Checks both ways: the login screen is finishing exactly when MainActivity was started,
        // so a failed login must neither close it nor navigate.
        assertEquals(login.isFinishing(), main != null && MainActivity.class.getName().equals(main.getComponent().getClassName()));
        return msg;
    }

    /** Logged in as user 1, the personal info page loaded. */
    private UserInfoActivity userInfo() {
        // Logs in without the login screen, then waits until the phone field shows PHONE, so
        // callers see the loaded profile.
        Waits.login(app, PHONE);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        Waits.until(() -> PHONE.equals(Waits.text(info, R.id.tv_user_info_phone)));
        return info;
    }

    /** MainActivity on its user-centre tab. */
    private MainActivity userCenter() {
        MainActivity main = open(MainActivity.class, null);
        // Clicks the bottom tab labelled with the entry at index 2 of main_bottom_array, found by
        // its text; idling the main looper then runs work the tab switch posted.
        Waits.text(main.getWindow().getDecorView(), app.getResources().getStringArray(R.array.main_bottom_array)[2]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }


    /**
     * Finds the button of the most recent dialog by its label (e.g. sure or cancel), not by view
     * id, and clicks it.
     */
    private static void dialogButton(int res) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Waits.text(dialog.getWindow().getDecorView(), dialog.getContext().getString(res)).performClick();
    }

    /**
     * Class of the activity started since the last check; this also removes that intent, so each
     * click is checked against its own navigation.
     */
    private static String startedClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void j05HelpPage() throws Exception {
        // The agreement link opens the help page, which must load explain_1.html from the server
        // base.
        RegisterActivity register = open(RegisterActivity.class, null);
        register.findViewById(R.id.tv_register_agreement).performClick();
        WebViewHelperActivity help = next(register, WebViewHelperActivity.class);
        WebView web = help.findViewById(R.id.wv_helper);
        Waits.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ShopServer.BASE + "www/explain_1.html", url);
        // Fetches the same URL from the server to check that it serves an HTML page.
        assertTrue(new String(new URL(url).openStream().readAllBytes()).contains("<html"));
        // The join-store apply button stays hidden on this help page.
        assertEquals(View.GONE, help.findViewById(R.id.tv_join_store_apply).getVisibility());
        String page = ShopServer.BASE + "www/promo.html";
        // Opened with title and url extras, the page loads exactly the given url, checked right
        // after setup with no wait.
        WebView direct = open(WebViewHelperActivity.class, new Intent(app, WebViewHelperActivity.class)
                .putExtra("title", "Promo").putExtra("url", page)).findViewById(R.id.wv_helper);
        assertEquals(page, shadowOf(direct).getLastLoadedUrl());
    }

    @Test
    public void j08Register() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_to_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        // With the phone field empty, sending a code only shows the please-input-phone tip, so the
        // click does not wait.
        assertEquals(reg.getString(R.string.please_input_phone), click(reg, R.id.tv_register_send_verification, false));
        String phone = "13900000009";
        Waits.type(reg, R.id.et_register_phone, phone);
        click(reg, R.id.tv_register_send_verification, true);
        // The code is the one the server last recorded for this phone, so the send step must have
        // reached the server first.
        Waits.type(reg, R.id.et_register_verification_code, server.lastCode(phone));
        Waits.type(reg, R.id.et_register_pwd, "secret");
        Waits.type(reg, R.id.et_register_sure_pwd, "secret");
        click(reg, R.id.tv_register, true);
        // Registering starts RegisterSuccessActivity and finishes the register screen.
        RegisterSuccessActivity success = next(reg, RegisterSuccessActivity.class);
        assertTrue(reg.isFinishing());
        Data.User user = server.findUser(phone);
        // The success page shows the pickup code the server generated; preferences then hold the
        // user ID, that code and the access token prefixed with "Bearer ".
        assertEquals(user.pickupCode, Waits.text(success, R.id.tv_register_success_pickup_password));
        assertEquals(String.valueOf(user.userID), pref(SharedPreferencesConstant.USER_ID));
        assertEquals(user.pickupCode, pref(SharedPreferencesConstant.PICKUP_CODE));
        assertEquals("Bearer " + user.accessToken, pref(SharedPreferencesConstant.ACCESS_TOKEN));
        success.findViewById(R.id.tv_register_success_to_index).performClick();
        Intent main = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Going to the index starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK, so back cannot
        // return to the registration screens.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void j09Login() {
        // Empty password gives the local tip, a wrong one the server's message with user ID left
        // at "0", the value meaning nobody is logged in.
        assertEquals(app.getString(R.string.please_input_pwd), login(PHONE, ""));
        assertEquals("Wrong password", login(PHONE, "654321"));
        assertEquals("0", UserInfoUtils.getUserID(app));
        // A correct login stores user ID "1" and the phone as login name.
        assertEquals("Logged in successfully", login(PHONE, "123456"));
        assertEquals("1", pref(SharedPreferencesConstant.USER_ID));
        assertEquals(PHONE, pref(SharedPreferencesConstant.LOGIN_NAME));
    }

    @Test
    public void j10ForgotPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_forget_pwd).performClick();
        LoginForgetPwdActivity forget = next(login, LoginForgetPwdActivity.class);
        Waits.type(forget, R.id.et_forget_pwd_phone, PHONE);
        click(forget, R.id.tv_forget_pwd_send_verification, true);
        Waits.type(forget, R.id.et_forget_pwd_verification_code, server.lastCode(PHONE));
        Waits.type(forget, R.id.et_forget_pwd_new, "newpass");
        // The confirmation differs from the new password by one letter, so the mismatch tip shows
        // and the click does not wait.
        Waits.type(forget, R.id.et_forget_pwd_new_sure, "newpas");
        assertEquals(app.getString(R.string.input_sure_pwd_error_tip), click(forget, R.id.tv_forget_pwd_sure, false));
        Waits.type(forget, R.id.et_forget_pwd_new_sure, "newpass");
        click(forget, R.id.tv_forget_pwd_sure, true);
        // After the reset the screen is finishing and nobody is logged in; the old password then
        // fails and the new one works.
        assertTrue(forget.isFinishing());
        assertEquals("0", UserInfoUtils.getUserID(app));
        assertEquals("Wrong password", login(PHONE, "123456"));
        assertEquals("Logged in successfully", login(PHONE, "newpass"));
    }

    @Test
    public void j11Logout() {
        open(MainActivity.class, null);
        // Waits until the app has stored a client ID after MainActivity starts, so there is a
        // token to follow through logout.
        Waits.until(() -> !TextUtils.isEmpty(pref(SharedPreferencesConstant.CLIENT_ID)));
        Waits.login(app, PHONE);
        String token = pref(SharedPreferencesConstant.CLIENT_ID);
        assertTrue(pref(SharedPreferencesConstant.ACCESS_TOKEN).startsWith("Bearer "));
        UserSettingActivity setting = open(UserSettingActivity.class, null);
        setting.findViewById(R.id.tv_setting_out_login).performClick();
        // Cancelling the confirm dialog leaves the user logged in, with ID still "1".
        dialogButton(R.string.cancel);
        assertEquals("1", pref(SharedPreferencesConstant.USER_ID));
        setting.findViewById(R.id.tv_setting_out_login).performClick();
        // Confirming starts MainActivity and clears user ID (back to "0"), nickname and access
        // token, while the client ID is kept.
        dialogButton(R.string.sure);
        assertEquals(MainActivity.class.getName(), startedClass(setting));
        assertEquals("0", pref(SharedPreferencesConstant.USER_ID));
        assertEquals("", pref(SharedPreferencesConstant.NICK_NAME));
        assertEquals("", pref(SharedPreferencesConstant.ACCESS_TOKEN));
        assertEquals(token, pref(SharedPreferencesConstant.CLIENT_ID));
        // The server must end up with that token on a device record whose user ID is 0.
        Waits.until(() -> server.devices().stream().anyMatch(d -> d.deviceToken.equals(token) && d.userID == 0));
        // Once logged out, a new settings page hides the logout button.
        assertEquals(View.GONE, open(UserSettingActivity.class, null).findViewById(R.id.tv_setting_out_login).getVisibility());
    }

    @Test
    public void j12UserCenter() {
        MainActivity main = userCenter();
        // While logged out, every one of these views starts LoginActivity instead of its own page.
        for (int id : new int[]{R.id.iv_user_center_head, R.id.ll_user_center_shopping_cart, R.id.tv_user_center_order,
                R.id.ll_user_center_payment, R.id.ll_user_center_confirmed, R.id.ll_user_center_receipt,
                R.id.ll_user_center_completed, R.id.tv_user_center_store, R.id.tv_user_center_settled,
                R.id.tv_user_center_collected, R.id.tv_user_center_customer_service, R.id.tv_user_center_setting,
                R.id.rl_user_center_message}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), startedClass(main));
        }
        Waits.login(app, PHONE);
        // Two announcements for user 1 make the message badge show "2", which is also stored as
        // SYSTEM_COUNT.
        server.postAnnouncement(1, "Welcome", "Hello Alice");
        server.postAnnouncement(1, "Offer", "Apples today");
        // A new MainActivity, so the user-centre tab loads with the logged-in state.
        main = userCenter();
        TextView messages = main.findViewById(R.id.tv_user_center_message_num);
        Waits.until(() -> messages.getVisibility() == View.VISIBLE);
        assertEquals("2", messages.getText().toString());
        assertEquals("Alice", Waits.text(main, R.id.tv_user_center_name));
        // The payment count badge stays hidden for this user.
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_payment_num).getVisibility());
        assertEquals("2", pref(SharedPreferencesConstant.SYSTEM_COUNT));
        Waits.shot(main, null, "12-user-center");
        main.findViewById(R.id.iv_user_center_head).performClick();
        // Once logged in, the head image opens the info page instead of login.
        assertEquals(UserInfoActivity.class.getName(), startedClass(main));
    }

    @Test
    public void j13PersonalInfo() {
        // The info page shows the user's nickname and the pickup code held by the server.
        UserInfoActivity info = userInfo();
        assertEquals("Alice", Waits.text(info, R.id.tv_user_info_nick_name));
        assertEquals(server.findUser(PHONE).pickupCode, Waits.text(info, R.id.tv_user_info_pickup_code));
    }

    @Test
    public void j14Nickname() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.ll_user_info_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's tv_dialog_msg view is an editable field prefilled with the current
        // nickname.
        EditText name = dialog.findViewById(R.id.tv_dialog_msg);
        assertEquals("Alice", name.getText().toString());
        // A name of spaces only counts as empty: it brings the input tip and the dialog stays
        // open.
        name.setText("  ");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(app.getString(R.string.input_user_info_nick_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name.setText("Alicia");
        // Counted before the valid submit so the wait is for the server's reply toast.
        int shown = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        Waits.until(() -> ShadowToast.shownToastCount() > shown);
        // Once saved, the dialog is closed and the new name shows on the page, in preferences and
        // on the server.
        assertFalse(dialog.isShowing());
        assertEquals("Alicia", Waits.text(info, R.id.tv_user_info_nick_name));
        assertEquals("Alicia", pref(SharedPreferencesConstant.NICK_NAME));
        assertEquals("Alicia", server.findUser(PHONE).nickName);
    }

    @Test
    public void j15Avatar() throws Exception {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.iv_user_info_head_img).performClick();
        // Answers the app's permission request with PERMISSION_DENIED for each permission asked,
        // which brings a dialog asking to open storage access.
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Waits.text(dialog.getWindow().getDecorView(), app.getString(R.string.please_open_read_external_storage)));
        Waits.shot(info, dialog, "15-permission-denied");
        // The denial dialog is closed with cancel before the second attempt.
        Waits.text(dialog.getWindow().getDecorView(), app.getString(R.string.cancel)).performClick();
        info.findViewById(R.id.iv_user_info_head_img).performClick();
        asked = shadowOf(info).getLastRequestedPermission();
        // Second attempt: the permissions are granted in the shadow application and the callback
        // gets a zero-filled array, 0 being PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent picker = shadowOf(info).getNextStartedActivity();
        // With permission the app opens a content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A 400x400 JPEG written to the cache dir is returned as the picker's result through its
        // file Uri.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        File image = new File(app.getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The picked image goes to the crop action next.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop writes the file the app named in EXTRA_OUTPUT (a FileProvider Uri into the app's image cache)
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last path segment of the output Uri is used, joined to IMAGE_SAVE_CACHE, and a
        // 300x300 image is written there.
        try (OutputStream out = new FileOutputStream(new File(ConstantParam.IMAGE_SAVE_CACHE, output.getLastPathSegment()))) {
            Bitmap.createScaledBitmap(bitmap, 300, 300, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int shown = ShadowToast.shownToastCount();
        // The crop result comes with no data intent; after the toast the server's head image must
        // be a URL under upload/5/ and equal HEAD_IMG in preferences.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        Waits.until(() -> ShadowToast.shownToastCount() > shown);
        String head = server.findUser(PHONE).headImg;
        assertTrue(head, head.startsWith(ShopServer.BASE + "upload/5/"));
        assertEquals(head, pref(SharedPreferencesConstant.HEAD_IMG));
    }

    @Test
    public void j16ChangePhone() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.ll_user_info_phone).performClick();
        // The same intent is fed back later as this screen's result.
        Intent intent = shadowOf(info).getNextStartedActivity();
        UserEditPhoneActivity edit = open(UserEditPhoneActivity.class, intent);
        // The bound phone is shown masked: first three and last four digits kept, giving
        // 138****0001.
        assertEquals(app.getString(R.string.current_bond_phone, "138****0001"), Waits.text(edit, R.id.tv_edit_phone_original_phone));
        String phone = "13911112222";
        Waits.type(edit, R.id.et_edit_phone_phone, phone);
        // Sure without a verification code shows the local tip and does not wait.
        assertEquals(app.getString(R.string.please_input_verification_code), click(edit, R.id.tv_edit_phone_sure, false));
        click(edit, R.id.tv_edit_phone_send_verification, true);
        Waits.type(edit, R.id.et_edit_phone_verification_code, server.lastCode(phone));
        click(edit, R.id.tv_edit_phone_sure, true);
        assertTrue(edit.isFinishing());
        // Success finishes the screen with RESULT_OK and stores the new phone as login name.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(phone, pref(SharedPreferencesConstant.LOGIN_NAME));
        // Delivering the result makes the info page show the new phone; the password is unchanged,
        // so 123456 still logs in.
        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, null);
        Waits.until(() -> phone.equals(Waits.text(info, R.id.tv_user_info_phone)));
        assertEquals("Logged in successfully", login(phone, "123456"));
    }

    @Test
    public void j17ChangePassword() {
        Waits.login(app, PHONE);
        UserSettingActivity setting = open(UserSettingActivity.class, null);
        setting.findViewById(R.id.rl_setting_modify_pwd).performClick();
        UserEditPwdActivity edit = next(setting, UserEditPwdActivity.class);
        // The password screen shows the same masked phone as the phone editor.
        assertEquals(app.getString(R.string.current_bond_phone, "138****0001"), Waits.text(edit, R.id.tv_edit_pwd_phone));
        assertEquals(app.getString(R.string.please_input_verification_code), click(edit, R.id.tv_edit_pwd_sure, false));
        click(edit, R.id.tv_edit_pwd_send_verification, true);
        Waits.type(edit, R.id.et_edit_pwd_verification_code, server.lastCode(PHONE));
        Waits.type(edit, R.id.et_edit_pwd_new, "newpass");
        Waits.type(edit, R.id.et_edit_pwd_new_sure, "newpass");
        // Success starts LoginActivity with a cleared task and logs the user out; only the new
        // password works afterwards.
        click(edit, R.id.tv_edit_pwd_sure, true);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("0", pref(SharedPreferencesConstant.USER_ID));
        assertEquals("Wrong password", login(PHONE, "123456"));
        assertEquals("Logged in successfully", login(PHONE, "newpass"));
    }

    @Test
    public void j18CancelAccount() {
        Waits.login(app, PHONE);
        UserSettingActivity setting = open(UserSettingActivity.class, null);
        setting.findViewById(R.id.tv_us_account_cancel).performClick();
        UserCancelAccountActivity cancel = next(setting, UserCancelAccountActivity.class);
        // The cancel page lists exactly three items.
        assertEquals(3, ((ListView) cancel.findViewById(R.id.lv_aca_content)).getAdapter().getCount());
        cancel.findViewById(R.id.tv_aca_apply_cancel).performClick();
        // Counted after the apply click but before confirming, so the wait is for the confirmed
        // request's toast.
        int shown = ShadowToast.shownToastCount();
        dialogButton(R.string.sure);
        Waits.until(() -> ShadowToast.shownToastCount() > shown);
        // After cancelling, MainActivity starts, the user is logged out and marked cancelled on
        // the server, and login reports the account does not exist.
        assertEquals(MainActivity.class.getName(), startedClass(cancel));
        assertEquals("0", pref(SharedPreferencesConstant.USER_ID));
        assertTrue(server.userById(1).cancelled);
        assertEquals("This account does not exist", login(PHONE, "123456"));
    }

    @Test
    public void j19CustomerService() {
        Waits.login(app, PHONE);
        MainActivity main = userCenter();
        // Waits until the service number has been stored in preferences, which must happen before
        // the click can dial it.
        Waits.until(() -> !TextUtils.isEmpty(pref(SharedPreferencesConstant.SERVICE_NUMBER)));
        main.findViewById(R.id.tv_user_center_customer_service).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs
        // no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }
}
