/*
 * Binds each cart item into the sc_item_shop_cart_merchant_goods row: a checkbox image driven by
 * isCheckIgnore, a rounded goods image, name, quantity, specification name and a price whose
 * integer part is drawn larger. Rows are recycled through a ViewHolder stored as the view tag.
 * Clicks on the checkbox, minus, quantity, plus, image and name are all forwarded, with the row
 * position and the clicked view, to the IAdapterViewClickListener, which decides what each view ID
 * means.
 */
package com.ralnodor.changdian.module.shopscart;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;

import java.util.List;

public class ShopCartMerchantGoodsAdapter extends HHSoftBaseAdapter<GoodsShoppingCartInfo> {

    /**
     * Receiver of every row click; it may be null, in which case clicks are ignored.
     */
    private IAdapterViewClickListener listener;

    public ShopCartMerchantGoodsAdapter(Context context, List<GoodsShoppingCartInfo> list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates and looks up its views. Recycled rows reuse the holder from
        // the tag, so every field below must be reset on each call, or data from a previous item
        // would remain visible.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.sc_item_shop_cart_merchant_goods, null);
            holder.checkStateImageView = getViewByID(convertView, R.id.img_isc_check_state);
            holder.imageView = getViewByID(convertView, R.id.img_isc_goods);
            holder.nameTextView = getViewByID(convertView, R.id.tv_isc_name);
            holder.priceTextView = getViewByID(convertView, R.id.tv_isc_price);
            holder.buyNumTextView = getViewByID(convertView, R.id.tv_isc_buy_num);
            holder.addImageView = getViewByID(convertView, R.id.img_isc_num_add);
            holder.reduceImageView = getViewByID(convertView, R.id.img_isc_num_reduce);
            holder.specificationTextView = convertView.findViewById(R.id.tv_isc_specification);
            holder.line2View = convertView.findViewById(R.id.view_isc_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsShoppingCartInfo bean = getList().get(position);
        // The value "1" in isCheckIgnore marks the item as selected; any other value, including
        // null, shows the unselected icon.
        if ("1".equals(bean.getIsCheckIgnore())) {
            holder.checkStateImageView.setImageResource(R.drawable.select);
        } else {
            holder.checkStateImageView.setImageResource(R.drawable.not_select);
        }
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, bean.getGoodsImg(), holder.imageView);
        holder.nameTextView.setText(bean.getGoodsName());
        holder.buyNumTextView.setText(bean.getBuyNum());
        holder.specificationTextView.setText(bean.getSpecificationsName());
        SpannableString priceSpss = new SpannableString(String.format(getContext().getString(R.string.sc_format_price),
                bean.getSpecificationsPrice()));
        // The integer part of specificationsPrice, meaning the text before the first dot, is drawn
        // at 15sp starting at index 1. The format string is therefore expected to put exactly one
        // character before the number. For "12.50" the integer part is "12" and the span covers
        // indices 1 to 3.
        String[] priceAry = bean.getSpecificationsPrice().split("\\.");
        priceSpss.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 15)), 1, (priceAry[0].length() + 1),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.priceTextView.setText(priceSpss);

        // Each bind forces the separator to full width and 1dp high, overriding whatever height
        // the layout gave it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HHSoftDensityUtils.dip2px(getContext(), 1));
        holder.line2View.setLayoutParams(lp);

        // New listeners are created on every bind because a recycled view must report the position
        // of the item it shows now, not the one it was first inflated for.
        holder.checkStateImageView.setOnClickListener(new OnMyMerchantGoodsClickListener(position));
        holder.reduceImageView.setOnClickListener(new OnMyMerchantGoodsClickListener(position));
        holder.buyNumTextView.setOnClickListener(new OnMyMerchantGoodsClickListener(position));
        holder.addImageView.setOnClickListener(new OnMyMerchantGoodsClickListener(position));
        holder.imageView.setOnClickListener(new OnMyMerchantGoodsClickListener(position));
        holder.nameTextView.setOnClickListener(new OnMyMerchantGoodsClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView checkStateImageView, imageView, reduceImageView, addImageView;
        TextView nameTextView, priceTextView, buyNumTextView, specificationTextView;
        View line2View;
    }

    /**
     * Captures one row position so that identical listeners on different rows report different
     * positions.
     */
    private class OnMyMerchantGoodsClickListener implements View.OnClickListener {

        int position;

        public OnMyMerchantGoodsClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterClickListener(position, v);
            }
        }
    }
}
