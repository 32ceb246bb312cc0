/*
 * Popup sheet where the user picks a specification and a quantity, then adds to cart or buys now.
 * The constructor inflates the layout and wires the quantity and action buttons once; setData must
 * run before showing, since it resets state and builds one RadioButton per specification. The
 * group's listener maps the checked id back to a specification through the button tag, and
 * showSpecification then recomputes price, stock and quantity and restyles the buttons. chooseOk
 * validates the choice, reports it to the listener and dismisses. goodsInfo,
 * selectedSpecification, stock and buyNumber are shared by all these steps.
 */
package com.ralnodor.changdian.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnodor.changdian.R;
import com.ralnodor.changdian.imp.OnGoodsChooseOkListener;
import com.ralnodor.changdian.model.GoodsInfo;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.TurnsUtils;

import java.util.List;

/**
 * Bottom sheet for choosing a specification and a quantity, then adding to the cart ("1") or
 * buying now ("2"). Call setData before every show.
 */
public class GoodsChooseSpecificationPopupWindow extends PopupWindow {
    private final Context context;
    private OnGoodsChooseOkListener onChooseOkListener;
    private final ImageView goodsImageView;
    private final TextView priceTextView;
    private final TextView stockTextView;
    private final TextView specificationTitleTextView;
    private final View specificationScrollView;
    private final RadioGroup specificationRadioGroup;
    private final TextView numberTextView;
    private GoodsInfo goodsInfo;
    private GoodsInfo selectedSpecification;
    /**
     * Stock of the current choice (specification, or goods when none); it is the upper bound for
     * buyNumber.
     */
    private int stock;
    /**
     * Quantity kept between 1 and max(1, stock).
     */
    private int buyNumber = 1;

    public GoodsChooseSpecificationPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.window_goods_choose_specification, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goodsImageView = view.findViewById(R.id.iv_goods_choose_img);
        priceTextView = view.findViewById(R.id.tv_goods_choose_price);
        stockTextView = view.findViewById(R.id.tv_goods_choose_stock);
        specificationTitleTextView = view.findViewById(R.id.tv_goods_choose_specification_title);
        specificationScrollView = view.findViewById(R.id.hsv_goods_choose_specification);
        specificationRadioGroup = view.findViewById(R.id.rg_goods_choose_specification);
        numberTextView = view.findViewById(R.id.tv_goods_choose_number);
        view.findViewById(R.id.tv_goods_choose_reduce).setOnClickListener(v -> {
            // The quantity never goes below 1.
            if (buyNumber > 1) {
                buyNumber--;
                numberTextView.setText(String.valueOf(buyNumber));
            }
        });
        view.findViewById(R.id.tv_goods_choose_add).setOnClickListener(v -> {
            // The quantity never goes above stock; with stock 0 the add button does nothing and
            // the quantity stays 1.
            if (buyNumber < stock) {
                buyNumber++;
                numberTextView.setText(String.valueOf(buyNumber));
            }
        });
        // Type code "1" means add to cart and "2" buy now; both go to the same listener.
        view.findViewById(R.id.tv_goods_choose_add_cart).setOnClickListener(v -> chooseOk("1"));
        view.findViewById(R.id.tv_goods_choose_buy_now).setOnClickListener(v -> chooseOk("2"));
    }

    public void setOnChooseOkListener(OnGoodsChooseOkListener onChooseOkListener) {
        this.onChooseOkListener = onChooseOkListener;
    }

    /**
     * Fills the window with the goods and its specifications, preselecting the one marked
     * isSelect(); the quantity starts at 1.
     */
    public void setData(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
        // Cleared first so a specification left from previously shown goods cannot survive into
        // this one.
        selectedSpecification = null;
        buyNumber = 1;
        HHSoftImageUtils.loadImage(context, R.drawable.default_img, goodsInfo.getGoodsImg(), goodsImageView);
        // The listener is removed before clearing so the clear and the removal of old buttons do
        // not call showSpecification halfway through the reset.
        specificationRadioGroup.setOnCheckedChangeListener(null);
        specificationRadioGroup.clearCheck();
        specificationRadioGroup.removeAllViews();
        List<GoodsInfo> specificationList = goodsInfo.getGoodsSpecificationList();
        int padding = HHSoftDensityUtils.dip2px(context, 8);
        int checkID = View.NO_ID;
        for (GoodsInfo specification : specificationList) {
            RadioButton radioButton = new RadioButton(context);
            // Each button needs a unique id for check and for findViewById in the listener.
            radioButton.setId(View.generateViewId());
            // The tag carries the specification object that the checked listener reads back.
            radioButton.setTag(specification);
            radioButton.setText(specification.getSpecificationName());
            // A transparent button drawable hides the radio circle; the checked state is shown
            // only by the colors set in showSpecification.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setPadding(2 * padding, padding, 2 * padding, padding);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            specificationRadioGroup.addView(radioButton, params);
            // Only the first specification marked isSelect is preselected; later marked ones are
            // ignored.
            if (checkID == View.NO_ID && specification.isSelect()) {
                checkID = radioButton.getId();
            }
        }
        // With no specifications, the title and the scrolling row are hidden and the goods-level
        // price and stock apply.
        int visibility = specificationList.isEmpty() ? View.GONE : View.VISIBLE;
        specificationTitleTextView.setVisibility(visibility);
        specificationScrollView.setVisibility(visibility);
        // The listener is attached only after all buttons exist, so the check call below fires it
        // once with the full set of buttons.
        specificationRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View checkedView = group.findViewById(checkedId);
            // A null view (cleared selection) falls back to the goods-level values.
            selectedSpecification = checkedView == null ? null : (GoodsInfo) checkedView.getTag();
            showSpecification();
        });
        // Without a preselected button the listener never fires, so the display is filled
        // directly.
        if (checkID != View.NO_ID) {
            specificationRadioGroup.check(checkID);
        } else {
            showSpecification();
        }
    }

    /**
     * Shows the price and stock of the chosen specification (of the goods when none is chosen)
     * and restyles the choices.
     */
    private void showSpecification() {
        // Price and stock come from the chosen specification, or from the goods itself when
        // nothing is chosen.
        String price = selectedSpecification == null ? goodsInfo.getGoodsPrice() : selectedSpecification.getSpecificationPrice();
        String stockStr = selectedSpecification == null ? goodsInfo.getGoodsStock() : selectedSpecification.getSpecificationStock();
        stock = TurnsUtils.getInt(stockStr, 0);
        priceTextView.setText(String.format(context.getString(R.string.ui_goods_choose_price), price));
        stockTextView.setText(String.format(context.getString(R.string.ui_goods_choose_stock), String.valueOf(stock)));
        // Clamps the kept quantity to the new stock: buyNumber 5 with stock 3 becomes 3, and stock
        // 0 gives min 0 then max 1.
        buyNumber = Math.max(1, Math.min(buyNumber, stock));
        numberTextView.setText(String.valueOf(buyNumber));
        // The cast holds because setData puts only RadioButtons into this group.
        for (int i = 0; i < specificationRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) specificationRadioGroup.getChildAt(i);
            boolean checked = radioButton.isChecked();
            radioButton.setBackgroundColor(checked ? ContextCompat.getColor(context, R.color.main_base_color) : Color.parseColor("#F2F2F2"));
            radioButton.setTextColor(checked ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.text_black));
        }
    }

    private void chooseOk(String type) {
        // A specification is required only when the goods has any.
        if (selectedSpecification == null && !goodsInfo.getGoodsSpecificationList().isEmpty()) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.ui_goods_choose_specification_hint);
            return;
        }
        // Zero stock blocks both actions even when a specification is chosen.
        if (stock < 1) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.ui_goods_choose_no_stock);
            return;
        }
        // Goods without specifications report empty id and name.
        String specificationID = selectedSpecification == null ? "" : selectedSpecification.getSpecificationID();
        String specificationName = selectedSpecification == null ? "" : selectedSpecification.getSpecificationName();
        if (onChooseOkListener != null) {
            onChooseOkListener.onChooseOk(type, String.valueOf(buyNumber), specificationID,
                    String.format(context.getString(R.string.selected), specificationName));
        }
        // The window closes after a valid choice whether or not a listener is set.
        dismiss();
    }
}
