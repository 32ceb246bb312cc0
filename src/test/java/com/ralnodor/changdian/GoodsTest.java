/*
 * Robolectric tests of the goods detail page and the pages it leads to, all served by a local
 * ShopServer. goods() opens GoodsInfoActivity with a goodsId extra and waits until the name is
 * filled. next() takes the intent the page just started and checks its target, and open() starts
 * that target from the same intent, so a test follows the app's own navigation. Tests that need a
 * user call Waits.login first. Results are checked on screen, in the popup spec sheet, in toasts,
 * and in the server's collection and cart rows for user 1.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.goods.GoodsAllCommentActivity;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.activity.order.UserSettlementActivity;
import com.ralnodor.changdian.activity.search.UserCollectedListActivity;
import com.ralnodor.changdian.base.PictureBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;

/** Goods details, pictures, comments, collection, add to cart and buy now: J29-J35. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    /**
     * Read for user 1's collections and cart rows after the pages have acted.
     */
    private ShopServer server;

    @Before
    public void start() {
        server = Waits.server();
    }

    /** Starts the activity as the app's intent does. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass rewrites the component of the given intent, so intents taken from next() and
        // bare intents holding only extras both start the requested activity.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The goods page as the home grid opens it, after the server answered. */
    private static GoodsInfoActivity goods(String goodsId) {
        GoodsInfoActivity page = open(GoodsInfoActivity.class, new Intent().putExtra("goodsId", goodsId));
        TextView name = page.findViewById(R.id.tv_goods_detail_goods_name);
        // The name stays empty until the goods answer arrives, so its text marks the load as done.
        Waits.until(() -> name.getText().length() > 0);
        return page;
    }


    private static Intent next(Activity a, Class<?> expected) {
        // Takes the next intent the activity started, checks its target class and returns it so
        // the test can open that page.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void j29GoodsDetails() {
        GoodsInfoActivity page = goods("1");
        // Waits.text(activity, id) returns the shown text of that view.
        assertEquals("¥29.90", Waits.text(page, R.id.tv_goods_detail_goods_price));
        assertEquals("Organic Fuji Apples", Waits.text(page, R.id.tv_goods_detail_goods_name));
        assertEquals("Sold 320", Waits.text(page, R.id.tv_goods_detail_sales_number));
        assertEquals("Rating 3.5", Waits.text(page, R.id.tv_goods_detail_score));
        assertEquals("Stock 80", Waits.text(page, R.id.tv_goods_detail_stock));
        assertEquals("Selected: 2.5kg", Waits.text(page, R.id.tv_goods_detail_specifications));
        // No login call is made in this test, and the cart badge stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_goods_detail_shop_car_number).getVisibility());
        assertEquals(3, ((ListView) page.findViewById(R.id.lv_goods_detail_commend_list)).getAdapter().getCount());
        // The banner's first child is its pager, here with two pages.
        ViewGroup pager = (ViewGroup) ((ViewGroup) page.findViewById(R.id.bv_goods_detail_banner)).getChildAt(0);
        assertEquals(2, pager.getChildCount());
        assertEquals("Listed on 2024-04-01 09:00:00", Waits.text(page, R.id.tv_goods_detail_release_time));
        // The detail HTML is loaded from the test server's www folder.
        assertEquals(ShopServer.BASE + "www/detail_fruit.html",
                shadowOf((WebView) page.findViewById(R.id.wv_goods_detail_info)).getLastLoadedUrl());
        Waits.shot(page, null, "29-goods-details");
        // Back finishes the page.
        page.findViewById(R.id.iv_goods_detail_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void j30PicturesFullScreen() {
        GoodsInfoActivity page = goods("1");
        ViewGroup pager = (ViewGroup) ((ViewGroup) page.findViewById(R.id.bv_goods_detail_banner)).getChildAt(0);
        // Tapping the second picture passes position 1, and the browser shows it one-based as 2/2.
        pager.getChildAt(1).performClick();
        Intent intent = next(page, PictureBrowserActivity.class);
        assertEquals(1, intent.getIntExtra("flag_image_position", -1));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("flag_image_list")).size());
        PictureBrowserActivity browser = open(PictureBrowserActivity.class, intent);
        assertEquals("2/2", Waits.text(browser, R.id.tv_picture_browser_position));
    }

    @Test
    public void j31AllCommentsFiltered() {
        GoodsInfoActivity page = goods("1");
        page.findViewById(R.id.tv_goods_detail_see_more).performClick();
        GoodsAllCommentActivity all = open(GoodsAllCommentActivity.class, next(page, GoodsAllCommentActivity.class));
        ListView list = all.findViewById(R.id.lv_all_comment_listview);
        // Four comments in the unfiltered list.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Positive (2)", Waits.text(all, R.id.rb_all_comment_good_comment));
        assertEquals("Neutral (1)", Waits.text(all, R.id.rb_all_comment_middle_comment));
        assertEquals("Negative (1)", Waits.text(all, R.id.rb_all_comment_bad_comment));
        assertEquals("With photos (1)", Waits.text(all, R.id.rb_all_comment_have_picture));
        all.findViewById(R.id.rb_all_comment_good_comment).performClick();
        // The positive filter keeps 2 of the 4, and the photo filter then keeps 1, matching the
        // counts in the button labels.
        Waits.until(() -> list.getAdapter().getCount() == 2);
        all.findViewById(R.id.rb_all_comment_have_picture).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(R.id.rb_all_comment_have_picture, ((RadioGroup) all.findViewById(R.id.rg_all_comment)).getCheckedRadioButtonId());
        Waits.shot(all, null, "31-all-comments");
    }

    @Test
    public void j32CollectAndUncollect() {
        goods("2").findViewById(R.id.tv_goods_detail_collected).performClick(); // logged out: userID "0" refused
        // Polled, because the refusal comes back from the server asynchronously.
        Waits.until(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        Waits.login(RuntimeEnvironment.getApplication(), "13800000001");
        // A new page after login, so the collect state is read for user 1.
        GoodsInfoActivity page = goods("2");
        TextView collect = page.findViewById(R.id.tv_goods_detail_collected);
        // Index 0 of getCompoundDrawables is the left drawable; the resource it was created from
        // shows the collect state.
        assertEquals(R.drawable.not_collected, shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
        collect.performClick();
        Waits.until(() -> "Added to your collection".equals(ShadowToast.getTextOfLatestToast()));
        // One collection row on the server, and the icon has switched.
        assertEquals(1, server.collections(1).size());
        assertEquals(R.drawable.collected, shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
        // A second tap removes it; the server list and the icon are polled together.
        collect.performClick();
        Waits.until(() -> server.collections(1).isEmpty()
                && shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.not_collected);
    }

    @Test
    public void j33MyCollection() {
        Waits.login(RuntimeEnvironment.getApplication(), "13800000001");
        // Goods 7 is collected so that the collected list has an entry to show.
        GoodsInfoActivity page = goods("7");
        page.findViewById(R.id.tv_goods_detail_collected).performClick();
        Waits.until(() -> server.collections(1).size() == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        Waits.text(root, main.getResources().getStringArray(R.array.main_bottom_array)[2]).performClick();
        // The user center's views exist only after its tab is shown, hence the wait.
        Waits.until(() -> main.findViewById(R.id.tv_user_center_collected) != null);
        main.findViewById(R.id.tv_user_center_collected).performClick();
        UserCollectedListActivity list = open(UserCollectedListActivity.class, next(main, UserCollectedListActivity.class));
        Waits.until(() -> Waits.text(list.getWindow().getDecorView(), "Organic Bananas") != null);
        assertNotNull(Waits.text(list.getWindow().getDecorView(), list.getString(R.string.my_collection)));
        View cell = Waits.text(list.getWindow().getDecorView(), "Organic Bananas");
        while (!cell.hasOnClickListeners()) { // a tap lands on the cell around the name
            cell = (View) cell.getParent();
        }
        // Tapping the cell opens the goods page for goods 7.
        cell.performClick();
        assertEquals("7", next(list, GoodsInfoActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void j34AddToCart() {
        GoodsInfoActivity out = goods("1");
        out.findViewById(R.id.tv_goods_detail_add_to_shop_cart).performClick();
        // Logged out, add to cart opens the login page instead of the spec sheet.
        next(out, LoginActivity.class);
        Waits.login(RuntimeEnvironment.getApplication(), "13800000001");
        GoodsInfoActivity page = goods("1");
        page.findViewById(R.id.tv_goods_detail_add_to_shop_cart).performClick();
        // The spec sheet is a popup window; its content view holds the spec chips and buttons.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View sheet = popup.getContentView();
        Waits.text(sheet, "5kg").performClick();
        sheet.findViewById(R.id.tv_goods_choose_add).performClick();
        // After choosing 5kg and pressing plus once, the count is 2 and the sheet price reads
        // ¥55.00.
        assertEquals("¥55.00", ((TextView) sheet.findViewById(R.id.tv_goods_choose_price)).getText().toString());
        sheet.findViewById(R.id.tv_goods_choose_add_cart).performClick();
        // Polled twice: first the server row, then the badge that the page shows after the answer.
        Waits.until(() -> server.cartRows(1).size() == 1);
        Waits.until(() -> page.findViewById(R.id.tv_goods_detail_shop_car_number).getVisibility() == View.VISIBLE);
        assertFalse(popup.isShowing());
        assertEquals("Added to the shopping cart", ShadowToast.getTextOfLatestToast());
        // The badge shows 1 for the one row, while that row holds BuyNum 2.
        assertEquals("1", Waits.text(page, R.id.tv_goods_detail_shop_car_number));
        // The detail page now shows the spec chosen in the sheet.
        assertEquals("Selected: 5kg", Waits.text(page, R.id.tv_goods_detail_specifications));
        assertEquals(2, server.cartRows(1).get(0).buyNum);
    }

    @Test
    public void j35BuyNow() {
        Waits.login(RuntimeEnvironment.getApplication(), "13800000001");
        GoodsInfoActivity page = goods("1");
        // Buy now opens the same spec sheet.
        page.findViewById(R.id.tv_goods_detail_immediately_up_order).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Plus once from the default 2.5kg count of 1 gives 2.
        sheet.findViewById(R.id.tv_goods_choose_add).performClick();
        sheet.findViewById(R.id.tv_goods_choose_buy_now).performClick();
        // Buy now goes straight to settlement with the goods id and a JSON goods list shaped like
        // the one add() builds in the cart tests.
        Intent intent = next(page, UserSettlementActivity.class);
        assertEquals("1", intent.getStringExtra("goodsStr"));
        assertTrue(intent.getStringExtra("goodsList").endsWith("\"BuyNum\":\"2\"}]"));
        UserSettlementActivity settle = open(UserSettlementActivity.class, intent);
        Waits.until(() -> Waits.text(settle, R.id.tv_settlement_should_pay).length() > 0);
        // 2 x ¥29.90 = ¥59.80, plus ¥5.00 freight, gives ¥64.80.
        assertEquals("2 items, subtotal: ¥59.80", Waits.text(settle, R.id.tv_settlement_goods_tatol_price));
        assertEquals("Freight: ¥5.00", Waits.text(settle, R.id.tv_settlement_freight_price));
        assertEquals("¥64.80", Waits.text(settle, R.id.tv_settlement_should_pay));
        assertEquals(1, ((ListView) settle.findViewById(R.id.lv_settlement_goods_list)).getAdapter().getCount());
        // Buying now puts no row in the cart.
        assertTrue(server.cartRows(1).isEmpty());
    }
}
