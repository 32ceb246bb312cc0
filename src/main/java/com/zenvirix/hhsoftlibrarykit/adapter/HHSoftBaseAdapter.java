/*
 * Holds the context and backing list for a BaseAdapter and answers count, item and id from that
 * list, so subclasses only supply getView. The list reference is stored as given, so changes made
 * through getList show after notifyDataSetChanged.
 */
package com.zenvirix.hhsoftlibrarykit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a List; subclasses make the item views.
 */
public abstract class HHSoftBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;

    public HHSoftBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when items are inserted or removed.
        return position;
    }

    public <V extends View> V getViewByID(View view, int id) {
        return view.findViewById(id);
    }
}
