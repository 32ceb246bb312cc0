package com.zenvirix.customview.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Creates and fills the view of one banner page.
 */
public interface BannerViewHolder<T> {
    /**
     * Called once per page, before onBind; position is the index of the data item.
     */
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
