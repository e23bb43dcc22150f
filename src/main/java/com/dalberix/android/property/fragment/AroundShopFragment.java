/*
 * Fetches nearby shops for the logged-in user's area and shows them in a pull-to-refresh list. The
 * request uses kind "2" and an empty category. Each view creation triggers a fresh request.
 * Pull-to-refresh sets flag so the next successful reply notifies the adapter and ends the
 * refresh. The aroundShops list is shared with the adapter and refilled in place.
 */
package com.dalberix.android.property.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.AroundShopAdapter;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.AroundShop;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.List;

public class AroundShopFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private List<AroundShop> aroundShops = new ArrayList<>();
    private AroundShopAdapter adapter;
    private boolean flag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.surround_merchant_fragment, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getData();
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_surround_fragment_item);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = true;
                getData();
            }
        });
    }

    /**
     * 获取周边商家信息数据
     */
    private void getData() {
        User user = YFLoginManager.getInstance(getActivity()).getUser();
        // Same request as the favorable tab, but with kind "2" and no category filter.
        YFHttpClientImpl.getInstance().getAround(user.getAreaid(), "2", "", new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                // Drops the reply if the fragment is no longer attached.
                if (getActivity() != null) {
                    List<AroundShop> list = JsonUtils.parseList(data, AroundShop.class);
                    aroundShops.clear();
                    aroundShops.addAll(list);
                    if (adapter == null) {
                        // Mode 2 is passed here, where the favorable tab passes 1 to the same
                        // adapter.
                        adapter = new AroundShopAdapter(getActivity(), aroundShops, 2);
                        listView.setAdapter(adapter);
                    } else {
                        if (flag) {
                            adapter.notifyDataSetChanged();
                            flag = false;
                            listView.onRefreshComplete();
                        }
                        listView.setAdapter(adapter);
                    }
                    // Runs after every successful load, so the indicator is also cleared on the
                    // first load.
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
                // Ends the refresh indicator even when the request fails.
                listView.onRefreshComplete();
            }
        });
    }
}
