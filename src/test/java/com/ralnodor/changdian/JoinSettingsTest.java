/*
 * Robolectric tests that drive the store and factory join forms, the area picker, feedback, cache
 * clearing and the version check against a local shop server that is obtained before each test
 * with a user logged in. The helpers carry the flows between screens. open builds a screen and
 * waits for its page. area walks the three-level area picker and hands its result back to the
 * form. pick answers the image picker with a generated PNG. submitted taps the confirm button and
 * waits for the form to close with RESULT_OK. Tests then read the server's records, change review
 * states on it, and reopen screens to see the state the server now reports.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.join.JoinFactoryFillActivity;
import com.ralnodor.changdian.activity.join.JoinStoreFillActivity;
import com.ralnodor.changdian.activity.user.UserAreaListActivity;
import com.ralnodor.changdian.activity.user.UserFeedbackActivity;
import com.ralnodor.changdian.activity.user.UserSettingActivity;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.constant.ConstantParam;
import com.ralnodor.changdian.model.RegionInfo;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shopserver.Data;
import shopserver.ShopServer;

/** Store and factory joins, areas, feedback, cache and version: J57-J63. */
@RunWith(RobolectricTestRunner.class)
public class JoinSettingsTest {
    /**
     * Shared with each test, which reads stored applications, feedback and uploads from it and
     * changes review states or the published version on it.
     */
    private ShopServer server;

    @Before
    public void start() {
        // Obtained before every test and before the login, since the login on the next line goes
        // through the server.
        server = Waits.server();
        Waits.login(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /** Starts the screen and waits until its page has loaded (the loading view is gone). */
    private static <T extends HHSoftUIBaseActivity> T open(Class<T> type, Intent intent) {
        // setup() runs the create, start and resume steps, but the page's data may still be
        // arriving, so callers must not read views until the wait below ends.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        Waits.until(() -> a.containerView().getChildCount() == 1);
        return a;
    }


    /**
     * Returns the latest toast's text, so if the click shows no toast, the text of an earlier
     * toast comes back instead.
     */
    private static String toastAfterClick(Activity a, int id) {
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The position of the row named name, once the list shows it. */
    private static int row(ListView list, String name) {
        // A one-element array lets the lambda below write the found position.
        int[] row = {-1};
        Waits.until(() -> {
            // Each poll scans every row and keeps the last one that matches, and a null adapter
            // skips the scan. The cast expects every item to be a RegionInfo.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                row[0] = name.equals(((RegionInfo) list.getAdapter().getItem(i)).getRegionName()) ? i : row[0];
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    private static void tap(ListView list, String name) {
        // A null view and an id of 0 are passed, so the picker's click listener must rely on the
        // position alone.
        list.performItemClick(null, row(list, name), 0);
    }

    /** J60 as the forms use it: 河南省 / 郑州市 / 金水区, answered to the form. */
    private static void area(Activity form, int id) {
        // Tapping the field starts the picker. getNextStartedActivity takes that intent off the
        // queue, so a later check of started screens will not see it.
        form.findViewById(id).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        // The picker is built from the form's own request intent, so it gets whatever extras the
        // form sent.
        UserAreaListActivity areas = Robolectric.buildActivity(UserAreaListActivity.class, request).setup().get();
        ListView list = areas.findViewById(R.id.lv_uaca);
        tap(list, "河南省");
        tap(list, "郑州市");
        tap(list, "金水区");
        // The third tap, on the district, must close the picker on its own; the form is only
        // answered after that.
        assertTrue(areas.isFinishing());
        // This delivers the picker's code and data to the form's onActivityResult, matched to the
        // original request.
        shadowOf(form).receiveResult(request, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    /** The shown views with this id under root, in layout order. */
    private static List<View> views(View root, int id, List<View> found) {
        // Only views with isShown() count, which requires the view and all its ancestors to be
        // visible, so hidden cells with the same id are skipped.
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views. Visiting
        // a view before its children gives layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), id, found);
        }
        return found;
    }

    /**
     * Taps the add cell (the last) of the upload grid and answers the picker with a file: Uri, as the gallery does:
     * a PNG of side x side random pixels. Answers its size in bytes.
     */
    private static long pick(Activity a, int side) throws Exception {
        List<View> cells = views(a.getWindow().getDecorView(), R.id.iv_gallery_upload_image, new ArrayList<>());
        cells.get(cells.size() - 1).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        // Checks that the tap opened a GET_CONTENT picker before answering it.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Seeding with side makes the pixels repeat for the same side. OR-ing 0xFF000000 makes
        // every pixel opaque. Random pixels barely compress, so side 420 (176,400 pixels) gives
        // the file of over 200 KB that j61 asserts.
        int[] pixels = new Random(side).ints(side * side).map(p -> p | 0xFF000000).toArray();
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is a file: Uri, and the screen must read it from the temp file.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file.length();
    }

    private static void submitted(Activity form, int sureId) {
        form.findViewById(sureId).performClick();
        Waits.until(form::isFinishing);
        // Waiting for isFinishing alone would also pass on a cancel, so the result code is checked
        // as well.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void j57StoreTermsStartApplication() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Taps the bottom tab labelled with the third entry of main_bottom_array, then waits for
        // the logged-in user's name before tapping the store entry.
        Waits.text(root, main.getResources().getStringArray(R.array.main_bottom_array)[2]).performClick();
        Waits.until(() -> Waits.text(root, "Alice") != null);
        main.findViewById(R.id.tv_user_center_store).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        // The store-join entry opens the help web screen titled with store_franchise.
        assertEquals(main.getString(R.string.store_franchise), terms.getStringExtra("title"));
        WebViewHelperActivity web = open(WebViewHelperActivity.class, terms);
        // The terms come from explain_3.html on the test server, and the apply button shows
        // beneath them.
        assertEquals(ShopServer.BASE + "www/explain_3.html", shadowOf((WebView) web.findViewById(R.id.wv_helper)).getLastLoadedUrl());
        assertTrue(web.findViewById(R.id.tv_join_store_apply).isShown());
        web.findViewById(R.id.tv_join_store_apply).performClick();
        Intent form = shadowOf(web).getNextStartedActivity();
        assertEquals(JoinStoreFillActivity.class.getName(), form.getComponent().getClassName());
        // The apply button starts the store form with type "0".
        assertEquals("0", form.getStringExtra("type"));
    }

    @Test
    public void j58StoreJoinWithPictures() throws Exception {
        // Opens the form with a null intent, that is, with no extras.
        JoinStoreFillActivity form = open(JoinStoreFillActivity.class, null);
        // An empty form is rejected first on the store name.
        assertEquals(form.getString(R.string.please_input_store_name), toastAfterClick(form, R.id.tv_fill_join_store_sure));
        Waits.type(form, R.id.et_fill_join_store_name, "Erqi Store");
        area(form, R.id.tv_fill_join_store_address);
        Waits.type(form, R.id.et_fill_join_store_detail_address, "9 Jiefang Road");
        Waits.type(form, R.id.et_fill_join_store_contact_person, "Alice");
        Waits.type(form, R.id.et_fill_join_store_contact_phone, "13800000001");
        // Three pictures of different sides (8, 9 and 10) go in. Five fields are filled before
        // them.
        pick(form, 8);
        pick(form, 9);
        pick(form, 10);
        Waits.shot(form, null, "58-join-store");
        // each pick adds to the pictures; the one deleted from the grid is not sent
        views(form.getWindow().getDecorView(), R.id.iv_gallery_upload_delete, new ArrayList<>()).get(2).performClick();
        // Three picks minus one deleted leaves two images, which the server stores with auditState
        // "1" and the area names joined into one address.
        submitted(form, R.id.tv_fill_join_store_sure);
        Data.Store store = server.storeApplication(1);
        assertEquals(2, store.images.size());
        assertEquals("1", store.auditState);
        assertEquals("河南省郑州市金水区", store.storeAddress);
        assertTrue(store.images.get(0).bigImg.startsWith(ShopServer.BASE + "upload/4/"));
        // Reopening while the application is under review shows under_review on the button and
        // disables the name field.
        form = open(JoinStoreFillActivity.class, null);
        assertEquals(form.getString(R.string.under_review), ((TextView) form.findViewById(R.id.tv_fill_join_store_sure)).getText().toString());
        assertFalse(form.findViewById(R.id.et_fill_join_store_name).isEnabled());
        // A rejection with a reason turns the reopened form into a resubmit. It shows the reason
        // and apply_again, and the pictures stay, since the resubmit still stores two images.
        server.reviewStore(1, false, "Blurry photos");
        form = open(JoinStoreFillActivity.class, null);
        assertNotNull(Waits.text(form.getWindow().getDecorView(), form.getString(R.string.no_pass_reason, "Blurry photos")));
        assertEquals(form.getString(R.string.apply_again), ((TextView) form.findViewById(R.id.tv_fill_join_store_sure)).getText().toString());
        Waits.type(form, R.id.et_fill_join_store_name, "Erqi Store 2");
        submitted(form, R.id.tv_fill_join_store_sure);
        assertEquals("Erqi Store 2", server.storeApplication(1).storeName);
        assertEquals(2, server.storeApplication(1).images.size());
    }

    @Test
    public void j59FactorySettlement() {
        JoinFactoryFillActivity form = open(JoinFactoryFillActivity.class, null);
        Waits.type(form, R.id.et_fill_join_factory_name, "Fresh Farm");
        area(form, R.id.tv_fill_join_factory_address);
        Waits.type(form, R.id.et_fill_join_factory_detail_address, "1 Farm Road");
        Waits.type(form, R.id.et_fill_join_factory_contact_person, "Alice");
        // A six-digit phone fails the format check, and the form shows phone_format_error_tip
        // instead of submitting.
        Waits.type(form, R.id.et_fill_join_factory_contact_phone, "138000");
        assertEquals(form.getString(R.string.phone_format_error_tip), toastAfterClick(form, R.id.tv_fill_join_factory_sure));
        Waits.type(form, R.id.et_fill_join_factory_contact_phone, "13800000001");
        Waits.shot(form, null, "59-join-factory");
        submitted(form, R.id.tv_fill_join_factory_sure);
        // The submitted factory application waits for review with auditState "1".
        assertEquals("1", server.factoryApplication(1).auditState);
        // Approval turns the button into edit_join, and an edit after that overwrites the stored
        // factory name.
        server.reviewFactory(1, true, "");
        form = open(JoinFactoryFillActivity.class, null);
        assertEquals(form.getString(R.string.edit_join), ((TextView) form.findViewById(R.id.tv_fill_join_factory_sure)).getText().toString());
        Waits.type(form, R.id.et_fill_join_factory_name, "Fresh Farm Co");
        submitted(form, R.id.tv_fill_join_factory_sure);
        assertEquals("Fresh Farm Co", server.factoryApplication(1).factoryName);
    }

    @Test
    public void j60ChooseArea() {
        JoinStoreFillActivity form = open(JoinStoreFillActivity.class, null);
        form.findViewById(R.id.tv_fill_join_store_address).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        UserAreaListActivity areas = Robolectric.buildActivity(UserAreaListActivity.class, request).setup().get();
        ListView list = areas.findViewById(R.id.lv_uaca);
        tap(list, "广东省");
        areas.onBackPressed(); // before its cities came: they are not taken for another level
        tap(list, "河南省");
        row(list, "郑州市");
        areas.onBackPressed(); // back to the provinces, from cache
        // Going back from the cities shows the province list again, with two rows.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, "河南省");
        tap(list, "郑州市");
        tap(list, "金水区");
        Intent result = shadowOf(areas).getResultIntent();
        // The result carries the district id and the city name as separate extras.
        assertEquals("8", result.getStringExtra("districtId"));
        assertEquals("郑州市", result.getStringExtra("cityName"));
        shadowOf(form).receiveResult(request, shadowOf(areas).getResultCode(), result);
        // The form shows the three chosen names joined with no separator.
        assertEquals("河南省郑州市金水区", ((TextView) form.findViewById(R.id.tv_fill_join_store_address)).getText().toString());
        // back at the start level closes without a result
        UserAreaListActivity again = Robolectric.buildActivity(UserAreaListActivity.class, request).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void j61FeedbackWithPictures() throws Exception {
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_feedback).performClick();
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // Submitting with no description is refused with detailed_description_question.
        assertEquals(feedback.getString(R.string.detailed_description_question), toastAfterClick(feedback, R.id.tv_feed_back_submit));
        // Choosing the second type radio button is stored on the server as type "2".
        feedback.findViewById(R.id.rb_feed_back_type_2).performClick();
        Waits.type(feedback, R.id.et_feed_back_content, "The app is slow");
        Waits.type(feedback, R.id.et_feed_back_phone, "13800000001");
        // A 420-pixel picture makes the file over 200 KB, large enough to check the shrink at the
        // end.
        long picked = pick(feedback, 420);
        assertTrue(picked > 200 * 1024);
        Waits.shot(feedback, null, "61-feedback");
        feedback.findViewById(R.id.tv_feed_back_submit).performClick();
        Waits.until(feedback::isFinishing);
        Data.Feedback saved = server.feedback().get(0);
        assertEquals("2", saved.type);
        assertEquals("The app is slow", saved.content);
        assertTrue(saved.images.get(0).bigImg.startsWith(ShopServer.BASE + "upload/1/"));
        byte[] sent = server.upload(saved.images.get(0).bigImg);
        // 0xFF 0xD8 opens every JPEG, so the app re-encoded the picked PNG into a smaller JPEG
        // before uploading it.
        assertTrue(sent.length < picked && sent[0] == (byte) 0xFF && sent[1] == (byte) 0xD8); // a smaller JPEG
    }

    @Test
    public void j62ClearCache() throws Exception {
        // Write access to external storage is granted before the settings screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(ConstantParam.BASE_CACHR_DIR, "img");
        dir.mkdirs();
        // One 3 KB file (3072 bytes) under the cache folder; the screen shows this as "3.00KB".
        Files.write(new File(dir, "a.jpg").toPath(), new byte[3 * 1024]);
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_setting_cache);
        // The size is shown with two decimals and a KB unit, and it is computed after setup, so it
        // is polled.
        Waits.until(() -> "3.00KB".equals(size.getText().toString()));
        setting.findViewById(R.id.rl_setting_clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clearing only happens after the sure button of the confirm dialog is pressed.
        Waits.text(confirm.getWindow().getDecorView(), setting.getString(R.string.sure)).performClick();
        Waits.until(() -> "0.00KB".equals(size.getText().toString()));
        // The whole cache base folder is removed, not just its contents.
        assertFalse(new File(ConstantParam.BASE_CACHR_DIR).exists());
        // With nothing left to clear, a second tap shows no_clear instead of the dialog.
        assertEquals(setting.getString(R.string.no_clear), toastAfterClick(setting, R.id.rl_setting_clear_cache));
    }

    @Test
    public void j63VersionUpdate() throws Exception {
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_version_update).performClick();
        String latest = setting.getString(R.string.new_last_version);
        // With the server's default version, the check only shows the new_last_version toast.
        Waits.until(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        // Once the server publishes this version, the same tap opens an AlertDialog instead.
        server.setVersion("8", "1.0.8", false);
        setting.findViewById(R.id.rl_setting_version_update).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Button update = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        ShopServer.start().stop(); // a failed download gives the button back
        update.performClick();
        // After the failed download, the positive button is enabled again, so it can be pressed a
        // second time.
        Waits.until(update::isEnabled);
        // Obtained again before the retry, so the second download reaches the server.
        Waits.server();
        update.performClick();
        Intent[] install = {null};
        // The install intent is started asynchronously after the download; the array carries it
        // out of the polled lambda.
        Waits.until(() -> (install[0] = shadowOf(setting).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent uses the Android package-archive MIME type, which the package
        // installer handles.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("changdian.apk", install[0].getData().getLastPathSegment());
        // The saved APK in the external cache dir must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/www/changdian.apk").toPath()),
                Files.readAllBytes(new File(setting.getExternalCacheDir(), "changdian.apk").toPath()));
    }
}
