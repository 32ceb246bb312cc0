package com.zenvirix.customview.banner.holder;

/**
 * Makes a new holder for each banner page.
 */
public interface BannerHolderCreator<VH extends BannerViewHolder> {
    /**
     * BannerView.setPages calls this once per page, so each call should return a new holder.
     */
    VH createViewHolder();
}
