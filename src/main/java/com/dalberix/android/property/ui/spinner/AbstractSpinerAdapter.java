/*
 * Supplies a drop-down list with one black text row per item, each shown through String.valueOf so
 * T's toString decides the text. SpinerPopWindow hosts the adapter and reports taps through
 * IOnItemSelectListener, and refreshData swaps in the list to show.
 */
package com.dalberix.android.property.ui.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the drop-down list, one text line per item.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * Callback that SpinerPopWindow calls with the position of the tapped row.
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private final Context mContext;
    /**
     * Starts empty, so getCount is 0 until the first refreshData.
     */
    private List<T> mObjects = new ArrayList<T>();

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, so the cast holds for new rows and
        // recycled rows alike.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        // Black text stays readable on the white background that SpinerPopWindow sets.
        view.setTextColor(Color.BLACK);
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
