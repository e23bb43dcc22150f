/*
 * Base for a paged, pull-to-refresh list screen: subclasses load items into mList and supply row
 * views, while this class wires up the list, its empty and loading views, and the refresh
 * gestures. Pulling down resets pageNo to 0 and pulling up increments it, and both then call
 * loadData. The subclass then calls setListAdapter to create or refresh the adapter, show the list
 * and end the refresh indicator.
 */
package com.ly.quickdev.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.R;
import com.ly.quickdev.library.adapter.ListBaseAdapter;

import java.util.List;

public abstract class DevBaseListActivity<T> extends DevBaseActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Items shown by the adapter; the subclass fills it, and onCreate skips loading when it
     * already holds items.
     */
    public List<T> mList;
    /**
     * Zero-based page to fetch next: two pull-ups after a fresh load give 2, and a pull-down sets
     * it back to 0.
     */
    public int pageNo;
    /**
     * Null until the first setListAdapter call or a non-empty start, so that call builds it once
     * and only notifies afterwards.
     */
    public ListBaseAdapter<T> mAdapter;

    public View mLoadingView;
    public View mEmptyView;
    public PullToRefreshListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListView is used right after this call, so the lookups in onSupportContentChanged must
        // have run by then.
        setContentView(R.layout.fragment_list);
        // Immediately show the list if there is data
        if (mList != null && !mList.isEmpty()) {
            mAdapter = newAdapter();
            mListView.setAdapter(mAdapter);
            showList();
        } else {// load data
            pageNo = 0;
            loadData();
        }
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        mLoadingView = findViewById(R.id.loading);
        mEmptyView = findViewById(R.id.empty);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Subclasses can override getRefreshMode to limit which pull directions trigger the
        // refresh callbacks.
        mListView.setMode(getRefreshMode());
    }

    public PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        // Reads through the inner ListView's adapter, so position follows that adapter's indexing
        // rather than indexing mList directly.
        return (T) mListView.getRefreshableView().getAdapter().getItem(position);
    }

    public void showList() {
        mLoadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    public abstract void loadData();

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view,
                                     int position, long id);

    /**
     * The view with id empty must be a TextView, or this cast fails.
     */
    public void setEmptyMessage(CharSequence msg) {
        ((TextView) mEmptyView).setText(msg);
    }

    public ListBaseAdapter<T> newAdapter() {
        // The adapter forwards row views, type counts and the item count back to this activity, so
        // subclasses override those methods here instead of subclassing the adapter.
        return new ListBaseAdapter<T>(getActivity(), mList) {

            @Override
            public View initView(int position, View convertView,
                                 ViewGroup parent) {
                return DevBaseListActivity.this.getView(position, convertView,
                        parent);
            }

            @Override
            public int getViewTypeCount() {
                return DevBaseListActivity.this.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return DevBaseListActivity.this.getItemViewType(position);
            }

            @Override
            public int getCount() {
                return DevBaseListActivity.this.getCount();
            }
        };
    }

    public abstract View getView(int position, View convertView,
                                 ViewGroup parent);

    public int getCount() {
        return mList.size();
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public void setListAdapter() {
        if (mAdapter == null) {
            mAdapter = newAdapter();
            mListView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();
        // loadData implementations call this after updating mList; it also hides the loading view
        // and stops the refresh indicator.
        showList();
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo += 1;
        loadData();
    }
}
