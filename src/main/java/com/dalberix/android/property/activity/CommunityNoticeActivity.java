/*
 * Shows community notices for the logged-in user's area in three tabs: default, urgent and
 * personal. Picking a tab recolours the tab row, shows the loading view and requests that tab's
 * list. A reply for a tab that is no longer selected is ignored; any other reply or error replaces
 * the list's contents. Tapping a notice first asks the server for its suggestion and stores the
 * first one in the "detail" preferences, or clears them. It then posts a message that opens
 * NoticeDetail for that notice.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.NoticeAdapter;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.Notice;
import com.dalberix.android.property.bean.Suggestion;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * [小区公告]
 *
 */
public class CommunityNoticeActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {

    private NoticeAdapter adapter;
    private List<Notice> notices = new ArrayList<Notice>();

    /**
     * Selected tab index: 0 is default, 1 urgent and 2 personal. This matches the order of views
     * and the mapping in getData.
     */
    private int currentState = 0;
    private TextView nDefault, nUrgent, nPersonal;
    private TextView[] views;
    private PullToRefreshListView listView;
    private View loading;
    private Notice notice;

    /**
     * Created while the activity is built on the main thread, so it runs on the main looper;
     * message 10 opens the detail screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10) {
                // The message carries the notice whose suggestion reply sent it, so a second click
                // before the reply arrives does not change which notice opens.
                startActivity(new Intent(getActivity(), NoticeDetail.class).putExtra("notice", (Notice) msg.obj));
            }
            // Returning true marks every message as handled, including messages other than 10.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.community_announcement_activity);

        // The "type" extra chooses the first tab, or 0 when it is absent; initView then loads that
        // tab through refreshView.
        currentState = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        nDefault = (TextView) findViewById(R.id.tv_notice_default);
        nDefault.setOnClickListener(this);

        nUrgent = (TextView) findViewById(R.id.tv_notice_urgent);
        nUrgent.setOnClickListener(this);

        nPersonal = (TextView) findViewById(R.id.tv_notice_personal);
        nPersonal.setOnClickListener(this);
        views = new TextView[]{nDefault, nUrgent, nPersonal};

        loading = findViewById(R.id.loading);

        listView = (PullToRefreshListView) findViewById(R.id.pull_home_refresh_list);
        // Only a pull down from the top is allowed, and it triggers onRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //加监听
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        refreshView(currentState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice_default:
                refreshView(0);
                break;
            case R.id.tv_notice_urgent:
                refreshView(1);
                break;
            case R.id.tv_notice_personal:
                refreshView(2);
                break;
        }
    }

    private void getData() {
        String type;
        // The server type is the tab index plus one: tab 0 sends "1", tab 1 sends "2", and any
        // other value sends "3".
        if (currentState == 0) {
            type = String.valueOf(1);
        } else if (currentState == 1) {
            type = String.valueOf(2);
        } else {
            type = String.valueOf(3);
        }
        User user = YFLoginManager.getInstance(getActivity()).getUser();
        // The tab is captured when the request is made and compared with the selected tab when the
        // reply arrives. For example, switching from tab 0 to tab 1 before tab 0's list returns
        // drops that list.
        final int state = currentState;
        YFHttpClientImpl.getInstance().getNoticeList(user.getAreaid(), user.getId(), type, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                // A late reply from an earlier tab is dropped; the current tab's own reply fills
                // the list.
                if (state != currentState) {
                    return;
                }
                hiddenLoading();
                listView.onRefreshComplete();
                // The list is cleared and refilled; an unparsable answer counts as an empty list.
                List<Notice> list = JsonUtils.parseList(data, Notice.class);
                notices.clear();
                if (list != null) {
                    notices.addAll(list);
                }
                if (adapter == null) {
                    adapter = new NoticeAdapter(getActivity(), notices);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                hiddenLoading();
                listView.onRefreshComplete();
                notices.clear();
                if (adapter == null) {
                    adapter = new NoticeAdapter(getActivity(), notices);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                showToast(msg);
            }
        });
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
     * currentState is set before getData, so the request captures the newly chosen tab.
     */
    private void refreshView(int status) {
        currentState = status;
        changeColor(status);
        showLoading();
        getData();
    }

    private void changeColor(int status) {
        // Highlights the view whose index equals status and resets the others, so status must
        // follow the order of views.
        int len = views.length;
        for (int i = 0; i < len; i++) {
            if (status == i) {
                views[i].setBackgroundResource(R.drawable.bg_line_green);
                views[i].setTextColor(getResources().getColor(R.color.main_color));
            } else {
                views[i].setBackgroundResource(R.color.white);
                views[i].setTextColor(getResources().getColor(R.color.text_more_gray));
            }
        }
    }

    private void getSuggestion(final int position) {
        User user = YFLoginManager.getInstance(this).getUser();
        YFHttpClientImpl.getInstance().getSuggestionByNote(Integer.valueOf(user.getId()), notices.get(position).getId(), "2", new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                List<Suggestion> list = JsonUtils.parseList(data, Suggestion.class);
                SharedPreferences sharedPre = getSharedPreferences("detail", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPre.edit();
                // Only the first suggestion is kept. With none, or with a reply that cannot be
                // parsed, every key in "detail" is removed, so no values from an earlier notice
                // remain.
                if (list != null && !list.isEmpty()) {
                    Suggestion sg = list.get(0);

                    editor.putBoolean("isPush", true);
                    editor.putString("noticeId", notices.get(position).getId());
                    editor.putString("title", sg.getTitle());
                    editor.putString("content", sg.getContent());
                    editor.commit();
                } else {
                    editor.clear().commit();
                }
                // Runs after the preferences are committed, whether or not a suggestion was found;
                // on error only the toast appears and nothing opens.
                handler.sendMessage(handler.obtainMessage(10, notices.get(position)));
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The pull-to-refresh list counts its header rows in position, so they are subtracted.
        // With one header, the first notice arrives as position 1 and maps to index 0.
        int num = position - listView.getRefreshableView().getHeaderViewsCount();
        notice = notices.get(num);
        getSuggestion(num);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getData();
    }
}
