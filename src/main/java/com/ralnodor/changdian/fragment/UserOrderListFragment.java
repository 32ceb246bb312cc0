/*
 * Shows one page-by-page list of the user's orders, filtered by the orderState argument, with
 * state-dependent action buttons on each row. The base list fragment calls getListData with its
 * page index and a size of 15, and receives rows through HHSoftCallBack. The base fragment renders
 * those rows through the adapter built in instanceAdapter, whose button taps come back to
 * adapterClickListener. Order state strings select the action: 0 pays or cancels, 3 confirms
 * receipt, 4 opens the comment screen and 1 opens the detail. Successful edits and a returned
 * comment reload the list through onPageLoad.
 */
package com.ralnodor.changdian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.order.UserOrderCommentAddActivity;
import com.ralnodor.changdian.activity.order.UserOrderDetailActivity;
import com.ralnodor.changdian.adapter.order.UserOrderListAdapter;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListFragment extends HHSoftUIBaseListFragment<OrderInfo> {
    /**
     * Request code for the comment screen; onActivityResult matches it to reload.
     */
    private static final int GO_TO_COMMENT = 1;
    /**
     * Holds the last successful page reply; the list rows come from its getOrderList.
     */
    private OrderInfo orderInfo;
    private static final int REQUEST_CODE_REFRESH_DATA = 0;
    private String userID, orderState;

    @Override
    public void onCreate() {
        super.onCreate();
        topViewManager().topView().setVisibility(View.GONE);
        userID = UserInfoUtils.getUserID(getContext());
        // getArguments() is dereferenced directly, so whoever creates this fragment must supply a
        // bundle; the orderState value is sent unchanged as the list filter.
        orderState = getArguments().getString("orderState");
        getPageListView().setDividerHeight(0);//去掉分割线
        // Tapping the no-data view resets paging to page 1 and switches back to LOADING, the same
        // state switch that starts the first load at the end of onCreate.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageIndex(1);
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }
        });
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected int getPageSize() {
        // Sent as the page size string, so each request asks for 15 orders.
        return 15;
    }

    @Override
    protected void getListData(HHSoftCallBack back) {

        // Numbers become strings by concatenation: page 2 with size 15 is sent as 2 and 15.
        OrderDataManager.orderList("" + getPageIndex(), "" + getPageSize(), UserInfoUtils.getUserID(getContext()), orderState,
                (call, response) -> {
                    // Code 100 delivers the rows and sets SUCCESS. Code 101 delivers an empty
                    // list, not null, and sets NODATA. Any other code delivers null and sets
                    // FAILED. A network failure delivers null without changing the load state.
                    if (100 == response.code) {
                        orderInfo = (OrderInfo) response.object;
                        back.callBack(orderInfo.getOrderList());
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else if (101 == response.code) {
                        back.callBack(new ArrayList<OrderInfo>());
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        back.callBack(null);
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                }, (call, e) -> {
                    back.callBack(null);
                });
    }

    @Override
    protected BaseAdapter instanceAdapter(List<OrderInfo> pageValues) {
        return new UserOrderListAdapter(getContext(), pageValues, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(final int position, View v) {
                switch (v.getId()) {
                    // The shared operation button acts by state: 0 goes to payment, 3 confirms
                    // receipt, 4 opens the comment screen, and any other state does nothing.
                    case R.id.tv_my_order_opeartion_goods://立即支付/确认收货/评价
                        if (getPageListData().get(position).getOrderState().equals("0")) {
                            goPayOrder(position);
                        } else if (getPageListData().get(position).getOrderState().equals("3")) {
                            // Edit type 1 is used for confirming receipt, while cancelOrder sends
                            // 2 for the same call.
                            OrderDataManager.orderInfoEdit(getPageListData().get(position).getOrderID(), "1", (call, response) -> {
                                if (response.code == 100) {
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                    // Reloading fetches the list again so the row shows its new
                                    // state; on any other code only the server message is shown.
                                    onPageLoad();
                                } else {
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                }
                            }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
                        } else if (getPageListData().get(position).getOrderState().equals("4")) {
                            Intent intent = new Intent(getPageContext(), UserOrderCommentAddActivity.class);
                            intent.putExtra("orderID", getPageListData().get(position).getOrderID());
                            // Started for a result so that a comment submitted with RESULT_OK
                            // triggers a reload in onActivityResult.
                            startActivityForResult(intent, GO_TO_COMMENT);
                        }
                        break;
                    case R.id.tv_my_order_opeartion_order://取消订单/查看订单
                        // The second button cancels only state-0 orders and opens the detail only
                        // for state 1; other states ignore it.
                        if (getPageListData().get(position).getOrderState().equals("0")) {//取消订单
                            HHSoftLogUtils.i("cyz1", "orderInfo==" + getPageListData().get(position).getOrderID());
                            cancleOrder(getPageListData().get(position).getOrderID());
                        }
                        else if (getPageListData().get(position).getOrderState().equals("1")) {//查看订单详情
                            Intent intent = new Intent(getPageContext(), UserOrderDetailActivity.class);
                            intent.putExtra("orderId", getPageListData().get(position).getOrderID());
                            startActivity(intent);
                        }
                        break;
                }
            }

            @Override
            public void adapterClickListener(int groupPosition, int childPosition, View v) {

            }
        });
    }

    /**
     * 立即支付商品订单
     *
     * @param position 订单条目
     */
    private void goPayOrder(int position) {
        StringBuffer goodsInfo = new StringBuffer();
        goodsInfo.append("[");
        for (int i = 0; i < getPageListData().get(position).getOrderGoodsList().size(); i++) {
            goodsInfo.append("{\"GoodsID\":\"");
            goodsInfo.append(getPageListData().get(position).getOrderGoodsList().get(i).getGoodsID());
            goodsInfo.append("\"");
            goodsInfo.append(",");
            goodsInfo.append("\"");
            goodsInfo.append("SpecificationsID");
            goodsInfo.append("\"");
            goodsInfo.append(":");
            goodsInfo.append("\"");
            goodsInfo.append(getPageListData().get(position).getOrderGoodsList().get(i).getSpecificationPriceID());
            goodsInfo.append("\"");
            goodsInfo.append(",");

            goodsInfo.append("\"");
            goodsInfo.append("BuyNum");
            goodsInfo.append("\"");
            goodsInfo.append(":");
            goodsInfo.append("\"");
            goodsInfo.append(getPageListData().get(position).getOrderGoodsList().get(i).getBuyNum());
            goodsInfo.append("\"");

            goodsInfo.append("}");
            goodsInfo.append(",");
        }
        //删掉末尾的，
        goodsInfo.delete(goodsInfo.length() - 1, goodsInfo.length());
        goodsInfo.append("]");
        // Opens UserOrderDetailActivity with the row's order ID under orderId, the same key used
        // by the row click and the view-detail button.
        Intent intent = new Intent(getPageContext(), UserOrderDetailActivity.class);
        intent.putExtra("orderId", getPageListData().get(position).getOrderID());
        startActivity(intent);
    }

    /**
     * 取消订单
     */
    private void cancleOrder(String orderID) {
        // Sends edit type 2 for cancelling; success shows the server message and reloads, a
        // failure goes to the shared failure handler.
        OrderDataManager.orderInfoEdit(orderID, "2", (call, response) -> {
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                onPageLoad();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
    }

    @Override
    protected void itemClickListener(int position) {
        // A tap on the row body opens the detail whatever the order state, unlike the
        // state-dependent buttons.
        Intent intent = new Intent(getPageContext(), UserOrderDetailActivity.class);
        intent.putExtra("orderId", getPageListData().get(position).getOrderID());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads; backing out of the comment screen leaves the current list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_TO_COMMENT:
                    onPageLoad();
                    break;
                default:
                    break;
            }
        }
    }
}
