/*
 * Adapter that groups an inner adapter's items into rows of a fixed number of equal-width cells.
 * Each row is a horizontal LinearLayout of FrameLayout cells with weight 1 and spacing between
 * them; the inner adapter fills each cell, reusing the view already in it. Cells past the last
 * item stay invisible so the final row keeps its column widths. Clicks on a cell are reported with
 * the inner item's index and id.
 */
package com.zenvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows the items of an inner adapter as rows of {@code columns} equal-width cells.
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {
    private Context context;
    private BaseAdapter adapter;
    private int columns;
    private int spacing;
    private AdapterView.OnItemClickListener itemClick;

    public HHMultiItemRowListAdapter(Context context, BaseAdapter adapter, int columns, int spacing,
                                     AdapterView.OnItemClickListener itemClick) {
        this.context = context;
        this.adapter = adapter;
        this.columns = columns;
        this.spacing = spacing;
        this.itemClick = itemClick;
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        return (adapter.getCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no item of their own, so the row position is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row is reused only if it has exactly the current number of cells.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columns) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < columns; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (i > 0) {
                    params.leftMargin = spacing;
                }
                row.addView(new FrameLayout(context), params);
            }
        }
        // Spacing is added above every row but the first, giving the vertical gap between rows.
        row.setPadding(0, position > 0 ? spacing : 0, 0, 0);
        final AdapterView<?> adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
        for (int i = 0; i < columns; i++) {
            FrameLayout cell = (FrameLayout) row.getChildAt(i);
            // Inner item index of this cell; with 3 columns, row 2 cell 1 is item 7.
            final int index = position * columns + i;
            if (index < adapter.getCount()) {
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                // The view already in the cell is passed as convertView so the inner adapter can
                // refill it.
                View itemView = adapter.getView(index, old, cell);
                if (itemView != old) {
                    cell.removeAllViews();
                    // A view can have only one parent, so a returned view still attached elsewhere
                    // is detached before adding it here.
                    if (itemView.getParent() != null) {
                        ((ViewGroup) itemView.getParent()).removeView(itemView);
                    }
                    cell.addView(itemView);
                }
                cell.setVisibility(View.VISIBLE);
                cell.setOnClickListener(v -> {
                    if (itemClick != null) {
                        // The inner index, not the row position, is reported, with the parent
                        // AdapterView or null if the parent is not one.
                        itemClick.onItemClick(adapterView, v, index, adapter.getItemId(index));
                    }
                });
            } else {
                // padding cell of the last row
                cell.setVisibility(View.INVISIBLE);
                // Padding cells get no listener and are made non-clickable so taps on the empty
                // space do nothing.
                cell.setOnClickListener(null);
                cell.setClickable(false);
            }
        }
        return row;
    }
}
