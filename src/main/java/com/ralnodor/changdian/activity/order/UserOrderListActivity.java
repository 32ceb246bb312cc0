/*
 * Shows the user's orders as four tabs over a ViewPager. Each page is a UserOrderListFragment that
 * receives an order-state filter argument: "-1", "0", "3" or "4". Each tab uses a custom view
 * whose colour, underline drawable and size are switched by the tab-selection listener. The page
 * shown first comes from the Intent extra "posi", which defaults to 0.
 */
package com.ralnodor.changdian.activity.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.adapter.ViewPagerAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.fragment.UserOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListActivity extends HHSoftUIBaseActivity {

    private TabLayout tabLayout;
    private ViewPager vp;
    /**
     * The order of the fragments in this list sets the page order, and the index-based label loop
     * in initValues depends on it.
     */
    private List<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.my_order);
        // The layout must be added to the container before initView, because findViewById searches
        // the inflated views.
        containerView().addView(
                View.inflate(getPageContext(), R.layout.activity_my_order_list,
                        null));
        initView();
        initValues();
        initListeners();
        // Runs after the listeners are attached. When the start page is not 0, the tab listener
        // restyles the old tab and the newly selected one.
        vp.setCurrentItem(getIntent().getIntExtra("posi", 0));
    }

    private void initView() {
        tabLayout = findViewById(R.id.tl_order_detail);
        vp = findViewById(R.id.vp_my_oredr_gol);
    }

    private void initValues() {
        list = new ArrayList<>();
        // The filters "3" and "4" are the same strings that UserOrderDetailActivity treats as
        // awaiting receipt and completed.
        list.add(createFragment("-1"));
        list.add(createFragment("0"));
        list.add(createFragment("3"));
        list.add(createFragment("4"));
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(
                getSupportFragmentManager(), list);
        vp.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps all four fragments alive, so switching tabs
        // does not rebuild them.
        vp.setOffscreenPageLimit(list.size());
        // setupWithViewPager creates the tabs from the adapter, so the custom views must be
        // attached after this call.
        tabLayout.setupWithViewPager(vp);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // Tab 0 is styled as selected because it is the current page when the tabs are
            // created; the other tabs get the unselected style.
            tabAt.setCustomView(R.layout.item_sort_tab);
            //i = 0的时候绘制出来的是绿色
            if (i == 0) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_green);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
            } else {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_bg);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
            }
            TextView tabTextView = tabAt.getCustomView().findViewById(R.id.tv_tab);
            // Labels follow the fragment order: index 0 is the "-1" page, 1 is "0", 2 is "3", and
            // any later index gets the completed label.
            if (i == 0) {
                tabTextView.setText(R.string.gol_order_state_1);
            } else if (i == 1) {
                tabTextView.setText(R.string.gol_order_state_2);

            } else if (i == 2) {
                tabTextView.setText(R.string.gol_order_state_4);

            } else {
                tabTextView.setText(R.string.completed);

            }
        }
    }

    private void initListeners() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                ((TextView)
                        tab.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_green);
                ((TextView)
                        tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                ((TextView)
                        tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView)
                        tab.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_bg);
                ((TextView)
                        tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
                ((TextView)
                        tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The fragment reads its filter from the "orderState" argument key set here.
     */
    private UserOrderListFragment createFragment(String orderState) {
        UserOrderListFragment fragment = new UserOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderState", orderState);
        fragment.setArguments(bundle);
        return fragment;
    }
}
