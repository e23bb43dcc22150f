/*
 * Loads a list of category names from the server, shows them as a horizontal strip in the
 * RecyclerView, and fills the pull-to-refresh list with the shops of the chosen category.
 * onViewCreated wires the views and then starts getTitleData. getTitleData splits the first
 * returned type's atype string into strList and loads the first entry through getData. A strip tap
 * or a pull-to-refresh reloads through getData as well. The shops list is owned by this fragment
 * and handed once to AroundShopAdapter, so each reload replaces its contents in place.
 */
package com.dalberix.android.property.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.AroundShopAdapter;
import com.dalberix.android.property.adpter.RecycleAdapter;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.AroundInfoType;
import com.dalberix.android.property.bean.AroundShop;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.List;

public class AroundFavorableFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private PullToRefreshListView listView;
    private List<AroundShop> shops = new ArrayList<>();
    private AroundShopAdapter adapter;
    /**
     * Set only by a pull-to-refresh, so the next successful load knows to notify the adapter and
     * end the refresh, and then reset.
     */
    private boolean flag = false;
    /**
     * Category names in strip order; an index from the strip click maps straight into this array.
     */
    private String[] strList;
    /**
     * Last requested category, reused when the user pulls to refresh.
     */
    private String typeStr;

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
        getTitleData();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_surround_fragment_item);
        // The horizontal category strip shares the layout with the other tabs, so it is made
        // visible only here.
        recyclerView.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_surround_fragment_item);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = true;
                getData(typeStr);
            }
        });
    }

    /**
     * 获取分类数据
     */
    private void getTitleData() {
        // Stays open across both requests and is closed once the first shop list or an error
        // arrives, or when no category comes back.
        showProgressDialog("加载数据中...");
        YFHttpClientImpl.getInstance().getAroundInfoType(new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                List<AroundInfoType> list = JsonUtils.parseList(data, AroundInfoType.class);
                if (list != null && !list.isEmpty()) {
                    // Only the first element is read; its atype is a comma-separated list, e.g.
                    // "a,b,c" becomes three strip entries with "a" loaded first.
                    String str = list.get(0).getAtype();
                    strList = str.split(",");

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    RecycleAdapter adp = new RecycleAdapter(getActivity(), strList);
                    recyclerView.setAdapter(adp);
                    // The listener is attached after the adapter is built; it indexes strList,
                    // which is filled just above.
                    adp.setOnItemClickLitener(itemClickLitener);
                    getData(strList[0]);
                    // Recorded so a later pull-to-refresh reloads this same category.
                    typeStr=strList[0];
                } else {
                    // With no categories, no shop request is made, so the dialog is closed here
                    // instead.
                    cancelProgressDialog();
                }

            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
                cancelProgressDialog();
            }
        });
    }

    /**
     * recyclerView item点击监听器
     */
    private RecycleAdapter.OnItemClickLitener itemClickLitener = new RecycleAdapter.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, int position) {
            // Position comes from RecycleAdapter, which was built over the same strList, so it
            // indexes the matching category name.
            getData(strList[position]);
            typeStr=strList[position];
        }
    };


    /**
     * 获取周边服务信息数据
     *
     * @param type 分类
     */
    private void getData(String type) {
        User user = YFLoginManager.getInstance(getActivity()).getUser();
        // Requests kind "1" for the user's area together with the chosen category;
        // AroundShopFragment uses "2" with an empty category on the same call.
        YFHttpClientImpl.getInstance().getAround(user.getAreaid(), "1", type, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                // The reply can arrive after the fragment is detached, when getActivity() is null;
                // the result is then dropped.
                if (getActivity() != null) {
                    List<AroundShop> list = JsonUtils.parseList(data, AroundShop.class);
                    // Cleared and refilled rather than replaced, because the adapter holds this
                    // same list instance.
                    shops.clear();
                    shops.addAll(list);
                    // The first successful load creates the adapter with mode 1. Later loads reuse
                    // it and re-attach it to the list.
                    if (adapter == null) {
                        adapter = new AroundShopAdapter(getActivity(), shops, 1);
                        listView.setAdapter(adapter);
                    } else {
                        if (flag) {
                            adapter.notifyDataSetChanged();
                            flag = false;
                            listView.onRefreshComplete();
                        }
                        listView.setAdapter(adapter);
                    }
                    // Ends any refresh indicator on every successful load, including loads
                    // triggered by a strip tap.
                    listView.onRefreshComplete();
                    cancelProgressDialog();
                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
                listView.onRefreshComplete();
                cancelProgressDialog();
            }
        });
    }
}
