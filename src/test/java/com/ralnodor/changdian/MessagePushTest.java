/*
 * Robolectric tests of the system message list and of Getui push handling against the local shop
 * server. order() places an order through OrderDataManager, and server calls then pay it, post
 * announcements or review a factory join, and each of these becomes a message for the user.
 * messages(count) opens the list and waits for that many rows before a test taps, long-presses or
 * clears them and checks the screen that starts and the server's message flags. The push tests
 * feed a JSON payload to PushManager.deliverTransmitMessage and idle the main looper so its work
 * runs before they check notifications, started intents or registered device tokens.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.join.JoinFactoryFillActivity;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.activity.order.UserOrderDetailActivity;
import com.ralnodor.changdian.activity.user.SystemMessageListActivity;
import com.ralnodor.changdian.base.DiaLogActivity;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.ralnodor.changdian.datamanager.JoinDataManager;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;
import com.ralnodor.changdian.utils.getui.GetuiIntentService;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftSystemUtils;
import com.zenvirix.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import shopserver.Data;
import shopserver.ShopServer;

/** Messages and push: J51-J56. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {
    private ShopServer server;
    /**
     * The application context is used for logins, preferences, data managers, push delivery and
     * system services.
     */
    private Application app;

    @Before
    public void setUp() {
        server = Waits.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Places an order for the logged-in user (goods 1, spec 1, store 1) as the checkout does; its id. */
    private int order() {
        // 0 means pending, the success callback stores the new order id, and failure stores -1, so
        // the wait ends either way and a failed order returns -1.
        int[] id = {0};
        OrderDataManager.orderadd("[{\"GoodsID\":\"1\",\"SpecificationsID\":\"1\",\"BuyNum\":\"1\"}]", "1", "", "3",
                UserInfoUtils.getUserID(app), (call, r) -> id[0] = Integer.parseInt(((OrderInfo) r.object).getOrderID()),
                (call, t) -> id[0] = -1);
        Waits.until(() -> id[0] != 0);
        return id[0];
    }

    /** The message screen as the user centre opens it, once its first page has shown count rows. */
    private SystemMessageListActivity messages(int count) {
        SystemMessageListActivity a = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
        // The adapter must exist too, since tests click rows straight after this returns.
        Waits.until(() -> a.getPageListData().size() == count && a.getPageListView().getAdapter() != null);
        return a;
    }

    private static void confirm(Activity a) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Presses the sure button of the most recent dialog, which the calls before it have just
        // opened.
        Waits.text(dialog.getWindow().getDecorView(), a.getString(R.string.sure)).performClick();
    }

    @Test
    public void j51ReadAndOpenMessages() {
        Waits.login(app, "13800000001");
        // Payment, an announcement and a factory rejection each add one message, which is why
        // three rows are awaited.
        int orderID = order();
        server.payOrder(orderID);
        int notice = server.postAnnouncement(1, "Holiday hours", "Open 9-18 on May 1st.");
        boolean[] applied = {false};
        JoinDataManager.addFactoryJoin("Mill", "1", "Henan", "1 Road", "Li", "13900000009", (c, r) -> applied[0] = true, (c, t) -> { });
        Waits.until(() -> applied[0]);
        server.reviewFactory(1, false, "Blurred licence");
        SystemMessageListActivity a = messages(3);
        assertNotNull(Waits.text(a.getWindow().getDecorView(), "Order paid"));
        ListView list = a.getPageListView();
        // factory rejected (row 1): the factory form
        list.performItemClick(null, 1, 0);
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(JoinFactoryFillActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // unread order message (row 3): marked read on the server first, then the order opens
        list.performItemClick(null, 3, 0);
        // Data index 2 is list position 3, one less because of the list's header. The read flag
        // comes back from the server before the order screen starts.
        Waits.until(() -> a.getPageListData().get(2).getIsRead().equals("1"));
        assertTrue(server.messages(1).get(0).read);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(orderID), next.getStringExtra("orderId"));
        // read now: opens at once
        list.performItemClick(null, 3, 0);
        assertEquals(UserOrderDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // announcement (row 2): its page in the web view
        list.performItemClick(null, 2, 0);
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), next.getComponent().getClassName());
        // The announcement URL is built from the id that postAnnouncement returned.
        assertEquals(ShopServer.BASE + "notice/" + notice + ".html", next.getStringExtra("url"));
        assertEquals(a.getString(R.string.system_message), next.getStringExtra("title"));
    }

    @Test
    public void j52DeleteOneMessage() {
        Waits.login(app, "13800000001");
        server.postAnnouncement(1, "First", "one");
        server.postAnnouncement(1, "Second", "two");
        SystemMessageListActivity a = messages(2);
        ListView list = a.getPageListView();
        // long press on the second row (list position 2, after the list's one header): "First"
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
        confirm(a);
        // The row is gone from the data only after the server confirms the delete.
        Waits.until(() -> a.getPageListData().size() == 1);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Second", a.getPageListData().get(0).getTitle());
        List<Data.Message> stored = server.messages(1);
        // Server messages keep posting order, so index 0 is "First", which is soft-deleted and not
        // removed.
        assertTrue(stored.get(0).deleted);
        assertFalse(stored.get(1).deleted);
    }

    @Test
    public void j53ClearAllMessages() {
        Waits.login(app, "13800000001");
        server.postAnnouncement(1, "First", "one");
        server.postAnnouncement(1, "Second", "two");
        SystemMessageListActivity a = messages(2);
        Waits.text(a.getWindow().getDecorView(), a.getString(R.string.clear_all)).performClick();
        confirm(a);
        // Clearing marks every stored message deleted, and the list then shows the no-data state.
        Waits.until(() -> "All messages cleared".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.messages(1).stream().allMatch(m -> m.deleted));
        assertNotNull(Waits.text(a.getWindow().getDecorView(), a.getString(R.string.zenvirix_load_state_no_data)));
    }

    private String cid() {
        // The Getui client id as saved in shared preferences, or an empty string when none is
        // stored.
        return SharedPreferencesUtils.getInfo(app, SharedPreferencesConstant.CLIENT_ID);
    }

    private int deviceUser(String token) {
        // The user of the first registered device with this token, or -1 if no device has it.
        return server.devices().stream().filter(d -> d.deviceToken.equals(token)).mapToInt(d -> d.userID).findFirst().orElse(-1);
    }

    @Test
    public void j54RegisterDeviceForPush() {
        // An empty client id is not saved, so cid() stays empty.
        new GetuiIntentService().onReceiveClientId(app, "");
        assertEquals("", cid());
        Waits.login(app, "13800000001"); // before the client id arrives, the device token is sent
        // The server links the device token to user 1.
        assertEquals(1, deviceUser(HHSoftSystemUtils.deviceToken(app)));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting the main screen and running the looper leaves a non-empty client id saved.
        shadowOf(Looper.getMainLooper()).idle();
        String cid = cid();
        assertFalse(cid.isEmpty());
        // The saved client id is then registered for user 1.
        Waits.until(() -> deviceUser(cid) == 1);
        // a later login sends it as the device token
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // After the second user logs in, the same client id is linked to user 2.
        Waits.until(() -> deviceUser(cid) == 2);
    }

    private void push(String type, String logoID, String infoUrl) {
        // Builds a payload with id 5 and a fixed title and content, and leaves out the info_url
        // key when infoUrl is null.
        String json = "{\"type\":\"" + type + "\",\"id\":\"5\",\"logoid\":\"" + logoID + "\",\"title\":\"Order paid\","
                + "\"content\":\"Your order has been paid.\"" + (infoUrl == null ? "" : ",\"info_url\":\"" + infoUrl + "\"") + "}";
        PushManager.getInstance().deliverTransmitMessage(app, json.getBytes(StandardCharsets.UTF_8));
        // Runs the work that delivery posted to the main thread, so the caller's checks see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j55PushMessageOpensFromNotification() throws Exception {
        Waits.login(app, "13800000001");
        int orderID = order();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("1", String.valueOf(orderID), null); // a missing key drops the message
        // With the info_url key missing, no notification appears.
        assertEquals(0, shadowOf(nm).size());
        push("1", String.valueOf(orderID), "");
        List<String> feedback = PushManager.getInstance().getFeedbackMessages();
        // The last feedback entry reported to PushManager must end with ",90001".
        assertTrue(feedback.get(feedback.size() - 1).endsWith(",90001"));
        // The notification gets id 1, the app's name as its title and the push content as its
        // text.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals("Your order has been paid.", shadowOf(n).getContentText());
        // Sending the content intent opens the order detail for the order id given as logoid.
        n.contentIntent.send();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(orderID), next.getStringExtra("orderId"));
    }

    @Test
    public void j56PushTypeMinusOneOpensDialog() {
        push("-1", "0", "");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DiaLogActivity.class.getName(), next.getComponent().getClassName());
        // The dialog is started from the application context, not an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DiaLogActivity dialog = Robolectric.buildActivity(DiaLogActivity.class, next).setup().get();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        // Pressing sure closes the dialog screen.
        assertTrue(dialog.isFinishing());
    }
}
