/*
 * Robolectric tests that drive the shopping cart screen against a local ShopServer, with user
 * 13800000001 logged in before each test. add() writes a row into that user's server cart through
 * GoodsDataManager and blocks until the server answers. open() uses it to add two rows, builds
 * ShoppingCartActivity, and waits through both list loads before handing the list to the tests.
 * The tests click views inside the rows or the bottom bar, then compare the total text, the
 * select-all tag, toasts and the server's cart rows. open() needs the server and login from
 * rows(), and row(), tap() and total() need the page and list that open() sets.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.order.UserShopCartSettlementActivity;
import com.ralnodor.changdian.datamanager.GoodsDataManager;
import com.ralnodor.changdian.module.shopscart.ShoppingCartActivity;
import com.ralnodor.changdian.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Data;
import shopserver.ShopServer;

/** The cart: J36-J41. User 1 has two rows, added as the goods page adds them. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Set in rows() and set again in j36 after the unreachable phase; add(), serverNum() and the
     * checks read user 1's cart rows from it.
     */
    private ShopServer server;
    /**
     * Kept by open() so that j39 can pause, stop and destroy the latest cart page while its delete
     * request is still pending.
     */
    private ActivityController<ShoppingCartActivity> controller;
    private ShoppingCartActivity cart;
    /**
     * Every row(), tap() and wait reads children of this list, so it only holds meaning after
     * open() has run.
     */
    private ListView list;

    @Before
    public void rows() {
        // Runs before each test, so the server and the logged-in user exist before open() or add()
        // reach for them.
        server = Waits.server();
        Waits.login(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /** Adds a row the way GoodsInfoActivity does after the spec popup (spec index of goods, count). */
    private void add(int goodsID, int spec, int num) {
        // spec is an index into the goods' spec list, not an id: add(2, 1, 1) takes the second
        // spec of goods 2, which the cart then shows as 5kg.
        int specID = server.goods(goodsID).specs.get(spec).specificationID;
        // A one-element array because a lambda can only capture effectively final locals; the
        // success callback flips it and Waits.until polls it.
        boolean[] done = {false};
        GoodsDataManager.addusershopcartinfo(UserInfoUtils.getUserID(RuntimeEnvironment.getApplication()), "" + goodsID,
                "[{\"GoodsID\":\"" + goodsID + "\",\"SpecificationsID\":\"" + specID + "\",\"BuyNum\":\"" + num + "\"}]",
                (call, response) -> done[0] = true, (call, t) -> {
                    // A network failure is turned into an assertion error, so a setup problem
                    // shows up instead of leaving done false.
                    throw new AssertionError(t);
                });
        // Waiting for each answer keeps the two add() calls in order, and ensures open() finds
        // both rows.
        Waits.until(() -> done[0]);
    }

    /** Opens the cart with apples 2.5kg x2 and pears 5kg x1 (shown newest first); waits for both loads. */
    private void open() {
        // Apples first, then pears; with the newest shown first, pears are row 0 and apples row 1,
        // and every test here relies on those positions.
        add(1, 0, 2);
        add(2, 1, 1);
        // Only create() at first: the first adapter comes from the load started during creation.
        ActivityController<ShoppingCartActivity> c = controller = Robolectric.buildActivity(ShoppingCartActivity.class).create();
        cart = c.get();
        list = cart.findViewById(R.id.lv_sc_shop_car);
        Waits.until(() -> list.getAdapter() != null);
        // Remembered so that the wait below can tell the reload after resume apart from that first
        // load.
        ListAdapter first = list.getAdapter();
        c.start().resume().visible();
        // start and resume lead to a new adapter; waiting for a different adapter with two
        // children means later clicks hit rows of the final list.
        Waits.until(() -> list.getAdapter() != first && list.getChildCount() == 2);
    }

    /**
     * i counts list children, so this only works while both rows are on screen.
     */
    private View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    /**
     * Reads the footer text as shown, label included, e.g. "Total: ¥59.80".
     */
    private String total() {
        return ((TextView) cart.findViewById(R.id.tv_sc_total_price)).getText().toString();
    }

    @Test
    public void j36OpenCart() {
        ShopServer.start().stop(); // unreachable: the failed state, not endless loading
        ShoppingCartActivity failed = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Waits for the failed-state text rather than for a list, so a dead server has to end in
        // the failure view.
        Waits.until(() -> Waits.text(failed.getWindow().getDecorView(), failed.getString(R.string.zenvirix_load_state_failed)) != null);
        // Started again so that open() and the checks below reach a running server.
        server = Waits.server();
        open();
        // Row 0 is the pears row added last; row 1 holds apples with BuyNum 2.
        assertEquals("Organic Crown Pears", ((TextView) row(0, R.id.tv_isc_name)).getText().toString());
        assertEquals("5kg", ((TextView) row(0, R.id.tv_isc_specification)).getText().toString());
        assertEquals("¥48.00", ((TextView) row(0, R.id.tv_isc_price)).getText().toString());
        assertEquals("2", ((TextView) row(1, R.id.tv_isc_buy_num)).getText().toString());
        // No row starts checked, so the total is zero and the select-all tag is 1; j38 shows that
        // it becomes 0 only when every row is checked.
        assertEquals("Total: ¥0.00", total());
        assertEquals(1, cart.findViewById(R.id.img_sc_check_all).getTag());
        assertTrue(cart.findViewById(R.id.ll_sc_bottom_normal).isShown());
        Waits.shot(cart, null, "36-cart");
    }

    /**
     * After the click, waits for the list to have children again, because a click can rebuild the
     * rows before the next row() call.
     */
    private void tap(int i, int id) {
        row(i, id).performClick();
        Waits.until(() -> list.getChildCount() > 0);
    }

    private int serverNum(int goodsID) {
        // Buy count of user 1's row for that goods; findFirst().get() throws if the goods has no
        // row.
        return server.cartRows(1).stream().filter(r -> r.goodsID == goodsID).findFirst().get().buyNum;
    }

    @Test
    public void j37ChangeCount() {
        open();
        // Apples are checked first so that the count changes below show in the total.
        tap(1, R.id.img_isc_check_state);
        tap(1, R.id.img_isc_num_add);
        // Polled until the plus has gone through: 3 x ¥29.90 = ¥89.70.
        Waits.until(() -> "3".equals(((TextView) row(1, R.id.tv_isc_buy_num)).getText().toString()));
        assertEquals(3, serverNum(1));
        assertEquals("Quantity changed", ShadowToast.getTextOfLatestToast());
        assertEquals("Total: ¥89.70", total());
        // at 1, "-" sends nothing
        int toasts = ShadowToast.shownToastCount();
        // Pears sit at 1, so minus sends no request: no new toast appears, and the server keeps 1.
        tap(0, R.id.img_isc_num_reduce);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, serverNum(2));
        tap(1, R.id.img_isc_num_reduce);
        // Back to 2 apples: 2 x ¥29.90 = ¥59.80, polled because the update returns asynchronously.
        Waits.until(() -> serverNum(1) == 2 && "Total: ¥59.80".equals(total()));
    }

    @Test
    public void j38SelectAndTotal() {
        open();
        ImageView all = cart.findViewById(R.id.img_sc_check_all);
        tap(0, R.id.img_isc_check_state);
        // Pears alone give ¥48.00; only one of two rows is checked, so the tag stays 1.
        assertEquals("Total: ¥48.00", total());
        assertEquals(1, all.getTag());
        tap(1, R.id.img_isc_check_state);
        // Both rows: 48.00 + 2 x 29.90 = 107.80, and the tag turns 0, meaning all rows are
        // checked.
        assertEquals("Total: ¥107.80", total());
        assertEquals(0, all.getTag());
        tap(0, R.id.img_isc_check_state);
        // Unchecking pears leaves the apples' ¥59.80 and sets the tag back to 1.
        assertEquals("Total: ¥59.80", total());
        assertEquals(1, all.getTag());
        // With the tag at 1, select-all checks every row.
        all.performClick();
        assertEquals("Total: ¥107.80", total());
        assertEquals(0, all.getTag());
        // With the tag at 0, the same click unchecks every row, bringing the total back to 0.00.
        all.performClick();
        assertEquals("Total: ¥0.00", total());
    }

    @Test
    public void j39DeleteInManageMode() {
        open();
        View root = cart.getWindow().getDecorView();
        // Manage switches the bottom bar to the edit bar that holds delete.
        Waits.text(root, cart.getString(R.string.sc_manager)).performClick();
        assertTrue(cart.findViewById(R.id.ll_sc_bottom_edit).isShown());
        cart.findViewById(R.id.tv_sc_delete).performClick();
        // Delete with nothing chosen only asks for a choice.
        assertEquals(cart.getString(R.string.sc_please_choose_delete_goods), ShadowToast.getTextOfLatestToast());
        tap(0, R.id.img_isc_check_state);
        cart.findViewById(R.id.tv_sc_delete).performClick();
        // The confirmation dialog; the delete goes out only after its sure button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Waits.text(dialog.getWindow().getDecorView(), cart.getString(R.string.sure_delete_choose_goods)));
        Waits.text(dialog.getWindow().getDecorView(), cart.getString(R.string.sure)).performClick();
        // Both must hold: the server row is gone and the list has been redrawn with a single row.
        Waits.until(() -> server.cartRows(1).size() == 1 && list.getChildCount() == 1);
        assertEquals("Organic Fuji Apples", ((TextView) row(0, R.id.tv_isc_name)).getText().toString());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // Finished returns to the normal bottom bar.
        Waits.text(root, cart.getString(R.string.sc_finished)).performClick();
        assertTrue(cart.findViewById(R.id.ll_sc_bottom_normal).isShown());
        // closed while a delete runs: the answer leaves the closed page alone
        open();
        // open() has just added apples and pears again and built a second page; one of its rows is
        // chosen and deleted below.
        Waits.text(cart.getWindow().getDecorView(), cart.getString(R.string.sc_manager)).performClick();
        tap(0, R.id.img_isc_check_state);
        cart.findViewById(R.id.tv_sc_delete).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        Waits.text(sure.getWindow().getDecorView(), cart.getString(R.string.sure)).performClick();
        // The adapter is captured before destroy, so the wait can still see its row count drop
        // after the page is gone.
        ListAdapter rows = list.getAdapter();
        // Destroyed right after confirming, while the delete request is still pending.
        controller.pause().stop().destroy();
        Waits.until(() -> rows.getCount() == 1);
        // The late answer must not raise a network-error toast for the destroyed page.
        assertNotEquals(cart.getString(R.string.hh_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j40CheckOut() {
        open();
        cart.findViewById(R.id.tv_sc_go_settle).performClick();
        // Settling with no row checked only toasts.
        assertEquals(cart.getString(R.string.sc_please_choose_goods), ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.img_sc_check_all).performClick();
        cart.findViewById(R.id.tv_sc_go_settle).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        List<Data.CartRow> rows = server.cartRows(1);
        // The ids are joined with a comma, in the reverse of cartRows order.
        assertEquals(rows.get(1).shopCartID + "," + rows.get(0).shopCartID, next.getStringExtra("shopCartIDStr"));
        UserShopCartSettlementActivity settle = Robolectric.buildActivity(UserShopCartSettlementActivity.class, next).setup().get();
        ListView goods = settle.findViewById(R.id.lv_settlement_goods_list);
        Waits.until(() -> goods.getAdapter() != null);
        assertEquals(2, goods.getAdapter().getCount());
        // 2 apples + 1 pear = 3 items; 59.80 + 48.00 = 107.80, and adding ¥10.00 freight gives
        // ¥117.80.
        assertEquals("3 items, subtotal: ¥107.80", ((TextView) settle.findViewById(R.id.tv_settlement_goods_tatol_price)).getText().toString());
        assertEquals("Freight: ¥10.00", ((TextView) settle.findViewById(R.id.tv_settlement_freight_price)).getText().toString());
        assertEquals("¥117.80", ((TextView) settle.findViewById(R.id.tv_settlement_should_pay)).getText().toString());
        Waits.shot(settle, null, "40-cart-settlement");
    }

    @Test
    public void j41GoShoppingFromEmptyCart() {
        // This test adds no rows, so the logged-in user's cart is empty.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        String[] tabs = main.get().getResources().getStringArray(R.array.main_bottom_array);
        // The third bottom tab opens the user center.
        Waits.text(root, tabs[2]).performClick();
        Waits.until(() -> main.get().findViewById(R.id.ll_user_center_shopping_cart) != null);
        main.get().findViewById(R.id.ll_user_center_shopping_cart).performClick();
        // The cart page is built from the intent that the user center started.
        cart = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        Waits.until(() -> cart.findViewById(R.id.ll_not_goods).isShown());
        Waits.shot(cart, null, "41-cart-empty");
        cart.findViewById(R.id.tv_go_home_see).performClick();
        Intent home = shadowOf(cart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Together, these flags bring the existing main page to the front instead of stacking a
        // new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        // newIntent hands the intent to the existing main page, which switches back to the first
        // tab.
        main.newIntent(home);
        assertTrue(((RadioButton) Waits.text(root, tabs[0])).isChecked());
    }
}
