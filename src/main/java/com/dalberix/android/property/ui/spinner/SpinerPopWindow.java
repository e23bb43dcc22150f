/*
 * Shows an AbstractSpinerAdapter in a white, content-sized, focusable popup. The owner sets the
 * adapter and the listener before showing the window, and a row tap closes the window before the
 * position goes to the listener.
 */
package com.dalberix.android.property.ui.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list window: picking a row closes it and reports the position.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private final ListView mListView;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the popup, not the screen beneath it, gets key input while it is open.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setAdatper(AbstractSpinerAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window is dismissed before the callback, so the listener runs with the list already
        // closed; the listener must be set before any row can be tapped.
        dismiss();
        mItemSelectListener.onItemClick(position);
    }
}
