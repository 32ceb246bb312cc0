/*
 * Robolectric tests for the home page, category pages, search, search history and the stores tab,
 * each run against a local ShopServer. Before each test, a server is started and DBManager's
 * static instance is cleared so that history rows from one test do not leak into the next. Helpers
 * build pages the way the app starts them: home() and results() wait for the first list data,
 * sort() waits for its tabs, and open() follows any intent that next() returned. tap() clicks the
 * nearest clickable view around a shown text. history() reads stored search history for user "0",
 * which the tests compare after searching, tapping tags or clearing.
 */
package com.ralnodor.changdian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.activity.search.SearchActivity;
import com.ralnodor.changdian.activity.search.SearchResultActivity;
import com.ralnodor.changdian.activity.search.SortActivity;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.db.DBManager;
import com.ralnodor.changdian.fragment.SortFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.adapter.ViewPagerAdapter;
import com.ralnodor.changdian.base.PictureBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import shopserver.ShopServer;

/** Home, categories, search and the stores tab: J06, J07, J20-J28. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    @Before
    public void server() throws Exception {
        // Runs first, so every page below loads from a running server; j06 stops a server itself
        // to reach the failed state.
        Waits.server();
        // DBManager keeps the first test's context in a static field: start each test on a fresh one
        java.lang.reflect.Field field = DBManager.class.getDeclaredField("manager");
        field.setAccessible(true);
        // Setting the static field to null leaves the next getInstance call with no stored
        // manager.
        field.set(null, null);
    }

    private static Intent next(Activity activity) {
        // Robolectric returns null when the activity has started nothing since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // Loads the class named in the intent's component and runs it through setup(), so an
        // intent read from next() can be followed without naming its class.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView goods = main.findViewById(R.id.lv_home_page_goods_listview);
        // The home page counts as ready once its goods list has an adapter.
        Waits.until(() -> goods.getAdapter() != null);
        return main;
    }

    /** The results page opened with the intent, once its first page is shown. */
    private static SearchResultActivity results(Intent intent) {
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // An adapter on the page's list means the first page of results has arrived.
        Waits.until(() -> results.getPageListView().getAdapter() != null);
        return results;
    }

    private static Intent keyWords(String keyWords) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyWords", keyWords);
    }

    /** Clicks the nearest clickable view holding the shown text (a grid cell, a tag, a load view). */
    private static void tap(View root, String text) {
        View view = Waits.text(root, text);
        // Climbs from the text to its first clickable ancestor; a text that is not found gives
        // null, and the loop then fails with a NullPointerException.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static List<String> history(Activity activity, String type) {
        // History of user "0"; the tests use type "1" for searches from home and "2" for those
        // from a category.
        return DBManager.getInstance(activity).getSearchHistoryList("0", type);
    }

    @Test
    public void j06RetryFailedPage() {
        // A server started and stopped at once, so the page's requests fail.
        ShopServer.start().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        String failed = main.getString(R.string.zenvirix_load_state_failed);
        Waits.until(() -> Waits.text(root, failed) != null);
        Waits.shot(main, null, "j06-failed");
        // The server runs again before the retry tap.
        Waits.server();
        tap(root, failed);
        ListView goods = main.findViewById(R.id.lv_home_page_goods_listview);
        // Tapping the failed view retries; five goods and the failed text being gone show that it
        // recovered.
        Waits.until(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 5);
        assertNull(Waits.text(root, failed));
    }

    @Test
    public void j07LoadFurtherPages() {
        SearchResultActivity results = results(keyWords("Organic"));
        // The first page holds 20 rows.
        assertEquals(20, results.getPageListData().size());
        ListView list = results.getPageListView();
        // Scrolling to the last row asks for the next page, bringing 24 rows in all.
        list.setSelection(list.getCount() - 1);
        Waits.until(() -> results.getPageListData().size() == 24);
        assertEquals(12, list.getAdapter().getCount() - 2);
        list.setSelection(0);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching the end again once all 24 rows are in must leave no loading text in the list.
        assertNull(Waits.text(list, results.getString(R.string.zenvirix_load_state_loading)));
    }

    @Test
    public void j20HomePage() {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.home_search_hint, "30"), ((TextView) main.findViewById(R.id.et_home_page_select)).getText().toString());
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_home_goods_img)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // Three seconds of main-looper time let the banner move by itself from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_home_type)).getAdapter().getCount());
        GridView classes = main.findViewById(R.id.gv_goods_class);
        assertEquals(5, classes.getAdapter().getCount());
        assertEquals(5, ((ListView) main.findViewById(R.id.lv_home_page_goods_listview)).getAdapter().getCount());
        assertNotNull(Waits.text(root, main.getString(R.string.number_score, "3.5")));
        Waits.shot(main, null, "j20-home");
        tap(root, "Organic Crown Pears");
        // Tapping pears in the goods list opens goods 2.
        assertEquals("2", next(main).getStringExtra("goodsId"));
        assertNotNull(Waits.text(classes.getChildAt(3), "Drinks"));
        // performItemClick on the fourth cell, Drinks, opens its category with firstClassID 4.
        classes.performItemClick(classes.getChildAt(3), 3, 3);
        Intent sort = next(main);
        assertEquals(SortActivity.class.getName(), sort.getComponent().getClassName());
        assertEquals("4", sort.getStringExtra("firstClassID"));
        main.findViewById(R.id.tv_home_page_position).performClick(); // store choice, after login
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** Taps the home banner's page at position (as the user does once the banner has moved there). */
    private static Intent tapBanner(MainActivity main, int position) {
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_home_goods_img)).getChildAt(0);
        // setCurrentItem stands in for the banner's own scrolling to that page.
        banner.setCurrentItem(position);
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at (20, 20) form a tap on the current page.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // Idling the looper lets the click handler run before the next intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return next(main);
    }

    @Test
    public void j21HomeBanner() throws Exception {
        MainActivity main = home();
        Intent picture = tapBanner(main, 0);
        assertEquals(PictureBrowserActivity.class.getName(), picture.getComponent().getClassName());
        // Page 0 opens the picture browser at position 0 with all three banner pictures.
        assertEquals(0, picture.getIntExtra("flag_image_position", -1));
        PictureBrowserActivity browser = (PictureBrowserActivity) open(picture).get();
        assertEquals(3, ((ViewPager) browser.findViewById(R.id.vp_picture_browser)).getAdapter().getCount());
        // Page 1 opens a web page for the server's promo HTML; page 2 opens goods 1.
        Intent web = tapBanner(main, 1);
        assertEquals(WebViewHelperActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ShopServer.BASE + "www/promo.html", web.getStringExtra("url"));
        Intent goods = tapBanner(main, 2);
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goodsId"));
    }

    private static TextView tab(SortActivity sort, int position) {
        // The tabs use a custom view; its tv_tab text is what the tests read and what gets
        // colored.
        return ((TabLayout) sort.findViewById(R.id.tl_sort)).getTabAt(position).getCustomView().findViewById(R.id.tv_tab);
    }

    /** The category page as the home class grid opens it, once its tabs are shown. */
    private static SortActivity sort(String firstClassID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortActivity.class).putExtra("firstClassID", firstClassID);
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, intent).setup().get();
        // Waits until the sub-categories from the server have become tabs.
        Waits.until(() -> ((TabLayout) sort.findViewById(R.id.tl_sort)).getTabCount() > 0);
        return sort;
    }

    @Test
    public void j22BrowseCategory() {
        SortActivity sort = sort("1");
        TabLayout tabs = sort.findViewById(R.id.tl_sort);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Citrus", tab(sort, 1).getText().toString());
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) sort.findViewById(R.id.vp_sort)).getAdapter();
        // getItem(2) gives the third tab's fragment, and its three goods are awaited before that
        // tab is selected.
        SortFragment tropical = (SortFragment) pages.getItem(2);
        Waits.until(() -> tropical.getPageListData().size() == 3);
        assertEquals("Organic Bananas", tropical.getPageListData().get(0).getGoodsName());
        // Selecting tab 2 moves the pager there and recolors the tab texts: the selected one in
        // the main color, the others black.
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) sort.findViewById(R.id.vp_sort)).getCurrentItem());
        assertEquals(sort.getColor(R.color.main_base_color), tab(sort, 2).getCurrentTextColor());
        assertEquals(sort.getColor(R.color.text_black), tab(sort, 0).getCurrentTextColor());
        Waits.shot(sort, null, "j22-sort");
        sort.findViewById(R.id.iv_sort_back).performClick();
        assertTrue(sort.isFinishing());
    }

    @Test
    public void j23SearchFromHome() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.et_home_page_select).performClick();
        ActivityController<SearchActivity> controller = open(next(main));
        SearchActivity search = controller.get();
        FlexboxLayout hot = search.findViewById(R.id.fl_search_hot);
        Waits.until(() -> hot.getChildCount() == 5);
        search.findViewById(R.id.tv_index_search).performClick();
        // An empty field only raises a toast.
        assertEquals(search.getString(R.string.please_input_search_content), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search_key_word)).setText("  Apples ");
        search.findViewById(R.id.tv_index_search).performClick();
        Intent result = next(search);
        // Surrounding spaces are trimmed before the search starts.
        assertEquals("Apples", result.getStringExtra("keyWords"));
        // The history is saved asynchronously, hence the wait.
        Waits.until(() -> history(search, "1").contains("Apples"));
        SearchResultActivity results = results(result);
        assertEquals(2, results.getPageListData().size());
        assertEquals("Organic Fuji Apples", results.getPageListData().get(0).getGoodsName());
        Waits.shot(results, null, "j23-results");
        // Pausing and resuming the search page reloads its history, now one chip, and shows the
        // delete icon.
        controller.pause().resume();
        Waits.until(() -> ((ViewGroup) search.findViewById(R.id.fl_search_history)).getChildCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_search_delete).getVisibility());
        Waits.shot(search, null, "j23-search");
        search.findViewById(R.id.iv_search_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void j24SearchInCategory() throws Exception {
        SortActivity sort = sort("1");
        ((TabLayout) sort.findViewById(R.id.tl_sort)).getTabAt(1).select();
        sort.findViewById(R.id.tv_sort_key_word).performClick();
        SearchActivity search = (SearchActivity) open(next(sort)).get();
        // Opened from a category, the search page gets type 2.
        assertEquals("2", search.getIntent().getStringExtra("type"));
        EditText keyWord = search.findViewById(R.id.et_search_key_word);
        keyWord.setText("Organic");
        // The keyboard send action searches just as the button does.
        keyWord.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Intent result = next(search);
        assertEquals("1", result.getStringExtra("firstClassID"));
        // The result keeps the category: first class 1, and second class 12 for the tab selected
        // above.
        assertEquals("12", result.getStringExtra("secondClassID"));
        SearchResultActivity results = results(result);
        assertEquals(2, results.getPageListData().size());
        assertEquals("Organic Navel Oranges", results.getPageListData().get(0).getGoodsName());
        Waits.until(() -> history(search, "2").contains("Organic"));
        // Nothing went into the type-1 history.
        assertTrue(history(search, "1").isEmpty());
    }

    @Test
    public void j25SearchFromTag() throws Exception {
        // One stored type-1 entry for user 0 before the page opens.
        DBManager.getInstance(RuntimeEnvironment.getApplication()).addSearchHistory("0", "Walnuts", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        // Both the stored history tag and the hot tag Tea from the server must be drawn.
        Waits.until(() -> Waits.text(root, "Walnuts") != null && Waits.text(root, "Tea") != null);
        tap(root, "Walnuts");
        assertEquals("Walnuts", next(search).getStringExtra("keyWords"));
        tap(root, "Tea");
        assertEquals("Tea", next(search).getStringExtra("keyWords"));
        // A hot tag also fills the search field.
        assertEquals("Tea", ((EditText) search.findViewById(R.id.et_search_key_word)).getText().toString());
        // Tapping Tea leaves the type-1 history as just Walnuts.
        assertEquals(List.of("Walnuts"), history(search, "1"));
    }

    @Test
    public void j26ClearHistory() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.addSearchHistory("0", "Rice", "1");
        db.addSearchHistory("0", "Milk", "1");
        db.addSearchHistory("0", "Tea", "2");
        // Three rows for user 0 across two types, and one row for user 1.
        db.addSearchHistory("1", "Nuts", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View delete = search.findViewById(R.id.iv_search_delete);
        // The delete icon appears once the history has loaded.
        Waits.until(() -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Waits.text(dialog.getWindow().getDecorView(), search.getString(R.string.clean_history_hint)));
        Waits.shot(search, dialog, "j26-clear");
        tap(dialog.getWindow().getDecorView(), search.getString(R.string.cancel));
        // Cancel keeps both type-1 rows.
        assertEquals(2, history(search, "1").size());
        delete.performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), search.getString(R.string.sure));
        Waits.until(() -> delete.getVisibility() == View.GONE);
        assertEquals(View.GONE, search.findViewById(R.id.fl_search_history).getVisibility());
        // Sure removes only user 0's type-1 rows; Tea under type 2 and user 1's Nuts stay.
        assertTrue(history(search, "1").isEmpty());
        assertEquals(List.of("Tea"), history(search, "2"));
        assertEquals(List.of("Nuts"), db.getSearchHistoryList("1", "1"));
    }

    private static void first(SearchResultActivity results, String goodsName) {
        // Polls until the first result row has the given name; get(0) needs at least one row.
        Waits.until(() -> goodsName.equals(results.getPageListData().get(0).getGoodsName()));
    }

    @Test
    public void j27SortResults() {
        SearchResultActivity results = results(keyWords("Organic"));
        // The default comprehensive order puts apples first.
        first(results, "Organic Fuji Apples");
        results.findViewById(R.id.ll_search_result_sort_price).performClick();
        // The first price tap puts bananas first and turns the price label green.
        first(results, "Organic Bananas");
        assertEquals(Color.parseColor("#4BC37C"), ((TextView) results.findViewById(R.id.tv_search_result_sort_price)).getCurrentTextColor());
        results.findViewById(R.id.ll_search_result_sort_price).performClick();
        // A second price tap reverses the order, so green tea leads.
        first(results, "Organic Green Tea");
        results.findViewById(R.id.ll_search_result_sort_sales).performClick();
        // Sales works the same way: black tea first, then bananas after a second tap.
        first(results, "Organic Black Tea");
        results.findViewById(R.id.ll_search_result_sort_sales).performClick();
        first(results, "Organic Bananas");
        results.findViewById(R.id.ll_search_result_sort_comprehensive).performClick();
        // Comprehensive restores the first order and takes the green color.
        first(results, "Organic Fuji Apples");
        assertEquals(Color.parseColor("#4BC37C"), ((TextView) results.findViewById(R.id.tv_search_result_sort_comprehensive)).getCurrentTextColor());
        EditText keyWord = results.findViewById(R.id.et_search_result_key_word);
        keyWord.setText("Tea");
        keyWord.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching again from this page reloads with the two tea goods.
        Waits.until(() -> results.getPageListData().size() == 2);
        // No history row is written by the results page.
        assertTrue(history(results, "1").isEmpty());
        results.findViewById(R.id.iv_search_result_clear).performClick();
        assertEquals("", keyWord.getText().toString());
        // Clear empties the field, and close finishes the page.
        results.findViewById(R.id.tv_search_result_close).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void j28StoresTab() {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        // The second bottom tab opens the stores list.
        Waits.text(root, main.getResources().getStringArray(R.array.main_bottom_array)[1]).performClick();
        // Waits for the city header with its store count.
        Waits.until(() -> Waits.text(root, "郑州市(2)") != null);
        Waits.shot(main, null, "j28-stores");
        assertNotNull(Waits.text(root, main.getString(R.string.store_list)));
        View cities = Waits.text(root, "郑州市(2)");
        // Climbs from the header text to the ListView that holds it.
        while (!(cities instanceof ListView)) {
            cities = (View) cities.getParent();
        }
        assertEquals(3, ((ListView) cities).getAdapter().getCount() - 2);
        // Texts of the first entries: store names and address details under the first city, then
        // the next city header and its store.
        for (String text : new String[]{"Changdian Jinshui Store", "河南省郑州市金水区 88 Huayuan Road", "Wang Li", "13900000001",
                "Changdian Guancheng Store", "洛阳市(1)", "Changdian Luoyang Store"}) {
            assertNotNull(text, Waits.text(root, text));
        }
        ((ListView) cities).setSelection(3);
        // Selecting position 3 scrolls the list until the next city group is drawn.
        Waits.until(() -> Waits.text(root, "广州市(1)") != null);
        assertNotNull(Waits.text(root, "Changdian Tianhe Store"));
    }
}
