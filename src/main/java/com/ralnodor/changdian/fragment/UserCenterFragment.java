/*
 * Shows the logged-in user's personal center: avatar, nickname, count badges for unpaid, confirmed
 * and consignment orders and for system messages, plus entries to other screens. onCreate hides
 * the shared top bar, inflates and binds the layout, fills it, then wires clicks. Each fill (in
 * onCreate and on every onResume) first paints from the locally saved UserInfo, then asks
 * UserDataManager.userCenter for fresh data. A code-100 reply replaces the field, is saved locally
 * and repaints. Every click first checks the login state and sends logged-out users to
 * LoginActivity.
 */
package com.ralnodor.changdian.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.join.JoinFactoryFillActivity;
import com.ralnodor.changdian.activity.join.JoinStoreFillActivity;
import com.ralnodor.changdian.activity.login.LoginActivity;
import com.ralnodor.changdian.activity.order.UserOrderListActivity;
import com.ralnodor.changdian.activity.search.UserCollectedListActivity;
import com.ralnodor.changdian.activity.user.SystemMessageListActivity;
import com.ralnodor.changdian.activity.user.UserInfoActivity;
import com.ralnodor.changdian.activity.user.UserSettingActivity;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.model.UserInfo;
import com.ralnodor.changdian.module.shopscart.ShoppingCartActivity;
import com.ralnodor.changdian.utils.UserInfoUtils;

/**
 * 个人中心
 */
public class UserCenterFragment extends HHSoftUIBaseFragment implements View.OnClickListener {
    /**
     * Clickable order entries; each one except the confirmed entry maps to an order-list tab index
     * in onClick.
     */
    private LinearLayout shoppingCartLinearLayout, paymentLinearLayout, confirmedLinearLayout, receiptLinearLayout,
            completedLinearLayout;
    /**
     * The four *NumTextView badges are shown or hidden by setUserInfo from the matching count
     * strings in userInfo.
     */
    private TextView orderTextView, storeTextView, settledTextView, collectedTextView, customerServiceTextView,
            settingTextView, paymentNumTextView, confirmedNumTextView, receiptNumTextView, completedNumTextView,
            messageNumTextView, nameTextView;
    private ImageView headImageView;

    /**
     * Starts as the locally saved copy and is replaced by the server copy on success; onClick
     * reads the store flag and the service number from it.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate() {
        // The page uses only its inflated layout, so the shared title bar is hidden.
        topViewManager().topView().setVisibility(View.GONE);
        // initView must run before initValues, because setUserInfo writes into the views it binds.
        containerView().addView(initView());
        initValues();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on every return lets changes made in other screens (profile, orders, messages)
        // show up in the name, avatar and badges.
        initValues();
    }

    private void initValues() {
        // The cached copy is painted first so the page is filled at once; getUserInfo then
        // overwrites it asynchronously if the server answers with code 100.
        userInfo = UserInfoUtils.getUserInfo(getPageContext());
        setUserInfo();
        getUserInfo();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_user_center, null);
        headImageView = view.findViewById(R.id.iv_user_center_head);
        nameTextView = view.findViewById(R.id.tv_user_center_name);
        shoppingCartLinearLayout = view.findViewById(R.id.ll_user_center_shopping_cart);
        orderTextView = view.findViewById(R.id.tv_user_center_order);
        paymentLinearLayout = view.findViewById(R.id.ll_user_center_payment);
        confirmedLinearLayout = view.findViewById(R.id.ll_user_center_confirmed);
        receiptLinearLayout = view.findViewById(R.id.ll_user_center_receipt);
        completedLinearLayout = view.findViewById(R.id.ll_user_center_completed);
        paymentNumTextView = view.findViewById(R.id.tv_user_center_payment_num);
        confirmedNumTextView = view.findViewById(R.id.tv_user_center_confirmed_num);
        receiptNumTextView = view.findViewById(R.id.tv_user_center_receipt_num);
        completedNumTextView = view.findViewById(R.id.tv_user_center_completed_num);
        storeTextView = view.findViewById(R.id.tv_user_center_store);
        settledTextView = view.findViewById(R.id.tv_user_center_settled);
        collectedTextView = view.findViewById(R.id.tv_user_center_collected);
        customerServiceTextView = view.findViewById(R.id.tv_user_center_customer_service);
        settingTextView = view.findViewById(R.id.tv_user_center_setting);
        // messageRelativeLayout is declared below the method but is bound here like the other
        // views.
        messageRelativeLayout = view.findViewById(R.id.rl_user_center_message);
        messageNumTextView = view.findViewById(R.id.tv_user_center_message_num);
        return view;
    }

    /**
     * Tappable container around the message badge; it opens the system message list.
     */
    private RelativeLayout messageRelativeLayout;

    private void initListener() {
        headImageView.setOnClickListener(this);
        shoppingCartLinearLayout.setOnClickListener(this);
        orderTextView.setOnClickListener(this);
        paymentLinearLayout.setOnClickListener(this);
        confirmedLinearLayout.setOnClickListener(this);
        receiptLinearLayout.setOnClickListener(this);
        completedLinearLayout.setOnClickListener(this);
        storeTextView.setOnClickListener(this);
        settledTextView.setOnClickListener(this);
        collectedTextView.setOnClickListener(this);
        customerServiceTextView.setOnClickListener(this);
        settingTextView.setOnClickListener(this);
        messageRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login gate covers every clickable view, including the avatar and settings, so no
        // route below runs without a logged-in user.
        if (!UserInfoUtils.isLogin(getPageContext())) {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_user_center_shopping_cart:
                startActivity(new Intent(getContext(), ShoppingCartActivity.class));
                break;
            case R.id.tv_user_center_order:
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                // The extra posi selects the opening tab of UserOrderListActivity: 0 for the order
                // entry, then 1, 2 and 3 for payment, receipt and completed.
                intent.putExtra("posi", 0);
                startActivity(intent);
                break;
            case R.id.ll_user_center_payment:
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("posi", 1);
                startActivity(intent);
                break;
            case R.id.ll_user_center_receipt:
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("posi", 2);
                startActivity(intent);
                break;
            case R.id.ll_user_center_completed:
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("posi", 3);
                startActivity(intent);
                break;
            case R.id.tv_user_center_store:
                // Only the exact string 0 counts as not a store and opens the franchise
                // explanation page (explainId 3). Any other value, null included, opens
                // JoinStoreFillActivity with type 1, and "0".equals avoids a null dereference.
                if ("0".equals(userInfo.getIsStore())) {//不是门店，查看加盟说明
                    intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                    intent.putExtra("title", getString(R.string.store_franchise));
                    intent.putExtra("explainId", "3");
                    startActivity(intent);
                } else {
                    intent = new Intent(getPageContext(), JoinStoreFillActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                break;
            case R.id.tv_user_center_settled:
                startActivity(new Intent(getPageContext(), JoinFactoryFillActivity.class));
                break;
            case R.id.tv_user_center_collected:
                startActivity(new Intent(getPageContext(), UserCollectedListActivity.class));
                break;
            case R.id.tv_user_center_customer_service:
                intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, for example
                // tel:4001234567, and does not place the call itself.
                intent.setData(Uri.parse("tel:" + userInfo.getServiceNumber()));
                startActivity(intent);
                break;
            case R.id.tv_user_center_setting:
                startActivity(new Intent(getPageContext(), UserSettingActivity.class));
                break;
            case R.id.iv_user_center_head:
                startActivity(new Intent(getPageContext(), UserInfoActivity.class));
                break;
            case R.id.rl_user_center_message:
                startActivity(new Intent(getPageContext(), SystemMessageListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户个人中心信息
     *
     */
    private void getUserInfo() {
        // The error callback is empty, so on a network failure the cached values painted by
        // initValues stay on screen.
        UserDataManager.userCenter(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    // Only code 100 is treated as success; any other code leaves the field and the
                    // display unchanged.
                    if (100 == response.code) {
                        userInfo = (UserInfo) response.object;
                        // Saving the reply means the next initValues paints these latest values
                        // before its own request returns.
                        UserInfoUtils.saveUserInfo(getPageContext(),userInfo);
                        setUserInfo();
                    }
                }, (call, e) -> {
                });
    }

    /**
     * 个人信息载入页面
     *
     */
    private void setUserInfo() {
        // The avatar URL goes to the library's circle loader together with the default round head
        // drawable.
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), headImageView);
        nameTextView.setText(userInfo.getNickName());
        // A badge is hidden only when its count is exactly the string 0; any other value, such as
        // 3, makes it visible with that text.
        if ("0".equals(userInfo.getUnpaidCount())) {
            paymentNumTextView.setVisibility(View.GONE);
        } else {
            paymentNumTextView.setVisibility(View.VISIBLE);
            paymentNumTextView.setText(userInfo.getUnpaidCount());
        }
        if ("0".equals(userInfo.getConfirmedCount())) {
            confirmedNumTextView.setVisibility(View.GONE);
        } else {
            confirmedNumTextView.setVisibility(View.VISIBLE);
            confirmedNumTextView.setText(userInfo.getConfirmedCount());
        }
        if ("0".equals(userInfo.getConsignmentCount())) {
            receiptNumTextView.setVisibility(View.GONE);
        } else {
            receiptNumTextView.setVisibility(View.VISIBLE);
            receiptNumTextView.setText(userInfo.getConsignmentCount());
        }
        // The system message count drives the badge on the message entry, not an order entry.
        if ("0".equals(userInfo.getSystemCount())) {
            messageNumTextView.setVisibility(View.GONE);
        } else {
            messageNumTextView.setVisibility(View.VISIBLE);
            messageNumTextView.setText(userInfo.getSystemCount());
        }
    }
}
