package com.quarilor.mkt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter whose subclasses give the count, the items and the row views through the
 * getAdapter* methods; an item's id is its position.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    public abstract int getAdapterCount();

    public abstract Object getAdapterItem(int position);

    public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return getAdapterCount();
    }

    @Override
    public Object getItem(int position) {
        return getAdapterItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move when the list changes and cannot identify an item across
        // updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through so subclasses can reuse rows.
        return getAdapterViewAtPosition(position, convertView, parent);
    }
}
