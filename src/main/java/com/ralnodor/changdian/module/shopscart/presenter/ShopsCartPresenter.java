/*
 * Drives a shopping cart screen: it loads the cart through the model, keeps per-item check flags
 * on the goods list, and pushes the load state, the select-all state, list refreshes and the
 * checked total to the view. The view is held through a weak reference set by attachView, and each
 * callback and action looks it up again, skipping view work when it is gone. Actions read the
 * goods list through getGoodsData, change its items or remove them in place, then recompute the
 * total with pSetShopCarCheckGoodsNumAndMoney. An item counts as checked only when its check flag
 * equals "1"; any other value, null included, is unchecked.
 */
package com.ralnodor.changdian.module.shopscart.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.module.shopscart.ShoppingCartActivity;
import com.ralnodor.changdian.module.shopscart.base.BaseMVPCallBack;
import com.ralnodor.changdian.module.shopscart.base.BaseMVPCallBack2;
import com.ralnodor.changdian.module.shopscart.base.BasePresenter;
import com.ralnodor.changdian.module.shopscart.model.IShopsCartModel;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;
import com.ralnodor.changdian.module.shopscart.model.impl.ShopsCartModelImpl;
import com.ralnodor.changdian.module.shopscart.view.IShopsCartView;
import com.ralnodor.changdian.module.shopscart.view.IShopsCartView.ShopsCartAllGoodsState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

public class ShopsCartPresenter extends BasePresenter<ShoppingCartActivity> implements IShopCarPresenter {

    /**
     * Weak so the presenter does not keep the view alive; it is null until attachView and again
     * after detachView, which is why most uses check both the field and get().
     */
    WeakReference<IShopsCartView> mReference;

    /**
     * Each presenter builds its own model; initData stores the fetched cart in it, and
     * getGoodsData reads the goods list back from it.
     */
    private IShopsCartModel model = new ShopsCartModelImpl();

    public void attachView(IShopsCartView view){
        // Replaces any earlier reference and must run before the p-methods, several of which
        // dereference this field.
        mReference = new WeakReference<>(view);
    }

    public void detachView(){
        if(mReference != null){
            // After this, request callbacks still pending find the field null and skip all view
            // updates.
            mReference.clear();
            mReference = null;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initData(String userID) {
        // Asynchronous: the view's load state changes only when one of these callbacks arrives.
        model.getShopCarJson(userID, new BaseMVPCallBack<Object>(){

            @Override
            public void onSuccess(Object t) {
                if(mReference != null){
                    if(mReference.get() != null){
                        // The success payload is cast to the cart bean. It is stored in the model
                        // before the view is updated, so later actions see its goods list through
                        // getGoodsData.
                        GoodsShoppingCartInfo cartInfo = (GoodsShoppingCartInfo) t;
                        model.setShopCartBean(cartInfo);
                        mReference.get().vChangeLoadState(HHSoftLoadStatus.SUCCESS);
                        // The goods list is cast to ArrayList for the view, so it must be one.
                        mReference.get().vSetPageInfo((ArrayList<GoodsShoppingCartInfo>) cartInfo.getGoodsList());
                    }
                }
            }

            @Override
            public void onFail(HHSoftBaseResponse bean) {
                if(mReference != null){
                    if(mReference.get() != null){
                        // Appending an empty string turns the numeric code into text for the
                        // switch. Codes -1 and 100001 give FAILED, 100 gives SUCCESS although no
                        // cart was stored, and every other code gives NODATA.
                        switch (bean.code + ""){
                            case "-1":
                            case "100001":
                                mReference.get().vChangeLoadState(HHSoftLoadStatus.FAILED);
                                break;
                            case "100":
                                mReference.get().vChangeLoadState(HHSoftLoadStatus.SUCCESS);
                                break;
                            default:
                                mReference.get().vChangeLoadState(HHSoftLoadStatus.NODATA);
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public List<GoodsShoppingCartInfo> getGoodsData() {
        // Fetched from the model on every call rather than cached in the presenter.
        return model.getGoodsList();
    }

    @Override
    public void pChangeShopsCartState(int shopsCartState) {
        if(mReference != null){
            if(mReference.get() != null){
                // Only forwards the mode to the view; the goods list is not touched.
                mReference.get().vChangeShopsCartState(shopsCartState);
            }
        }
    }

    @Override
    public void pChangeGoodsCheckState(int position) {
        if(mReference != null){
            if(mReference.get() != null){
                String isCheck;
                // Flips the tapped row: "1" becomes "0", and anything else, null included, becomes
                // "1".
                if("1".equals(getGoodsData().get(position).getIsCheckIgnore())){
                    isCheck = "0";
                } else {
                    isCheck = "1";
                }
                getGoodsData().get(position).setIsCheckIgnore(isCheck);
                if("1".equals(isCheck)){
                    // Only a newly checked row can complete select-all. The scan stops at the
                    // first unchecked row with UNCHECK and reports CHECK only on reaching the last
                    // index. Example: rows "1","0","1" give UNCHECK at i=1; rows "1","1","1" give
                    // CHECK at i=2.
                    for (int i = 0; i < getGoodsData().size(); i++) {
                        if(!"1".equals(getGoodsData().get(i).getIsCheckIgnore())){
                            mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                            break;
                        } else if(i == getGoodsData().size() - 1){
                            mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.CHECK);
                        }
                    }
                } else {
                    // Unchecking any row always clears the select-all state.
                    mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                }
                mReference.get().vRefreshAdapter();
                mReference.get().vSetShopsCartCheckGoodsNumAndMoney(pSetShopCarCheckGoodsNumAndMoney());
            }
        }
    }

    public void pGoodsDetaills(int position) {
        // Unlike most actions, this one does not check the reference before using it.
        mReference.get().vJumpToGoodsInfo(getGoodsData().get(position).getGoodsID());
    }

    @Override
    public String[] pSetShopCarCheckGoodsNumAndMoney() {
        // Only checked rows count, as buy number times price. Example: a checked row of "2" at
        // "9.50" plus one of "1" at "3" gives 22.0. The result is returned as the sole array
        // element, formatted to two decimals.
        double money = 0.00;
        for (GoodsShoppingCartInfo bean:getGoodsData()) {
            if("1".equals(bean.getIsCheckIgnore())){
                money += TurnsUtils.getInt(bean.getBuyNum(),1) *
                        TurnsUtils.getDouble(bean.getSpecificationsPrice(),0);
            }
        }
        return new String[]{TurnsUtils.setDecimalCount(money, 2)};
    }

    @Override
    public void pChangeShopsCartAllGoodsState(int allState) {
        if(mReference != null){
            if(mReference.get() != null){
                String isCheck;
                // Any value other than CHECK is treated as uncheck.
                if(allState == ShopsCartAllGoodsState.CHECK){
                    isCheck = "1";
                } else {
                    isCheck = "0";
                }
                // A null or empty list returns before any refresh, so the select-all control and
                // total are not updated.
                if(getGoodsData() == null || getGoodsData().size() == 0){
                    return;
                }
                for (GoodsShoppingCartInfo cartInfo:getGoodsData()) {
                    cartInfo.setIsCheckIgnore(isCheck);
                    // The merchant flag is set too, so a later pTypeChoosed on any row sees its
                    // group as fully selected or fully cleared.
                    cartInfo.setIsCheckTypeIgnore(isCheck);
                }
                mReference.get().vRefreshAdapter();
                mReference.get().vChangeShopsCartAllGoodsState(allState);
                mReference.get().vSetShopsCartCheckGoodsNumAndMoney(pSetShopCarCheckGoodsNumAndMoney());
            }
        }
    }

    @Override
    public void pDeleteShopCarGoodsSingle(String userID, final int position) {
        if(mReference != null){
            if(mReference.get() != null){

                // The position is captured now and reused when the request returns, so it must
                // still point at the same row then.
                final GoodsShoppingCartInfo bean = getGoodsData().get(position);
                String shopCartID = bean.getShopCartID();
                mReference.get().vShowProgressDialog(R.string.sc_deleteing);
                model.deleteShopCarGoods(userID,shopCartID, new BaseMVPCallBack<Object>(){

                    @Override
                    public void onSuccess(Object t) {
                        // The row is removed before the view check, so the list matches the
                        // deletion even if the view is gone.
                        getGoodsData().remove(position);

                        // An empty list skips this loop, so the select-all state is left as it
                        // was. The empty state is set further down instead. A released view is
                        // left alone.
                        if(mReference != null && mReference.get() != null){
                            // Each checked row seen before the first unchecked one sets CHECK
                            // again, so the last call decides. All-checked rows end at CHECK, and
                            // any unchecked row ends at UNCHECK.
                            for (GoodsShoppingCartInfo bean:getGoodsData()) {
                                if(!"1".equals(bean.getIsCheckIgnore())){
                                    mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                                    break;
                                } else {
                                    mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.CHECK);
                                }
                            }
                        }
                        // The success payload is cast to the base response, whose msg is shown as
                        // the toast.
                        HHSoftBaseResponse response = (HHSoftBaseResponse) t;
                        String msgStr = response.msg;

                        if(mReference != null) {
                            if (mReference.get() != null) {
                                mReference.get().vDismissProgressDialog();
                                mReference.get().vShowToast(msgStr);
                                mReference.get().vRefreshAdapter();
                                mReference.get().vSetShopsCartCheckGoodsNumAndMoney(pSetShopCarCheckGoodsNumAndMoney());

                                // Only an emptied list switches the screen to the no-data state.
                                if(getGoodsData().size() == 0){
                                    mReference.get().vChangeLoadState(HHSoftLoadStatus.NODATA);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(HHSoftBaseResponse bean) {
                        // On failure the list is left as it was; only the dialog is closed and the
                        // server message shown.
                        String msgStr = bean.msg;
                        if(mReference != null){
                            if (mReference.get() != null) {
                                mReference.get().vDismissProgressDialog();
                                mReference.get().vShowToast(msgStr);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void pDeleteShopsCartGoodsBatch(String userID, Context context) {
        if(mReference != null){
            if(mReference.get() != null){
                // The cart IDs of checked rows are joined with commas, with no leading separator.
                // Example: checked IDs 12 and 15 give "12,15".
                String shopCartIDs = "";
                for (GoodsShoppingCartInfo bean:getGoodsData()) {
                    if("1".equals(bean.getIsCheckIgnore())){
                        if(TextUtils.isEmpty(shopCartIDs)){
                            shopCartIDs = bean.getShopCartID();
                        } else {
                            shopCartIDs += "," + bean.getShopCartID();
                        }
                    }
                }
                if(TextUtils.isEmpty(shopCartIDs)){
                    // With nothing checked, only a toast is shown; no dialog opens and no request
                    // is sent.
                    mReference.get().vShowToast(R.string.sc_please_choose_delete_goods);
                } else {
                    final String finalShopCartIDs = shopCartIDs;
                    // The request is sent only after the user confirms. The dialog is closed
                    // whichever button is pressed.
                    DialogUtils.showOptionDialog(context, context.getString(R.string.sure_delete_choose_goods), (dialog, which) -> {
                        dialog.dismiss();
                        if(HHSoftDialogActionEnum.POSITIVE == which){
                            mReference.get().vShowProgressDialog(R.string.sc_deleteing);

                            // Uses the same model call as single delete, passing the joined ID
                            // string.
                            model.deleteShopCarGoods(userID,finalShopCartIDs, new BaseMVPCallBack<Object>(){

                                @Override
                                public void onSuccess(Object t) {
                                    // Removes every row checked at this moment rather than
                                    // matching the IDs that were sent, so the flags must not
                                    // change while the request runs. Removing through the iterator
                                    // avoids the ConcurrentModificationException a for-each
                                    // removal would raise.
                                    Iterator<GoodsShoppingCartInfo> iterator = getGoodsData().iterator();
                                    while (iterator.hasNext()) {
                                        GoodsShoppingCartInfo bean = iterator.next();
                                        if("1".equals(bean.getIsCheckIgnore())){
                                            iterator.remove();
                                        }
                                    }

                                    // A view released while the request ran is left alone.
                                    if(mReference != null && mReference.get() != null){
                                        // Uses the same last-call-wins scan as single delete; an
                                        // empty list leaves the select-all state as it was.
                                        for (GoodsShoppingCartInfo bean:getGoodsData()) {
                                            if(!"1".equals(bean.getIsCheckIgnore())){
                                                mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                                                break;
                                            } else {
                                                mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.CHECK);
                                            }
                                        }
                                    }
                                    HHSoftBaseResponse response = (HHSoftBaseResponse) t;
                                    String msgStr = response.msg;

                                    if(mReference != null) {
                                        if (mReference.get() != null) {
                                            mReference.get().vDismissProgressDialog();
                                            mReference.get().vShowToast(msgStr);
                                            mReference.get().vRefreshAdapter();
                                            mReference.get().vSetShopsCartCheckGoodsNumAndMoney(pSetShopCarCheckGoodsNumAndMoney());

                                            if(getGoodsData().size() == 0){
                                                mReference.get().vChangeLoadState(HHSoftLoadStatus.NODATA);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFail(HHSoftBaseResponse bean) {
                                    // On failure every row stays, checked ones included.
                                    String msgStr = bean.msg;
                                    if(mReference != null){
                                        if (mReference.get() != null) {
                                            mReference.get().vDismissProgressDialog();
                                            mReference.get().vShowToast(msgStr);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    public void pDeleteShopCarGoodsAfterOrderSuccess() {
        if(mReference != null){
            if(mReference.get() != null){
                // Sends no request; it only drops the checked rows from the local list.
                Iterator<GoodsShoppingCartInfo> iterator = getGoodsData().iterator();
                while (iterator.hasNext()) {
                    GoodsShoppingCartInfo bean = iterator.next();
                    if("1".equals(bean.getIsCheckIgnore())){
                        iterator.remove();
                    }
                }
                mReference.get().vRefreshAdapter();
                mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                // No checked row remains after the removal, so the total is set straight to "0.00"
                // without recounting.
                mReference.get().vSetShopsCartCheckGoodsNumAndMoney(new String[]{"0.00"});

                if(getGoodsData().size() == 0){
                    mReference.get().vChangeLoadState(HHSoftLoadStatus.NODATA);
                }
            }
        }
    }

    @Override
    public void pAddGoodsNum(String userID, int position) {
        // The local count is not changed here; the new quantity is applied only if the edit
        // request succeeds.
        int num = TurnsUtils.getInt(getGoodsData().get(position).getBuyNum(),1) + 1;
        pChangeShopCarGoodsNum(userID,position,num+"");
    }

    @Override
    public void pReduceGoodsNum(String userID, int position) {
        int num = TurnsUtils.getInt(getGoodsData().get(position).getBuyNum(),1);
        // One is the floor: at 1 or below, no request is sent and nothing is shown.
        if(num > 1){
            pChangeShopCarGoodsNum(userID,position,(num - 1)+"");
        }
    }

    @Override
    public void pChangeShopCarGoodsNum(String userID, final int position, final String num) {
        if(mReference != null){
            if(mReference.get() != null){
                mReference.get().vShowProgressDialog(R.string.sc_editting);
                GoodsShoppingCartInfo bean = getGoodsData().get(position);
                String shopCartID = bean.getShopCartID();
                // Runs asynchronously, so the list keeps the old quantity until the success
                // callback.
                Call<String> call = model.editShopCarInfo(userID, shopCartID,
                        num, new BaseMVPCallBack2(){

                            @Override
                            public void onSuccess(Call<String> call, HHSoftBaseResponse response) {
                                if(mReference == null){
                                    return;
                                }

                                if(mReference.get() == null){
                                    return;
                                }

                                mReference.get().vDismissProgressDialog();
                                mReference.get().vShowToast(response.msg);

                                // Only code 100 stores the new quantity and recounts the total;
                                // any other code just shows the server message.
                                if(100 == response.code){
                                    getGoodsData().get(position).setBuyNum(num);
                                    mReference.get().vRefreshAdapter();
                                    mReference.get().vSetShopsCartCheckGoodsNumAndMoney(pSetShopCarCheckGoodsNumAndMoney());
                                }
                            }

                            @Override
                            public void onFail(Call<String> call, Throwable t) {
                                if(mReference == null){
                                    return;
                                }

                                if(mReference.get() == null){
                                    return;
                                }

                                // Transport failures are handed to the view's default failure
                                // handler along with the call.
                                mReference.get().vDefaultFailureCallBack(call, t);
                            }
                        });
                if(mReference != null){
                    if(mReference.get() != null){
                        // The returned Call is handed to the view under this key.
                        mReference.get().vAddRequestCallToMap("editShopCarInfo", call);
                    }
                }
            }
        }
    }

    @Override
    public void pGoSettle() {
        if(mReference != null){
            if(mReference.get() != null){
                // A null or empty list does nothing, not even a toast.
                if(getGoodsData() != null && getGoodsData().size() > 0){
                    String shopCartIDs = "";
                    for (GoodsShoppingCartInfo bean:getGoodsData()) {
                        if("1".equals(bean.getIsCheckIgnore())){
                            if(TextUtils.isEmpty(shopCartIDs)){
                                shopCartIDs = bean.getShopCartID();
                            } else {
                                shopCartIDs += "," + bean.getShopCartID();
                            }
                        }
                    }
                    if(TextUtils.isEmpty(shopCartIDs)){
                        mReference.get().vShowToast(R.string.sc_please_choose_goods);
                    } else {
                        // The checked rows' IDs, joined with commas as in batch delete, go to the
                        // view to confirm the order.
                        mReference.get().vSureOrder(shopCartIDs);
                    }
                }

            }
        }
    }

    @Override
    public void pTypeChoosed(int position) {
        if(mReference != null){
            if(mReference.get() != null) {
                // Each row of the tapped row's merchant is toggled by its own merchant flag, not
                // by the tapped row's, and both of its flags get the same value. Example: a group
                // with merchant flags "1" and "0" becomes "0" and "1". The tapped row's merchant
                // ID must be non-null.
                for (GoodsShoppingCartInfo bean : getGoodsData()) {
                    if(getGoodsData().get(position).getMerchantID().equals(bean.getMerchantID())){
                        if("1".equals(bean.getIsCheckTypeIgnore())){
                            bean.setIsCheckIgnore("0");
                            bean.setIsCheckTypeIgnore("0");
                        } else {
                            bean.setIsCheckIgnore("1");
                            bean.setIsCheckTypeIgnore("1");
                        }
                    }
                }
                // Select-all can become CHECK only when the tapped row ended up checked; the scan
                // then follows the same last-call-wins rule as after deletes.
                if("1".equals(getGoodsData().get(position).getIsCheckTypeIgnore())){
                    for (GoodsShoppingCartInfo bean : getGoodsData()) {
                        if (!"1".equals(bean.getIsCheckIgnore())) {
                            mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                            break;
                        } else {
                            mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.CHECK);
                        }
                    }
                } else {
                    mReference.get().vChangeShopsCartAllGoodsState(ShopsCartAllGoodsState.UNCHECK);
                }
                mReference.get().vRefreshAdapter();
                mReference.get().vSetShopsCartCheckGoodsNumAndMoney(pSetShopCarCheckGoodsNumAndMoney());
            }
        }
    }

    @Override
    public void pJumpToMerchantInfo(int position) {
        // Passes the row's merchant ID to the same view method that opens goods details.
        mReference.get().vJumpToGoodsInfo(getGoodsData().get(position).getMerchantID());
    }
}
