// Stand-in for the SlideExpandableListView library (not served): wraps a ListAdapter; in each row
// the view with the toggle id shows or hides the view with the expandable id (hidden at first).
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class SlideExpandableListAdapter extends BaseAdapter {
    private final ListAdapter wrapped;
    private final int toggleId;
    private final int expandableId;
    private final SparseBooleanArray open = new SparseBooleanArray();

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        this.wrapped = wrapped;
        this.toggleId = toggleButtonId;
        this.expandableId = expandableViewId;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        final View expandable = row.findViewById(expandableId);
        expandable.setVisibility(open.get(position) ? View.VISIBLE : View.GONE);
        row.findViewById(toggleId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows open and close at once and several can be open, where the library slides
                // them and closes the open row when another opens.
                open.put(position, !open.get(position));
                expandable.setVisibility(open.get(position) ? View.VISIBLE : View.GONE);
            }
        });
        return row;
    }
}
