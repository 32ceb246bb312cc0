/*
 * Drives the order screens under Robolectric against the in-process shop server: picking a pickup
 * store, placing orders by buy-now and from the cart, paying, listing orders by state, cancelling,
 * confirming receipt and commenting with a picture. Helpers build each screen from the intent the
 * previous one started and wait on the main looper until the server's answer shows. order() places
 * an order through the app and then moves it on with the server's back-office calls. Tests read
 * results back through server.orders(1), so they rely on every test acting as user 1 with data
 * reset before each one.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ralnodor.changdian.activity.order.UserOrderCommentAddActivity;
import com.ralnodor.changdian.activity.order.UserOrderDetailActivity;
import com.ralnodor.changdian.activity.order.UserOrderListActivity;
import com.ralnodor.changdian.activity.order.UserOrderSurePayActivity;
import com.ralnodor.changdian.activity.order.UserSettlementActivity;
import com.ralnodor.changdian.activity.order.UserShopCartSettlementActivity;
import com.ralnodor.changdian.activity.store.StoreListActivity;
import com.ralnodor.changdian.datamanager.GoodsDataManager;
import com.ralnodor.changdian.fragment.UserOrderListFragment;
import com.zenvirix.adapter.ViewPagerAdapter;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import shopserver.Data;
import shopserver.ShopServer;

/** Pickup store, placing, paying, listing, cancelling, receiving and commenting orders: J42-J50. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Reset to its seed data by Waits.server() before each test, so the orders(1).get(0) lookups
     * below see only this test's orders.
     */
    private ShopServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Waits.server();
        app = RuntimeEnvironment.getApplication();
        // Every test acts as seeded user 1, whose orders, cart rows and comments are then read
        // back from the server.
        Waits.login(app, "13800000001");
    }

    private String s(int id) {
        return app.getString(id);
    }


    /** A settlement page once its totals are shown. */
    private <T extends Activity> T settlement(Class<T> c, Intent i) {
        // The component is set to c here, so callers pass only extras; the wait covers the totals,
        // which arrive only after the server answers.
        T s = Robolectric.buildActivity(c, i.setClass(app, c)).setup().get();
        Waits.until(() -> Waits.text(s, R.id.tv_settlement_should_pay).length() > 0);
        return s;
    }

    /** Buy now as GoodsInfoActivity does: n x goods 3 (1 kg, 12.50, freight 5.00). */
    private UserSettlementActivity buyNow(int n) {
        // Takes the first specification of goods 3 from the server's seed data, so the JSON names
        // one the server can price; with n = 2 the page shows 2 × 12.50 + 5.00 = ¥30.00.
        int spec = server.goods(3).specs.get(0).specificationID;
        return settlement(UserSettlementActivity.class, new Intent().putExtra("goodsStr", "3")
                .putExtra("goodsList", "[{\"GoodsID\":\"3\",\"SpecificationsID\":\"" + spec + "\",\"BuyNum\":\"" + n + "\"}]"));
    }

    /** Taps the store row in the picker the settlement opens and hands its result back (J42). */
    private void pickStore(Activity s, int row) {
        s.findViewById(R.id.ll_settlement_store_name).performClick();
        // Robolectric records the picker's start but does not run it, so it is built here from the
        // captured intent.
        Intent pick = shadowOf(s).getNextStartedActivity();
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, pick).setup().get();
        Waits.until(() -> list.getPageListData().size() > 0);
        // Item positions count list headers, so adding the header count makes row 1 the second
        // store; the click must finish the picker with its result.
        list.getPageListView().performItemClick(null, list.getPageListView().getHeaderViewsCount() + row, 0);
        assertTrue(list.isFinishing());
        // The result is handed back explicitly because Robolectric does not deliver it on finish;
        // this is what fills in the store name and its freight.
        shadowOf(s).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Taps "go pay" on the settlement and returns the sure-pay page once the order is made (J43). */
    private UserOrderSurePayActivity place(Activity s) {
        s.findViewById(R.id.tv_settlement_go_pay).performClick();
        UserOrderSurePayActivity pay = Robolectric.buildActivity(UserOrderSurePayActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        // The order number appears only after the server has created the order, so callers can
        // read server.orders right after this returns.
        Waits.until(() -> Waits.text(pay, R.id.tv_sure_pay_order_id).length() > 0);
        return pay;
    }

    /** An order of 10 placed through the app (store 2: 125.00 + freight 7.00), moved on by the back office. */
    private int order(String state) {
        // Ten of goods 3 at store row 1: 10 × 12.50 = 125.00 plus freight 7.00 gives the ¥132.00
        // that j47 looks for.
        UserSettlementActivity s = buyNow(10);
        pickStore(s, 1);
        place(s);
        List<Data.Order> orders = server.orders(1);
        // The last of user 1's orders is taken as the one just placed, since a test such as j46
        // places several.
        int id = orders.get(orders.size() - 1).orderID;
        // "0" leaves the order unpaid; any other value pays it through the server, and "3" also
        // ships it.
        if (!"0".equals(state)) {
            server.payOrder(id);
        }
        if ("3".equals(state)) {
            server.shipOrder(id);
        }
        return id;
    }

    private UserOrderDetailActivity detail(Intent i) {
        UserOrderDetailActivity d = Robolectric.buildActivity(UserOrderDetailActivity.class, i).setup().get();
        Waits.until(() -> Waits.text(d, R.id.tv_order_detail_title).length() > 0);
        return d;
    }

    private UserOrderDetailActivity detail(int id) {
        return detail(new Intent(app, UserOrderDetailActivity.class).putExtra("orderId", "" + id));
    }

    /** Tab i of the order list once its orders (or the no-data state) are shown. */
    private UserOrderListFragment tab(UserOrderListActivity a, int i, int rows) {
        ViewPager vp = a.findViewById(R.id.vp_my_oredr_gol);
        UserOrderListFragment f = (UserOrderListFragment) ((ViewPagerAdapter) vp.getAdapter()).getItem(i);
        // With rows > 0 both the data size and a laid-out child are required, because the data can
        // arrive before the ListView has built the row views that tests search and click.
        Waits.until(() -> rows == 0 ? Waits.text(f.getView(), s(R.string.zenvirix_load_state_no_data)) != null
                : f.getPageListData().size() == rows && f.getPageListView().getChildCount() > 0);
        return f;
    }

    private UserOrderListActivity orders(int posi) {
        return Robolectric.buildActivity(UserOrderListActivity.class,
                new Intent(app, UserOrderListActivity.class).putExtra("posi", posi)).setup().get();
    }

    /** The provider's payment notice, reaching the server as the payment succeeds. */
    public static class Notice {
        final ShopServer server;
        final int orderID;

        Notice(ShopServer server, int orderID) {
            this.server = server;
            this.orderID = orderID;
        }

        /**
         * Priority 1 puts this ahead of subscribers with the default priority 0 on the same thread
         * mode, so the server records the payment before those react to the event.
         */
        @Subscribe(priority = 1)
        public void onPaid(Event.ThirdPayEvent e) {
            if (e.getPayResult() == 1) {
                server.payOrder(orderID);
            }
        }
    }

    /** Pays on view v: the stand-in answers unpaid; then paid (with the notice) when the test asks it. */
    private void pay(View v, int id) {
        v.performClick();
        // Before the pay result is set to 1, the first tap ends in the failure toast and leaves
        // the order at state "0"; this check and the wait below read user 1's first order, so the
        // helper suits tests with a single order.
        Waits.until(() -> s(R.string.recharge_failed_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.orders(1).get(0).orderState);
        Notice notice = new Notice(server, id);
        EventBus.getDefault().register(notice);
        // From here the payment tool reports result 1, which the Notice turns into
        // server.payOrder; the wait then holds until the server shows state "2".
        HHSoftWeChatTools.setPayResultForTest(1);
        try {
            v.performClick();
            Waits.until(() -> "2".equals(server.orders(1).get(0).orderState));
        } finally {
            // Runs even if the wait times out, because EventBus.getDefault() and the tool's pay
            // result outlive this test and would leak into the next one.
            HHSoftWeChatTools.setPayResultForTest(2);
            EventBus.getDefault().unregister(notice);
        }
    }

    @Test
    public void j42PickupStoreAndFreight() {
        UserSettlementActivity s = buyNow(2);
        // Before a store is chosen: 2 × 12.50 + freight 5.00 = ¥30.00.
        assertEquals("¥30.00", Waits.text(s, R.id.tv_settlement_should_pay));
        pickStore(s, 1);
        // Store row 1 carries freight 7.00, so the total becomes 25.00 + 7.00 = ¥32.00.
        Waits.until(() -> Waits.text(s, R.id.tv_settlement_should_pay).equals("¥32.00"));
        assertEquals("Changdian Guancheng Store", Waits.text(s, R.id.tv_settlement_store_name));
        assertEquals(s(R.string.freight) + "7.00", Waits.text(s, R.id.tv_settlement_freight_price));
    }

    @Test
    public void j43PlaceOrderBuyNowAndCart() {
        UserSettlementActivity s = buyNow(2);
        s.findViewById(R.id.tv_settlement_go_pay).performClick();
        // Placing before a store is chosen is refused with the choose-store toast.
        assertEquals(s(R.string.please_choose_store), ShadowToast.getTextOfLatestToast());
        pickStore(s, 1);
        ((EditText) s.findViewById(R.id.et_settlement_input_remarks)).setText("at noon");
        UserOrderSurePayActivity pay = place(s);
        // The settlement page closes itself once the order exists, leaving the sure-pay page.
        assertTrue(s.isFinishing());
        assertEquals("The order has been placed", ShadowToast.getTextOfLatestToast());
        Data.Order o = server.orders(1).get(0);
        assertEquals("0", o.orderState);
        assertEquals("at noon", o.orderMemo);
        assertEquals("¥32.00", Waits.text(pay, R.id.tv_sure_pay_money));
        assertEquals("Changdian Guancheng Store", Waits.text(pay, R.id.tv_sure_pay_payee));
        assertEquals(o.orderSN, Waits.text(pay, R.id.tv_sure_pay_order_id));
        // the cart's rows: ordered through orderaddbyusershop, they leave the cart
        for (int g = 1; g <= 2; g++) {
            boolean[] added = {false};
            GoodsDataManager.addusershopcartinfo("1", "" + g, "[{\"GoodsID\":\"" + g + "\",\"SpecificationsID\":\""
                    + server.goods(g).specs.get(0).specificationID + "\",\"BuyNum\":\"1\"}]", (c, r) -> added[0] = true, null);
            Waits.until(() -> added[0]);
        }
        // The cart settlement takes the chosen cart rows as a comma-joined id list.
        String ids = server.cartRows(1).get(0).shopCartID + "," + server.cartRows(1).get(1).shopCartID;
        UserShopCartSettlementActivity cart = settlement(UserShopCartSettlementActivity.class,
                new Intent().putExtra("shopCartIDStr", ids));
        assertEquals("¥65.70", Waits.text(cart, R.id.tv_settlement_should_pay));
        pickStore(cart, 1);
        // Choosing store row 1 again adds 2.00 of freight on top of the cart total: ¥65.70 becomes
        // ¥67.70.
        Waits.until(() -> Waits.text(cart, R.id.tv_settlement_should_pay).equals("¥67.70"));
        assertEquals("¥67.70", Waits.text(place(cart), R.id.tv_sure_pay_money));
        // Placing from the cart removes the ordered rows, and the order, the second of user 1's,
        // holds one line per cart row.
        assertTrue(server.cartRows(1).isEmpty());
        assertEquals(2, server.orders(1).get(1).lines.size());
    }

    @Test
    public void j44PayNewOrder() {
        UserSettlementActivity s = buyNow(2);
        pickStore(s, 1);
        UserOrderSurePayActivity pay = place(s);
        int id = server.orders(1).get(0).orderID;
        pay(pay.findViewById(R.id.tv_sure_pay_pay_complete), id);
        Waits.until(pay::isFinishing);
        // After a successful payment the sure-pay page opens that order's details, now waiting to
        // be sent.
        assertEquals(s(R.string.wait_send), Waits.text(detail(shadowOf(pay).getNextStartedActivity()), R.id.tv_order_detail_title));
    }

    @Test
    public void j45PayLaterFromDetails() {
        int id = order("0");
        UserOrderDetailActivity d = detail(id);
        assertEquals(s(R.string.oreder_wait_pay), Waits.text(d, R.id.tv_order_detail_title));
        // On an unpaid order the detail's bottom button pays; once the order is paid the button is
        // hidden.
        pay(d.findViewById(R.id.tv_order_detail_bottom), id);
        Waits.until(() -> Waits.text(d, R.id.tv_order_detail_title).equals(s(R.string.wait_send)));
        assertEquals(View.GONE, d.findViewById(R.id.tv_order_detail_bottom).getVisibility());
    }

    @Test
    public void j46OrdersByState() {
        // Two orders for user 1: the first unpaid, the second paid and shipped.
        int unpaid = order("0"), shipped = order("3");
        UserOrderListActivity a = orders(1);
        // The "posi" extra chooses the opening tab; tab 1 lists the unpaid orders.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_my_oredr_gol)).getCurrentItem());
        UserOrderListFragment toPay = tab(a, 1, 1);
        assertNotNull(Waits.text(toPay.getPageListView(), s(R.string.cancel_order)));
        // Tapping "go pay" on a list row opens that order's details by id.
        Waits.text(toPay.getPageListView(), s(R.string.go_pay)).performClick();
        assertEquals("" + unpaid, shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
        // Tab 0 lists all states, so both orders appear there; tab 3 has none and shows the
        // no-data text.
        assertEquals(2, tab(a, 0, 2).getPageListData().size());
        tab(a, 3, 0);
        ((View) ((TabLayout) a.findViewById(R.id.tl_order_detail)).getTabAt(2).getCustomView().getParent()).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_my_oredr_gol)).getCurrentItem());
        UserOrderListFragment toReceive = tab(a, 2, 1);
        assertNotNull(Waits.text(toReceive.getPageListView(), s(R.string.sure_receipt)));
        // Tab 2 holds the shipped order, and tapping its row opens its details.
        toReceive.getPageListView().performItemClick(null, toReceive.getPageListView().getHeaderViewsCount(), 0);
        assertEquals("" + shipped, shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
        Waits.shot(a, null, "46-orders");
    }

    @Test
    public void j47OrderDetails() {
        UserOrderDetailActivity d = detail(order("3"));
        Data.Order o = server.orders(1).get(0);
        assertEquals(s(R.string.wait_receipt), Waits.text(d, R.id.tv_order_detail_title));
        // The pickup code, store, empty memo shown as the "not" text, order number and total of
        // 132.00 all come from the order placed by order("3").
        assertEquals("Pickup code: 100001", Waits.text(d, R.id.tv_order_detail_tip2));
        assertEquals("Changdian Guancheng Store", Waits.text(d, R.id.tv_order_detail_store_name));
        assertEquals(s(R.string.not), Waits.text(d, R.id.tv_order_detail_remakes));
        assertEquals("Order No.: " + o.orderSN, Waits.text(d, R.id.tv_order_detail_order_number));
        assertNotNull(Waits.text(d.getWindow().getDecorView(), "¥132.00"));
        assertEquals(s(R.string.sure_receipt), Waits.text(d, R.id.tv_order_detail_bottom));
    }

    @Test
    public void j48CancelUnpaidOrder() {
        order("0");
        UserOrderListActivity a = orders(1);
        // Cancelling from the to-pay tab empties that tab and leaves the order at state "6" on the
        // server.
        Waits.text(tab(a, 1, 1).getPageListView(), s(R.string.cancel_order)).performClick();
        Waits.until(() -> "The order has been cancelled".equals(ShadowToast.getTextOfLatestToast()));
        tab(a, 1, 0);
        assertEquals("6", server.orders(1).get(0).orderState);
    }

    @Test
    public void j49ConfirmReceipt() {
        order("3");
        UserOrderListActivity a = orders(2);
        // Confirming receipt from tab 2 empties that tab and moves the order to state "4".
        Waits.text(tab(a, 2, 1).getPageListView(), s(R.string.sure_receipt)).performClick();
        Waits.until(() -> "Receipt confirmed".equals(ShadowToast.getTextOfLatestToast()));
        tab(a, 2, 0);
        assertEquals("4", server.orders(1).get(0).orderState);
    }

    @Test
    public void j50CommentWithPictures() throws Exception {
        int id = order("3");
        UserOrderDetailActivity d = detail(id);
        // On a shipped order the bottom button confirms receipt, which turns the title to
        // order-completed.
        d.findViewById(R.id.tv_order_detail_bottom).performClick();
        Waits.until(() -> Waits.text(d, R.id.tv_order_detail_title).equals(s(R.string.order_completed)));
        UserOrderCommentAddActivity c = Robolectric.buildActivity(UserOrderCommentAddActivity.class,
                new Intent(app, UserOrderCommentAddActivity.class).putExtra("orderID", "" + id)).setup().get();
        Waits.until(() -> c.findViewById(R.id.et_comment_content) != null);
        c.findViewById(R.id.tv_add_comment_submit).performClick();
        // Submitting with no content is refused with the hint toast.
        assertEquals(s(R.string.mall_add_order_comment_hint), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) c.findViewById(R.id.rb_item_add_comment)).getChildAt(3).performClick();
        ((EditText) c.findViewById(R.id.et_comment_content)).setText("Sweet & crisp, fresh");
        GridView grid = c.findViewById(R.id.gv_comment);
        // The first grid cell starts an image picker, whose result is supplied by hand below.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(c).getNextStartedActivity();
        File png = new File(app.getCacheDir(), "apple.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 × 8 PNG written to the cache directory serves as the picked image, returned as
            // a file URI.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(c).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Waits.shot(c, null, "50-comment-add");
        c.findViewById(R.id.tv_add_comment_submit).performClick();
        Waits.until(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The newest comment on goods 3, the goods of order("3"), is the one just sent.
        Data.Comment comment = server.comments(3).get(server.comments(3).size() - 1);
        // The stored text differs from what was typed: the & is gone and the comma has become a
        // full stop.
        assertEquals("Sweet  crisp. fresh", comment.commentContent);
        // Tapping child 3 of the rating bar, the fourth star, gives a score of 4.
        assertEquals(4, comment.goodsScore);
        assertEquals(1, comment.images.size());
        // After the comment the order moves on to state "5".
        assertEquals("5", server.orders(1).get(0).orderState);
    }
}
