/*
 * Wraps a caller-owned list for list and grid views and leaves row building to initView; getView
 * only forwards to it with the recycled convertView.
 */
package com.ly.quickdev.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list; subclasses build rows in initView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;
    private LayoutInflater mInflater;

    public ListBaseAdapter(Context context, List<T> list) {
        mContext = context;
        // Keeps the caller's list itself rather than a copy, so changes the caller makes appear
        // after notifyDataSetChanged, which ChoosePhotoActivity relies on.
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with an item when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    public abstract View initView(int position, View convertView, ViewGroup parent);

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public Context getContext() {
        return mContext;
    }
}
