/*
 * Shows the second-level categories under one first-level category as tabs over a swipeable pager,
 * with one SortFragment per category. onCreate reads firstClassID from the launching intent, hides
 * the title bar, inflates the layout and puts the page in the loading state. onPageLoad requests
 * the category list for that ID, and on success initValues builds the fragments and the tab views.
 * The tab listener keeps secondClassID in step with the selected tab, so the search box can pass
 * both IDs on to SearchActivity.
 */
package com.ralnodor.changdian.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.adapter.ViewPagerAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.fragment.SortFragment;
import com.ralnodor.changdian.model.SortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表页面
 */
public class SortActivity extends HHSoftUIBaseLoadActivity {
	private ImageView backImageView;
	private TextView keyWordsTextView;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	private String firstClassID;
	/**
	 * Null until the first successful load sets it to the first category's ID. After that, each
	 * tab selection changes it.
	 */
	private String secondClassID;

	/**
	 * Category list from the server. Tab positions and pager positions index straight into it, so
	 * its order is the tab order.
	 */
	private List<SortInfo> sortInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().topView().setVisibility(View.GONE);
		firstClassID = getIntent().getStringExtra("firstClassID");
		containerView().addView(initView());
		initListener();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_sort_list, null);
		backImageView = view.findViewById(R.id.iv_sort_back);
		keyWordsTextView = view.findViewById(R.id.tv_sort_key_word);
		tabLayout = view.findViewById(R.id.tl_sort);
		viewPager = view.findViewById(R.id.vp_sort);
		return view;
	}

	private void initListener() {
		backImageView.setOnClickListener(view -> finish());
		// Opens SearchActivity with type "2" and both class IDs, so the search follows the current
		// first-level category and selected tab. If tapped before loading finishes, secondClassID
		// is sent as null.
		keyWordsTextView.setOnClickListener(view -> {
			Intent intent = new Intent(getPageContext(), SearchActivity.class);
			intent.putExtra("type","2");
			intent.putExtra("firstClassID",firstClassID);
			intent.putExtra("secondClassID",secondClassID);
			startActivity(intent);
		});
	}

	@Override
	protected void onPageLoad() {
		addRequestCallToMap("getSecondClass", UserDataManager.getSecondClass(firstClassID,
				(call, response) -> {
					// Code 100 carries the list and 101 means no data. Any other code, and a
					// request error, show the failed state. The 100 branch reads index 0, so it
					// relies on that code carrying at least one category.
					if (100 == response.code) {
						sortInfos = (List<SortInfo>) response.object;
						// Defaults to the first category, matching pager item 0, which is shown
						// first.
						secondClassID = sortInfos.get(0).getGoodsClassID();
						initValues();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, e) -> {
			loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
		}));
	}

	private void initValues() {
		List<Fragment> list = new ArrayList<>();
		// Builds one fragment per category, each bundle holding the shared firstClassID and that
		// category's own ID. For example, three categories give three fragments in list order.
		for (int i = 0; i < sortInfos.size(); i++) {
			SortFragment sortFragment = new SortFragment();
			Bundle bundle = new Bundle();
			bundle.putString("firstClassID",firstClassID);
			bundle.putString("secondClassID",sortInfos.get(i).getGoodsClassID());
			sortFragment.setArguments(bundle);
			list.add(sortFragment);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// The limit equals the page count, so every fragment stays alive once created; with 4
		// pages the limit is 4.
		viewPager.setOffscreenPageLimit(list.size());
		// Creates one tab per adapter page, so getTabAt(i) below finds a tab for every i below
		// getCount().
		tabLayout.setupWithViewPager(viewPager);

		//给TabLayout设置相关属性
		for (int i =0;i<adapter.getCount();i++){
			TabLayout.Tab tabAt = tabLayout.getTabAt(i);
			tabAt.setCustomView(R.layout.item_sort_tab);
			// Tab 0 gets the selected style (green underline, base colour) because the pager
			// starts at item 0. The others get the plain underline and black text, the same two
			// styles the listener applies later.
			if (i == 0){
				((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_green);
				((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(),R.color.main_base_color));
				((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
			}else {
				((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_bg);
				((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(),R.color.text_black));
				((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
			}
			((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab)).setText(sortInfos.get(i).getGoodsClassName());
		}
		// Registered after the initial styling, so tab 0's starting look comes from the loop
		// above, not from onTabSelected.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				// Keeps secondClassID equal to the shown category, which is the value the search
				// box click sends.
				secondClassID = sortInfos.get(position).getGoodsClassID();
				((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_green);
				((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(),R.color.main_base_color));
				((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.main_shape_index_top_line_bg);
				((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(ContextCompat.getColor(getPageContext(),R.color.text_black));
				((TextView)tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
			}

			// Reselecting the current tab changes nothing.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}
}
