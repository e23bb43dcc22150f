/*
 * Shows the user's parcels in two states, 1 for received and 0 for not yet received, with a count
 * for each and one pull-to-refresh list for the selected state. onCreate starts two count
 * requests, then initView selects state 1 through refreshView, which calls getData to load the
 * list. The tabs, the pull gesture and a confirmed pickup all go back through refreshView or
 * getData, which share currentState, mList and the adapter. Tapping an unreceived parcel opens a
 * popup to confirm pickup with a name and phone. On success the screen moves to the received state
 * and the unreceived count drops by one.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.ExpressListAdapter;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.ExpressList;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyExpressageActicity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private View loading;

    private View llReceived;
    private View llUnReceive;

    private TextView year;
    private TextView day;

    private TextView mReceived;
    private TextView mUnReceive;

    private View[] views;
    private ExpressListAdapter adapter;
    /**
     * Backing list given to the adapter once; getData clears and refills it in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<ExpressList> mList = new ArrayList<ExpressList>();
    /**
     * Selected state, 1 for received and 0 for unreceived; it is sent to the server as the state
     * parameter and checked by getData's callback and by onItemClick.
     */
    private int currentState = 0;

    /**
     * Logged-in user, read when the activity object is built; onItemClick uses it to prefill the
     * popup and to send the confirmation, while the fetch methods read the user again locally.
     */
    User user = YFLoginManager.getInstance(MyExpressageActicity.this).getUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_expressage_activity);

        // The two count requests run apart from the list load, so both counters fill even though
        // only one state's list is shown; their answers may arrive in any order relative to
        // getData.
        getReceivedList();

        getUnReceivedList();

        initView();

    }


    private void initView() {
        llReceived = findViewById(R.id.ll_express_received);
        llReceived.setOnClickListener(this);

        llUnReceive = findViewById(R.id.ll_express_unReceive);
        llUnReceive.setOnClickListener(this);

        // Index 0 is the received tab and index 1 the unreceived tab; changeColor relies on this
        // order.
        views = new View[]{llReceived, llUnReceive};

        year = (TextView) findViewById(R.id.tv_express_year);
        day = (TextView) findViewById(R.id.tv_express_day);

        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so 1 is added: January comes back as 0 and is shown as 1.
        String strYear = "今天是" + cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
        String strDay = cal.get(Calendar.DAY_OF_MONTH) + "日";

        year.setText(strYear);
        day.setText(strDay);

        mReceived = (TextView) findViewById(R.id.tv_express_received);
        mUnReceive = (TextView) findViewById(R.id.tv_express_unReceive);

        loading = findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.pull_my_expressage_list);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // Starts on the received state, with the loading view up until the first answer arrives.
        refreshView(1);
    }


    /**
     * Fetches the list for currentState and replaces mList with it. A pull-to-refresh reloads
     * whichever state is selected. A reply that comes after the user has switched to the other
     * state is dropped.
     */
    private void getData() {
        User user = YFLoginManager.getInstance(MyExpressageActicity.this).getUser();
        final int state = currentState;

        YFHttpClientImpl.getInstance().getExpressInfo(user.getId(), String.valueOf(currentState), new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                if (state != currentState) {
                    return;
                }

                hiddenLoading();
                listView.onRefreshComplete();

                // An unparsable answer counts as an empty list, as in getReceivedList.
                List<ExpressList> lists = JsonUtils.parseList(data, ExpressList.class);
                if (lists == null) {
                    lists = new ArrayList<ExpressList>();
                }

                // Only the counter for the state being shown is updated, so a reload keeps that
                // tab's count in line with the list. The unreceived list is also kept in
                // unReceiveList2, so onItemClick can look items up by position.
                if (currentState == 1) {
                    mReceived.setText(String.valueOf(lists.size()));
                } else
                {
                    mUnReceive.setText(String.valueOf(lists.size()));
                    unReceiveList2 = lists;
                }
                mList.clear();
                mList.addAll(lists);

                // The adapter is built on the first successful answer and after that is only
                // notified, since it wraps mList itself.
                if (adapter == null) {
                    adapter = new ExpressListAdapter(MyExpressageActicity.this, mList, R.layout.item_express_list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                hiddenLoading();
                listView.onRefreshComplete();
                showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_express_received:
                refreshView(1);
                break;
            case R.id.ll_express_unReceive:
                refreshView(0);
                break;

        }
    }

    /**
     * Every tab switch comes through here: it records the state, highlights the tab and hides the
     * list behind the loading view before fetching.
     */
    private void refreshView(int state) {
        currentState = state;
        changeColor(state);
        showLoading();
        getData();
    }

    private void changeColor(int state) {

        if (state == 1) {
            views[0].setBackgroundResource(R.drawable.shape_express_selected);
            views[1].setBackgroundResource(R.drawable.shape_express_unselect);
        } else {
            views[0].setBackgroundResource(R.drawable.shape_express_unselect);
            views[1].setBackgroundResource(R.drawable.shape_express_selected);
        }
    }

    /**
     * A pull reloads the current state without showLoading, so the list stays visible;
     * onRefreshComplete in the callback ends the refresh header.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hiddenLoading() {
        loading.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches state 1 only to set the received counter, showing 0 when parsing gives null; the
     * list itself is not kept.
     */
    private void getReceivedList() {
        User user = YFLoginManager.getInstance(MyExpressageActicity.this).getUser();

        YFHttpClientImpl.getInstance().getExpressInfo(user.getId(), String.valueOf(1), new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {

                List<ExpressList> receivedList = JsonUtils.parseList(data, ExpressList.class);
                if (receivedList != null) {
                    mReceived.setText(String.valueOf(receivedList.size()));
                } else {
                    mReceived.setText(String.valueOf(0));
                }

            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
            }
        });
    }

    /**
     * Works like getReceivedList but for state 0, filling the unreceived counter.
     */
    private void getUnReceivedList() {
        User user = YFLoginManager.getInstance(MyExpressageActicity.this).getUser();

        YFHttpClientImpl.getInstance().getExpressInfo(user.getId(), String.valueOf(0), new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {

                List<ExpressList> unReceiveList = JsonUtils.parseList(data, ExpressList.class);
                if (unReceiveList != null) {
                    mUnReceive.setText(String.valueOf(unReceiveList.size()));

                } else {
                    mUnReceive.setText(String.valueOf(0));
                }

            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
            }
        });
    }

    /**
     * Last unreceived list from getData; it is read only in onItemClick, which acts only while
     * state 0 is selected.
     */
    List<ExpressList> unReceiveList2;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.i("positoin", position + "");
        // Only unreceived parcels can be confirmed; a tap in the received state does nothing
        // beyond the log line.
        if (currentState == 0) {
            View view1 = View.inflate(this, R.layout.dialog_layout, null);
            final EditText etName = (EditText) view1.findViewById(R.id.tv_name);
            final EditText etPhone = (EditText) view1.findViewById(R.id.tv_phone);
            etName.setText(user.getOwnename());
            etPhone.setText(user.getTel());
            TextView quary = (TextView) view1.findViewById(R.id.btn_submit);

            final PopupWindow popupWindow = new PopupWindow(this);
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup shows view1, the dialog layout, because the later setContentView replaces
            // the earlier one; focusable lets its EditTexts take keyboard input.
            popupWindow.setFocusable(true);
            popupWindow.setContentView(view1);

            // Centred in the window; the tapped row serves only as the anchor view for the call.
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            quary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An invalid phone number leaves the popup open with a toast so the user can
                    // correct it; only a valid number dismisses it and sends the request.
                    if (!BaseTitleActivity.isMobileNO(etPhone.getText().toString())) {
                        showToast("请输入手机号!");
                    } else {
                        popupWindow.dismiss();
                        showProgressDialog("");
                        // position is offset by one because of the pull-to-refresh header row
                        YFHttpClientImpl.getInstance().confirmExpress(user.getId(),
                                unReceiveList2.get(position - 1).getId(), etName.getText().toString(), etPhone.getText().toString(),
                                new YFAjaxCallBack() {
                                    @Override
                                    public void onReceiveData(String data, String msg, int errorCode) {
                                        showToast("确认成功!");
                                        // Moving to the received state reloads that list and its
                                        // counter through getData.
                                        refreshView(1);
                                        // The unreceived counter is not fetched again here, so its
                                        // shown text is parsed and lowered by one, e.g. 3 becomes
                                        // 2.
                                        mUnReceive.setText(String.valueOf(Integer.parseInt(mUnReceive.getText().toString()) - 1));
                                        cancelProgressDialog();
                                    }

                                    @Override
                                    public void onReceiveError(String msg, int errorCode) {
                                        showToast(msg);
                                        cancelProgressDialog();
                                    }
                                });
                    }
                }
            });

        }
    }

    private void queryReceive(String id, String name, String phone) {
    }
}
