/*
 * Fills a pull-to-refresh list with eight placeholder card items built on a background thread,
 * then attaches the adapter on the UI thread. The data list is created once in onCreate and
 * outlives the view, so each onViewCreated call appends another eight items to the same list. The
 * adapter is built once and is handed that list, and each later run sets the same adapter on the
 * list view again.
 */
package com.dalberix.android.property.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.bean.PropertyServiceCardItemBean;

import java.util.ArrayList;
import java.util.List;

public class PropertyServiceCardFragment extends BaseFragment {

    private PullToRefreshListView lv;

    private List<PropertyServiceCardItemBean> data;
    private MyListViewAdp<PropertyServiceCardItemBean> myAdp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMem();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.property_service_card_fragment,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initMem() {
        // Creates the list only once, so it keeps its items when the view is rebuilt.
        if(data==null){
            data = new ArrayList<>();
        }
    }

    private void initView(View view){
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_property_service_visitor);
        getData();
    }

    private void getData(){
        new Thread(){
            @Override
            public void run() {
                // Each bean's time is a fixed prefix with the loop index 0 to 7 appended.
                for(int i=0;i<8;i++){
                    PropertyServiceCardItemBean pi = new PropertyServiceCardItemBean();
                    pi.setTime("2015-10-1"+i);
                    data.add(pi);
                }

                // Skips the UI update when the fragment is no longer attached by the time the
                // thread finishes.
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(myAdp==null) {
                                myAdp = new MyListViewAdp<>(getActivity(), data, R.layout.property_service_card_fragment_item);
                                lv.setAdapter(myAdp);
                            }else{
                                lv.setAdapter(myAdp);
                            }
                        }
                    });
                }
            }
        }.start();


    }

    /**
     * The class declares its own type parameter named PropertyServiceCardItemBean, so inside it
     * that name is the type variable, not the imported bean class.
     */
    private class MyListViewAdp<PropertyServiceCardItemBean> extends BaseListviewAdpter<PropertyServiceCardItemBean> {

        public MyListViewAdp(Context context, List<PropertyServiceCardItemBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, PropertyServiceCardItemBean item) {
            helper.setText(R.id.tv_property_service_time,"2011-12-3");

        }
    }
}
