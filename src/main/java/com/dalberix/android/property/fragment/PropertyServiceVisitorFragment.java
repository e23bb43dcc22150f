/*
 * Shows a pull-to-refresh expandable list of visitor groups, each holding a list of named child
 * entries. onViewCreated finds the list, creates the shared GroupData list and adapter once, and
 * starts a background load. The handler then appends the loaded groups on the main thread. The
 * flag field picks what the handler does next: it is false on the first load, so the handler
 * attaches the adapter, and true after a pull, so it notifies the adapter and ends the refresh
 * animation. The adapter reads GroupData directly, and GroupData is changed only in the handler,
 * on the main thread.
 */
package com.dalberix.android.property.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.R;
import com.dalberix.android.property.bean.PropertyServiceVisitorChildBean;
import com.dalberix.android.property.bean.PropertyServiceVisitorGroupBean;

import java.util.ArrayList;
import java.util.List;

public class PropertyServiceVisitorFragment extends BaseFragment {

    private PullToRefreshExpandableListView expandListView;
    private ExpandableListView expandList;
    /**
     * Shared by the handler, which appends to it, and the adapter, which reads group counts, child
     * counts and child names from it.
     */
    private List<PropertyServiceVisitorGroupBean> GroupData;
    private MyExpandAdp myAdp;//自定义适配器
    private View views;

    /**
     * Set true by a pull-to-refresh and cleared by the handler; while it is false the handler sets
     * the adapter instead of notifying it.
     */
    private boolean flag;

    private int groupViewPostion = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.property_service_visitor_fragment, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View setup runs here, after the view exists, so findViewById in initView can find the
        // list.
        initView(view);
    }

    /**
     * 初始化成员变量
     */
    private void initMemberVariable() {
        // The null check keeps GroupData and the adapter from being rebuilt when the view is
        // created again for the same fragment, so a new view reuses the groups already loaded and
        // the next load appends to them.
        if (GroupData == null) {
            GroupData = new ArrayList<PropertyServiceVisitorGroupBean>();
            myAdp = new MyExpandAdp();
        }
    }

    private void initView(View view) {
        expandListView = (PullToRefreshExpandableListView) view.findViewById(R.id.ex_property_service_visitor);
        expandListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Must be set before getData so that, when the data arrives, the handler notifies
                // the existing adapter and calls onRefreshComplete instead of setting the adapter
                // again.
                PropertyServiceVisitorFragment.this.flag = true;
                getData();
            }
        });
        // The inner ExpandableListView gets the adapter; the wrapper only handles the pull
        // gesture.
        expandList = expandListView.getRefreshableView();
        initMemberVariable();
        // The first load runs with flag false, so its result installs the adapter.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {

        // Builds the groups off the main thread; the handler appends them to GroupData, which the
        // adapter reads, on the main thread. Each call appends another eight groups and never
        // clears GroupData, so each refresh adds to the list.
        new Thread() {
            @Override
            public void run() {
                // The batch is built in a local list so the worker thread never touches GroupData;
                // the whole batch is handed over in the message.
                final List<PropertyServiceVisitorGroupBean> more = new ArrayList<PropertyServiceVisitorGroupBean>();
                //获取组标签数据
                for (int i = 0; i < 8; i++) {
                    List<PropertyServiceVisitorChildBean> childData = new ArrayList<PropertyServiceVisitorChildBean>();
                    for (int j = 0; j < 7; j++) {    //获取内容数据
                        PropertyServiceVisitorChildBean childbean = new PropertyServiceVisitorChildBean();
                        childbean.setName("张三" + j);
                        childData.add(childbean);
                    }
                    PropertyServiceVisitorGroupBean groupBean = new PropertyServiceVisitorGroupBean();
                    groupBean.setTime("2015-1-1" + i);
                    groupBean.setChildData(childData);
                    more.add(groupBean);
                }
                // Nothing is posted once the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    // The batch travels as the message's obj; the handler does not check the what
                    // value of 0 and casts obj back to the list.
                    mHandler.obtainMessage(0, more).sendToTarget();
                }
            }
        }.start();

    }




    //设置Expandlv的适配器
    private class MyExpandAdp extends BaseExpandableListAdapter {

        /**
         * Counts come straight from GroupData, so the list shows whatever the handler has appended
         * so far.
         */
        @Override
        public int getGroupCount() {
            return GroupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return GroupData.get(groupPosition).getChildData().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewholder = ViewHolder.get(getActivity(), convertView, parent, R.layout.property_service_visitor_fragment_groupitem, groupPosition);
            // Every group row gets the same fixed time text, not the time stored on its group
            // bean.
            viewholder.setText(R.id.tv_property_service_group_time, "2015-8-19");
            View views = viewholder.getConvertView();
            // The background and arrow are reset on every call because a recycled row may still
            // show the expanded look of another group.
            views.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            ImageView iv = (ImageView) views.findViewById(R.id.tv_property_service_group_next);
            iv.setImageResource(R.drawable.btn_next);
            // Expanded groups override those defaults with a gray background and a different arrow
            // image.
            if (isExpanded) {
                views.setBackgroundColor(getActivity().getResources().getColor(R.color.white_gray));
                iv.setImageResource(R.drawable.pic_jiantouxia);
            }
            return viewholder.getConvertView();

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewholder = ViewHolder.get(getActivity(), convertView, parent, R.layout.property_service_visitor_item, groupPosition);
            // Looks up the name by both positions; the indices stay in range because
            // getChildrenCount reads the same child list.
            viewholder.setText(R.id.tv_property_service_name, GroupData.get(groupPosition).getChildData().get(childPosition).getName());
            return viewholder.getConvertView();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected.
            return false;
        }
    }

    //数据加载完成后在主线程设置适配器或刷新列表
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The batch is appended before the attach check, so it is kept in GroupData even if
            // the fragment has been detached.
            GroupData.addAll((List<PropertyServiceVisitorGroupBean>) msg.obj);
            if (getActivity() != null) {
                // Example: the first load runs with flag false, so setAdapter shows 8 groups;
                // after one pull, flag is true, GroupData grows to 16, the adapter is notified,
                // the indicator stops and flag is back to false.
                if (flag) {
                    flag = false;
                    myAdp.notifyDataSetChanged();
                    expandListView.onRefreshComplete();
                } else {
                    expandList.setAdapter(myAdp);
                }

            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs; nothing is put into outState.
        System.out.println("保存onDestroyViewviwe");
    }


}
