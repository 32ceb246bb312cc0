/*
 * Shows the user's cart and lets them select items, change quantities, delete items in manage mode
 * and move on to settlement. It is the passive view for ShopsCartPresenter: lifecycle callbacks
 * and clicks go to presenter methods, and the presenter answers through the v-prefixed callbacks,
 * which toggle layouts, set totals and open screens. The top-right text doubles as the mode flag,
 * reading manager in normal mode and finished in edit mode. isCanEdit, set from whether the cart
 * has items, gates both mode switching and item selection, while the check-all image keeps its
 * current state in its view tag.
 */
package com.ralnodor.changdian.module.shopscart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.MainActivity;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.activity.order.UserShopCartSettlementActivity;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;
import com.ralnodor.changdian.module.shopscart.presenter.ShopsCartPresenter;
import com.ralnodor.changdian.module.shopscart.view.IShopsCartView;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 购物车
 *
 */
public class ShoppingCartActivity extends HHSoftUIBaseLoadActivity implements IShopsCartView, IAdapterViewClickListener, View.OnClickListener {

    private static final int REQUEST_CODE_SURE_ORDER = 0;
    /**
     * Request code for the settlement screen; an OK result from it puts this page back into
     * loading.
     */
    private static final int REQUEST_CODE_CONFIRM_ORDER = 1;
    private TextView moreTextView, totalMoneyTextView, goSettleTextView, deleteTextView, goHomeTextView;
    private LinearLayout normalLayout, scLinearLayout, notGoodsLinearLayout;
    private FrameLayout editLayout;
    private ImageView checkAllImageView;
    private HHAtMostListView listView;
    private ShopsCartPresenter presenter;
    private ShopCartMerchantGoodsAdapter adapter;
    private ScrollView scScrollView;

    /**
     * True only while the cart holds items; while false, the manage toggle and the item checkboxes
     * do nothing.
     */
    private boolean isCanEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.shopping_cart);
        topViewManager().moreTextView().setText(R.string.sc_manager);
        moreTextView = topViewManager().moreTextView();
        moreTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));

        topViewManager().moreTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label, not a separate field, decides the direction: manager switches
                // to edit, finished switches back to normal, and any other text is ignored.
                if (isCanEdit) {
                    String type = moreTextView.getText().toString().trim();
                    if (getString(R.string.sc_manager).equals(type)) {
                        presenter.pChangeShopsCartState(ShopsCartState.EDIT);
                    } else if (getString(R.string.sc_finished).equals(type)) {
                        presenter.pChangeShopsCartState(ShopsCartState.NORMAl);
                    }
                }
            }
        });
        // Views must exist before the presenter is attached and loading starts, because presenter
        // callbacks write straight into them.
        initView();
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the no-data page returns it to the loading state, the same state
                // onCreate sets before the first load.
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }
        });
        presenter = new ShopsCartPresenter();
        presenter.attachView(this);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    public void onPageLoad() {
        // Fetches the cart for the stored user ID. Listeners are attached here rather than in
        // initView, and repeat calls simply replace them.
        presenter.initData(UserInfoUtils.getUserID(getPageContext()));
        initListeners();
    }

    public void initView() {
        View view = View.inflate(getPageContext(), R.layout.sc_activity_shop_cart, null);
        containerView().addView(view);
        listView = getViewByID(view, R.id.lv_sc_shop_car);
        normalLayout = getViewByID(view, R.id.ll_sc_bottom_normal);
        editLayout = getViewByID(view, R.id.ll_sc_bottom_edit);
        checkAllImageView = getViewByID(view, R.id.img_sc_check_all);
        goSettleTextView = getViewByID(view, R.id.tv_sc_go_settle);
        deleteTextView = getViewByID(view, R.id.tv_sc_delete);
        totalMoneyTextView = view.findViewById(R.id.tv_sc_total_price);
        scScrollView = view.findViewById(R.id.sv_sc_sv);
        scLinearLayout = view.findViewById(R.id.ll_sc_bottom);
        notGoodsLinearLayout = view.findViewById(R.id.ll_not_goods);
        goHomeTextView = view.findViewById(R.id.tv_go_home_see);
    }

    public void initListeners() {
        checkAllImageView.setOnClickListener(this);
        goSettleTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        goHomeTextView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the page, but only for a logged-in user; this fetch comes
        // on top of the one made from onPageLoad.
        if (UserInfoUtils.isLogin(getPageContext())) {
            presenter.initData(UserInfoUtils.getUserID(getPageContext()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's reference to this view when the page is destroyed.
        presenter.detachView();
    }

    @Override
    public void vShowToast(String msg) {
        HHSoftTipUtils.getInstance().showToast(getPageContext(), msg);
    }

    @Override
    public void vShowToast(int msgID) {
        HHSoftTipUtils.getInstance().showToast(getPageContext(), msgID);
    }

    @Override
    public void vShowProgressDialog(int msgID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), msgID, false);
    }

    @Override
    public void vDismissProgressDialog() {
        HHSoftTipUtils.getInstance().dismissProgressDialog();
    }

    @Override
    public void vChangeLoadState(HHSoftLoadStatus loadStatus) {
        loadViewManager().changeLoadState(loadStatus);
    }

    @Override
    public void vSetNoDataHint(String hint) {
        loadViewManager().changeLoadStateWithHint(HHSoftLoadStatus.NODATA, hint);
    }

    @Override
    public void vSetPageInfo(ArrayList<GoodsShoppingCartInfo> goodsShoppingCartArrayList) {
        // A null or empty list disables editing and resets the label to manager, so the page
        // cannot be left showing finished with nothing to manage.
        if (null != goodsShoppingCartArrayList && goodsShoppingCartArrayList.size() > 0) {
            isCanEdit = true;
        } else {
            isCanEdit = false;
            moreTextView.setText(R.string.sc_manager);
        }
        if (null != goodsShoppingCartArrayList && goodsShoppingCartArrayList.size() > 0) {
            scScrollView.setVisibility(View.VISIBLE);
            scLinearLayout.setVisibility(View.VISIBLE);
            notGoodsLinearLayout.setVisibility(View.GONE);
            // A new list always starts from a clean state: total 0.00, normal mode, check-all
            // unchecked in both tag and icon, and a fresh adapter over the given list. The tag
            // must be set here because the check-all click casts it to int.
            vSetShopsCartCheckGoodsNumAndMoney(new String[]{"0.00"});
            vChangeShopsCartState(ShopsCartState.NORMAl);
            checkAllImageView.setTag(ShopsCartAllGoodsState.UNCHECK);
            checkAllImageView.setImageResource(R.drawable.not_select);
            adapter = new ShopCartMerchantGoodsAdapter(getPageContext(), goodsShoppingCartArrayList, this);
            listView.setAdapter(adapter);
        } else {
            scScrollView.setVisibility(View.GONE);
            scLinearLayout.setVisibility(View.GONE);
            notGoodsLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void vRefreshAdapter() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            // When the last item is gone after a refresh, editing is disabled and the label reset,
            // matching the empty case in vSetPageInfo.
            if (null == adapter || adapter.getCount() == 0) {
                isCanEdit = false;
                moreTextView.setText(R.string.sc_manager);
            }
        }
    }

    @Override
    public void vChangeShopsCartState(int state) {
        if (ShopsCartState.EDIT == state) {
            moreTextView.setText(R.string.sc_finished);
            normalLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        } else if (ShopsCartState.NORMAl == state) {
            moreTextView.setText(R.string.sc_manager);
            normalLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void vSetShopsCartCheckGoodsNumAndMoney(String[] checkGoodsNumAndMoney) {
        SpannableStringBuilder moneySpss = new SpannableStringBuilder(getString(R.string.sc_ssb_total_price_1));
        // Only the first array element is read, and it is shown as the money. Its integer part,
        // the text before the first dot, is drawn at 15sp; for "0.00" the span covers index 0 to
        // 1, which is just the leading 0.
        SpannableString priceSpss = new SpannableString(checkGoodsNumAndMoney[0]);
        String[] priceAry = checkGoodsNumAndMoney[0].split("\\.");
        priceSpss.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 15)), 0, priceAry[0].length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        moneySpss.append(priceSpss);
        totalMoneyTextView.setText(moneySpss);
    }

    @Override
    public void vChangeShopsCartAllGoodsState(int state) {
        // The tag is the value the check-all click reads, so it is stored before the icon changes.
        // A state other than CHECK or UNCHECK still sets the tag but leaves the icon as it was.
        checkAllImageView.setTag(state);
        if (ShopsCartAllGoodsState.CHECK == state) {
            checkAllImageView.setImageResource(R.drawable.select);
        } else if (ShopsCartAllGoodsState.UNCHECK == state) {
            checkAllImageView.setImageResource(R.drawable.not_select);
        }
    }

    @Override
    public void vSureOrder(String shopCartIDstr) {
        Intent intent = new Intent(getPageContext(), UserShopCartSettlementActivity.class);
        intent.putExtra("shopCartIDStr", shopCartIDstr);
        // Uses the confirm request code, so an OK result from settlement puts this page back into
        // loading.
        startActivityForResult(intent, REQUEST_CODE_CONFIRM_ORDER);
    }

    @Override
    public void vJumpToGoodsInfo(String goodsID) {
        Intent intent = new Intent(getPageContext(), GoodsInfoActivity.class);
        intent.putExtra("goodsId", goodsID);
        startActivity(intent);
    }

    @Override
    public void vAddRequestCallToMap(String tag, Call<String> call) {
        addRequestCallToMap(tag, call);
    }

    @Override
    public void vDefaultFailureCallBack(Call<String> call, Throwable t) {
        ResponseUtils.defaultFailureCallBack(getPageContext(), call, t);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SURE_ORDER) {

                presenter.pDeleteShopCarGoodsAfterOrderSuccess();
            }
            if (requestCode == REQUEST_CODE_CONFIRM_ORDER) {
                // Putting the page back into loading, as onCreate does, refreshes the cart after a
                // completed settlement.
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }
        }
    }

    @Override
    public void adapterClickListener(int position, View v) {
        // Dispatches on the clicked view's ID from the row layout; clicks on the quantity text
        // have no case here and are dropped.
        switch (v.getId()) {
            case R.id.img_isc_check_state:
                // Selecting an item is allowed only while the cart has items. Quantity changes are
                // not gated by isCanEdit and send the current user ID together with the row
                // position.
                if (isCanEdit) {
                    presenter.pChangeGoodsCheckState(position);
                }
                break;
            case R.id.img_isc_num_reduce:
                presenter.pReduceGoodsNum(UserInfoUtils.getUserID(getPageContext()), position);
                break;
            case R.id.img_isc_num_add:
                presenter.pAddGoodsNum(UserInfoUtils.getUserID(getPageContext()), position);
                break;
            case R.id.img_isc_goods:
            case R.id.tv_isc_name:
                presenter.pGoodsDetaills(position);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_sc_check_all:
                // The tag set in vSetPageInfo or vChangeShopsCartAllGoodsState holds the current
                // state, and the request is for its opposite; any value other than UNCHECK is
                // treated as checked.
                if ((int) checkAllImageView.getTag() == ShopsCartAllGoodsState.UNCHECK) {
                    presenter.pChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.CHECK);
                } else {
                    presenter.pChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                }
                break;
            case R.id.tv_sc_go_settle:
                presenter.pGoSettle();
                break;
            case R.id.tv_sc_delete:
                // Batch delete receives the page context as well as the user ID.
                presenter.pDeleteShopsCartGoodsBatch(UserInfoUtils.getUserID(getPageContext()), getPageContext());
                break;
            case R.id.tv_go_home_see://首页
                Intent intentHome = new Intent(getPageContext(), MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity and drops
                // the screens above it instead of stacking a new instance; index 0 is passed along
                // as an extra.
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentHome.putExtra("index", 0);
                startActivity(intentHome);
                break;
        }
    }

    @Override
    public void adapterClickListener(int groupPosition, int childPosition, View v) {

    }
}
