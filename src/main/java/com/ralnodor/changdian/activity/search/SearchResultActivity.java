/*
 * Lists goods that match a keyword and optional first and second class IDs in a paged, two-column
 * grid, with a sort bar for comprehensive, sales and price order. Each request in getListData
 * sends the current page index, the page size of 20, the keyword, the class IDs, changeType and
 * orderType. Changing the keyword in the top field, or picking a sort option, resets the page to 1
 * and sets LOADING to fetch again. Tapping a goods cell opens GoodsInfoActivity.
 */
package com.ralnodor.changdian.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.adapter.TwoColumnsAdapter;
import com.ralnodor.changdian.datamanager.HomeDataManager;
import com.ralnodor.changdian.model.GoodsInfo;
import com.ralnodor.changdian.model.HomePageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 筛选结果页面。
 * </p>
 */

public class SearchResultActivity extends HHSoftUIBaseListActivity<GoodsInfo> implements View.OnClickListener {

    /**
     * changeType picks the sort field ("0" comprehensive, "1" sales, "2" price). orderType picks
     * its direction: "2" is shown with the ascending icon and "1" with the descending one. Both
     * are sent with every page request.
     */
    private String keyWords, classID, secondClassID, changeType = "0", orderType = "1";
    /**
     * 综合排序,ll_search_result_sort_comprehensive
     * 价格,ll_search_result_sort_price
     * 销量.ll_search_result_sort_sales
     */
    private LinearLayout comprehensiveSortLayout, saleNumSortLayout, priceSortLayout;
    private TextView comprehensiveSortTextView, saleNumSortTextView, priceSortTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyWords = getIntent().getStringExtra("keyWords");
        classID = getIntent().getStringExtra("firstClassID");
        secondClassID = getIntent().getStringExtra("secondClassID");
        // Missing extras fall back to an empty keyword and to class IDs of "0". SearchActivity
        // sends class IDs only for types other than "1", so searches from that path use "0" here.
        if (TextUtils.isEmpty(keyWords)) {
            keyWords = "";
        }
        if (TextUtils.isEmpty(classID)) {
            classID = "0";
        }
        if (TextUtils.isEmpty(secondClassID)) {
            secondClassID = "0";
        }
        topViewManager().topView().removeAllViews();
        initTopView();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
        getPageListView().setDividerHeight(0);
        initTopFilterListeners();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initTopView() {
        View v = View.inflate(getPageContext(), R.layout.include_search_result_top, null);
        final EditText keyWordEditText = getViewByID(v, R.id.et_search_result_key_word);
        ImageView clearImageView = getViewByID(v, R.id.iv_search_result_clear);
        TextView closeTextView = getViewByID(v, R.id.tv_search_result_close);

        comprehensiveSortLayout = v.findViewById(R.id.ll_search_result_sort_comprehensive);
        comprehensiveSortTextView = v.findViewById(R.id.tv_search_result_sort_comprehensive);
        priceSortLayout = v.findViewById(R.id.ll_search_result_sort_price);
        priceSortTextView = v.findViewById(R.id.tv_search_result_sort_price);
        saleNumSortLayout = v.findViewById(R.id.ll_search_result_sort_sales);
        saleNumSortTextView = v.findViewById(R.id.tv_search_result_sort_sales);
        // The clear button only empties the field; the results stay until a new search action.
        clearImageView.setOnClickListener(v1 -> keyWordEditText.setText(""));
        keyWordEditText.setText(keyWords);
        keyWordEditText.setSelection(keyWordEditText.getText().toString().trim().length());
        closeTextView.setOnClickListener(v1 -> finish());
        // Only the IME search action runs the query again, with the trimmed text, which may be
        // empty. Unlike SearchActivity, nothing is saved to history.
        keyWordEditText.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWords = keyWordEditText.getText().toString().trim();
                setPageIndex(1);
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                return true;
            }
            return false;
        });
        topViewManager().topView().addView(v);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The page index and page size are sent as strings.
        addRequestCallToMap("home", HomeDataManager.home(getPageIndex() + "", getPageSize() + "", keyWords, classID, secondClassID,
                changeType, orderType, (call, response) -> {
                    int code = response.code;
                    // Code 100 passes the goods list and 101 passes an empty list; any other code,
                    // or a failed request, passes null to the callback.
                    if (100 == code) {
                        callBack.callBack(((HomePageInfo) response.object).getGoodsList());
                    } else if (101 == code) {
                        callBack.callBack(new ArrayList<>());
                    } else {
                        callBack.callBack(null);
                    }
                }, (call, e) -> callBack.callBack(null)));

    }

    @Override
    protected BaseAdapter instanceAdapter(List<GoodsInfo> list) {
        TwoColumnsAdapter adapter = new TwoColumnsAdapter(getPageContext(), list);
        // Wraps the two-column adapter so each row holds two cells with 15 dp spacing. A cell
        // click uses the reported index to look up the goods in the page's list data and opens its
        // detail page.
        return new HHMultiItemRowListAdapter(getPageContext(), adapter, 2,
                HHSoftDensityUtils.dip2px(getPageContext(), 15), (adapterView, v, i, l) -> {
                    Intent intent = new Intent(getPageContext(), GoodsInfoActivity.class);
                    intent.putExtra("goodsId", getPageListData().get(i).getGoodsID());
                    startActivity(intent);
                });
    }

    @Override
    protected void itemClickListener(int i) {
    }

    @Override
    protected int getPageSize() {
        // Each request asks for 20 goods.
        return 20;
    }

    private void initTopFilterListeners() {
        comprehensiveSortLayout.setOnClickListener(this);
        saleNumSortLayout.setOnClickListener(this);
        priceSortLayout.setOnClickListener(this);
    }

    /**
     * 筛选切换
     */
    private void changeFilter(View view) {
        // Every call resets all three labels to the default color and the price and sales icons to
        // the neutral one, then highlights only the clicked option.
        String comprehensiveColor = "#323232", priceColor = "#323232", saleNumColor = "#323232";
        int comprehensiveResId = R.drawable.sort_default, priceResId = R.drawable.sort_default, saleNumResId = R.drawable.sort_default;
        if (R.id.ll_search_result_sort_comprehensive == view.getId()) { // 综合排序
            comprehensiveColor = "#4BC37C";
            // Comprehensive sort sets changeType to "0" and leaves orderType as it was.
            if (!"0".equals(changeType)) {
                changeType = "0";
            }
        } else if (R.id.ll_search_result_sort_price == view.getId()) { // 价格
            priceColor = "#4BC37C";
            changeType = "2";
            // Price toggles orderType. Starting from the default "1", the first tap gives "2" with
            // the ascending icon, and the next tap gives "1" with the descending icon.
            if ("1".equals(orderType)) {
                orderType = "2";
                priceResId = R.drawable.sort_ascend;
            } else {
                orderType = "1";
                priceResId = R.drawable.sort_descend;
            }
        } else if (R.id.ll_search_result_sort_sales == view.getId()) { // 销量
            saleNumColor = "#4BC37C";
            changeType = "1";
            // orderType is shared with price, so the sales direction depends on the last tap. From
            // "2" (for example, price ascending) a sales tap gives "1" descending; from anything
            // else it gives "2" ascending.
            if ("2".equals(orderType)) {
                orderType = "1";
                saleNumResId = R.drawable.sort_descend;
            } else {
                orderType = "2";
                saleNumResId = R.drawable.sort_ascend;
            }
        } else {
            return;
        }
        comprehensiveSortTextView.setTextColor(Color.parseColor(comprehensiveColor));
        priceSortTextView.setTextColor(Color.parseColor(priceColor));
        saleNumSortTextView.setTextColor(Color.parseColor(saleNumColor));
        priceSortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, priceResId, 0);
        saleNumSortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, saleNumResId, 0);
        // Resetting to page 1 before LOADING makes the new sort start from the first page.
        setPageIndex(1);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    public void onClick(View view) {
        // Only the three sort layouts are handled; clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.ll_search_result_sort_comprehensive:
            case R.id.ll_search_result_sort_price:
            case R.id.ll_search_result_sort_sales:
                changeFilter(view);
                break;
        }
    }

}
