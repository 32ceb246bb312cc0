package com.zenvirix.imp;

import android.view.View;

/**
 * Clicks on views inside adapter rows (and inside nested child rows).
 */
public interface IAdapterViewClickListener {
    void adapterClickListener(int position, View view);

    /**
     * For nested lists, groupPosition picks the parent row and childPosition the row inside it.
     */
    void adapterClickListener(int groupPosition, int childPosition, View view);
}
