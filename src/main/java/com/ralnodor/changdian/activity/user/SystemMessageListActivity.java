/*
 * Shows the signed-in user's system messages as a paged list fetched 15 at a time, and lets the
 * user open, delete or clear them. The base list activity calls getListData for each page and
 * builds the row adapter through instanceAdapter. A successful first page also turns on the
 * clear-all action in the top bar. Tapping an unread message first marks it read on the server,
 * then opens the target chosen by the message type, while a read message opens at once. Deleting
 * one message reloads from page one, whereas clearing all switches straight to the empty state
 * without a reload.
 */
package com.ralnodor.changdian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.join.JoinFactoryFillActivity;
import com.ralnodor.changdian.activity.join.JoinStoreFillActivity;
import com.ralnodor.changdian.activity.order.UserOrderDetailActivity;
import com.ralnodor.changdian.adapter.SystemMessageAdapter;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.model.SystemInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.List;

/**
 * @Description:系统消息列表
 **/
public class SystemMessageListActivity extends
        HHSoftUIBaseListActivity<SystemInfo> {

    /**
     * Set only by instanceAdapter; editMsgStatus refreshes it after marking a message read, so
     * that method relies on the adapter having been built already.
     */
    private SystemMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.message_center);

        //系统消息列表长按刪除
        getPageListView().setOnItemLongClickListener((parent, view, position, id) -> {
            DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.delete_one_system_message_tip), (dialog, which) -> {
                dialog.dismiss();
                // Only the positive button deletes; any other action just closes the dialog.
                if(HHSoftDialogActionEnum.POSITIVE==which)
                    delOneMsg(position-1);
            });
            // Returning true marks the long press as handled, as the OnItemLongClickListener
            // contract defines.
            return true;
        });

        // A tap on the empty-data view puts the page back into the loading state, the same state
        // onCreate enters right after.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));

        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);


    }

    @Override
    protected void getListData(final HHSoftCallBack dataCallBack) {
        // Sends the page index and size as strings, e.g. page 2 with size 15 goes out as "2" and
        // "15". The data callback always receives response.object whatever the code, and a network
        // failure hands it null.
        addRequestCallToMap("getSystemMessage", UserDataManager.getSystemMessage(getPageIndex() + "", getPageSize() + "", UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            dataCallBack.callBack(response.object);
            // Only a code of 100 on the first page whitens the list background and sets up the
            // clear-all action; later pages leave both as they are.
            if (100 == response.code) {
                if (1 == getPageIndex()) {
                    getPageListView().setBackgroundColor(getResources().getColor(R.color.white));
                    initClearView();
                }
            }
        }, (call, t) -> dataCallBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<SystemInfo> datas) {
        adapter = new SystemMessageAdapter(getPageContext(), datas);
        return adapter;
    }

    @Override
    protected void itemClickListener(int position) {
        // "0" means unread, so the message is marked read before opening; any other value,
        // including null, skips the server call and opens the message directly.
        if ("0".equals(getPageListData().get(position).getIsRead())) {
            editMsgStatus(position);
        } else {
            jumpToSystemMessageInfo(position);
        }

    }

    /**
     * @Description 删除系统消息
     * @Param [position]
     * @return void
     **/
    private void delOneMsg(int position){
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        // The index arrives already shifted by the long-press handler; the message's InfoID and
        // the user id identify what to delete.
        addRequestCallToMap("delOneMsg", UserDataManager.delOneMsg(getPageListData().get(position).getInfoID(), UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            // On success the list restarts from page one so the rows and paging match the server
            // after the removal.
            if(100 == response.code){
                setPageIndex(1);
                onPageLoad();
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

    /**
     * @Description 初始化清空按钮
     * @Param []
     * @return void
     **/
    private void initClearView() {
        topViewManager().moreTextView().setText(R.string.clear_all);
        topViewManager().moreTextView().setTextColor(getResources().getColor(R.color.text_black));
        // Only the dialog's positive action calls clearSystemMessage.
        topViewManager().moreTextView().setOnClickListener(view -> DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.clear_system_message_tip), (dialog, which) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                clearSystemMessage();
            }
        }));
    }

    /**
     * @Description 清空消息
     * @Param []
     * @return void
     **/
    private void clearSystemMessage() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        addRequestCallToMap("clearSystemMessage", UserDataManager.clearSystemMessage(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            // On success the page shows the empty state directly instead of reloading; a failed
            // request goes to the default failure handler.
            if (100 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

    @Override
    protected int getPageSize() {
        // Page size sent with every getListData request.
        return 15;
    }


    /**
     * @Description 编辑信息状态已读/未读
     * @Param [position]
     * @return void
     **/
    private void editMsgStatus(final int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        addRequestCallToMap("editsystemusermsgstate", UserDataManager.editsystemusermsgstate(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getInfoID(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // Only code 100 updates the local row to "1", refreshes the adapter and opens the
            // message; any other code or a failure leaves the row unread and opens nothing.
            if (100 == response.code) {
                getPageListData().get(position).setIsRead("1");
                adapter.notifyDataSetChanged();
                jumpToSystemMessageInfo(position);
            }
        }, (call, t) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            ResponseUtils.defaultFailureCallBack(getPageContext(),call);
        }));
    }

    /**
     * @Description 点击消息跳转到页面
     * @Param [position]
     * @return void
     **/
    private void jumpToSystemMessageInfo(int position){
        Intent intent;
        // Picks the destination from the type string: "1" to "3" open the order detail page with
        // LogoID passed as orderId, "4" and "7" the store join form, "5" and "6" the factory join
        // form, and every other type loads the message's InfoUrl in the web view. A null type
        // would throw NullPointerException from this string switch.
        switch (getPageListData().get(position).getType()){
            case "1":
            case "2":
            case "3":
                intent = new Intent(getPageContext(), UserOrderDetailActivity.class);
                intent.putExtra("orderId", getPageListData().get(position).getLogoID());
                startActivity(intent);
                break;
            case "4":
            case "7":
                startActivity(new Intent(getPageContext(),JoinStoreFillActivity.class));
                break;
            case "5":
            case "6":
                startActivity(new Intent(getPageContext(),JoinFactoryFillActivity.class));
                break;
            default:
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.system_message));
                intent.putExtra("url",getPageListData().get(position).getInfoUrl());
                startActivity(intent);
                break;
        }

    }

}
