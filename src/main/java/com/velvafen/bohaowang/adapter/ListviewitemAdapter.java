package com.velvafen.bohaowang.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the list handed to its constructor; subclasses build the rows in getView.
 * The list is kept, not copied, so later changes to it show after notifyDataSetChanged. The
 * context is the subclasses' own to keep.
 */
public abstract class ListviewitemAdapter<T> extends BaseAdapter {
    private final List<T> list;

    public ListviewitemAdapter(List<T> list, Context context) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
