/*
 * Shows a user's suggestion history as a list that loads more pages when it is pulled up from the
 * end. onCreate reads the userId extra and requests page 0. Each pull-from-end refresh requests
 * the stored page number and, on a non-empty answer, appends the items and advances the counter.
 * The inner adapter reads the shared list field directly, so that list and the adapter both come
 * into being with the first successful load. Tapping a row or the right title button opens
 * MySuggestionActivity and closes this screen.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.bean.Suggestion;

import java.util.List;

/**
 * 历史记录
 */
public class SuggestionListActivity extends BaseTitleActivity implements
        PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView mListView;
    private SuggestionAdapter adapter;
    private List<Suggestion> list;
    /**
     * Next page to request on a pull-up. The first load asks for page 0, and this only advances
     * after a non-empty page is appended: with page at 1, a successful pull requests page 1 and
     * leaves page at 2.
     */
    private int page = 1;
    /**
     * Stays true until the adapter is first created. While it is true, a response replaces list
     * instead of being appended to it.
     */
    private boolean isFist=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_list);
        setMainTitle("历史记录");
        String userId = getIntent().getStringExtra("userId");
        mListView = (PullToRefreshListView)findViewById(R.id.list);
        initView(userId, 0);
        // Only pulling up from the bottom triggers onRefresh, so every refresh here means loading
        // the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);

        mListView.setOnItemClickListener(itemClickListener);

    }

    /**
     * Fetches one page behind a progress dialog. The page argument only goes into the request; the
     * field of the same name is what advances.
     */
    private void initView(String userId, int page) {
        showProgressDialog("数据加载中...");
        YFHttpClientImpl.getInstance().getSuggestionList(userId, page, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int code) {
                List<Suggestion> mList = JsonUtils.parseList(data, Suggestion.class);
                // An empty or unparseable page ends the refresh with a "no more records" toast and
                // leaves page unchanged, so the next pull asks for the same page again.
                if (mList != null && !mList.isEmpty()) {
                    mListView.onRefreshComplete();
                    if(!isFist){
                        SuggestionListActivity.this.page++;
                        for(Suggestion sg : mList){
                            list.add(sg);
                        }
                    }else{
                        list = mList;
                    }
                    // The adapter is created only once, and isFist turns false only here. So an
                    // empty first response keeps isFist true, and the next load still replaces the
                    // list.
                    if (adapter == null) {
                        adapter = new SuggestionAdapter();
                        mListView.setAdapter(adapter);
                        isFist=false;
                    } else
                        adapter.notifyDataSetChanged();
                } else {
                    showToast("没有更多记录");
                    mListView.onRefreshComplete();
                }
                cancelProgressDialog();
            }

            @Override
            public void onReceiveError(String msg, int code) {
                cancelProgressDialog();
                showToast(msg);
                finish();
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        startActivity(new Intent(this, MySuggestionActivity.class));
        finish();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String userId = getIntent().getStringExtra("userId");
        initView(userId, page);
    }


    /**
     * Binds rows straight from the activity's list field, which is non-null by the time this
     * adapter is set.
     */
    class SuggestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.list_item_suggestion, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.slTitle = (TextView) v.findViewById(R.id.tv_item_suggestion_title);
                viewHolder.slName = (TextView) v.findViewById(R.id.tv_item_suggestion_name);
                viewHolder.slArea = (TextView) v.findViewById(R.id.tv_item_suggestion_area);
                viewHolder.slState = (TextView) v.findViewById(R.id.tv_item_suggestion_state);
                viewHolder.slTime = (TextView) v.findViewById(R.id.tv_item_suggestion_time);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            viewHolder.slTitle.setText(list.get(position).getTitle());
            viewHolder.slState.setText(setState(list.get(position).getSuggestionstate()));
            // The color is reset to main_color on every bind before the per-state overrides. This
            // stops a recycled row from keeping red or the accent color from an earlier item.
            viewHolder.slState.setTextColor(getResources().getColor(R.color.main_color));
            viewHolder.slArea.setText(list.get(position).getArea());
            viewHolder.slName.setText(list.get(position).getAnonymous());
            viewHolder.slTime.setText(list.get(position).getSuggestiontime());
            // State "2" is drawn red and "3" in the accent color; any other state keeps
            // main_color.
            if (list.get(position).getSuggestionstate().equals("2")) {
                viewHolder.slState.setTextColor(getResources().getColor(R.color.red));
            }
            if (list.get(position).getSuggestionstate().equals("3")) {
                viewHolder.slState.setTextColor(getResources().getColor(R.color.accent_material_light));
            }

            return v;
        }

    }
    /**
     * Maps a state code to its label. Only "1", "2" and "3" have labels; any other code gives an
     * empty string, and a null code throws in the string switch.
     */
    private String setState(String state) {
        String ss = "";
        switch (state) {
            case "1":
                ss = "等待采纳";
                break;
            case "2":
                ss = "采纳";
                break;
            case "3":
                ss = "归档 ";
                break;
            default:
                break;
        }
        return ss;
    }

    private class ViewHolder {
        TextView slTitle;
        TextView slName;
        TextView slArea;
        TextView slState;
        TextView slTime;
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The tapped position is reduced by the list's footer view count before it is used as
            // an index into list.
            int index = pos - mListView.getRefreshableView().getFooterViewsCount();
            // Opens the detail screen with the tapped suggestion's id, then closes this list.
            Intent it = new Intent(SuggestionListActivity.this , MySuggestionActivity.class);
            it.putExtra("id",list.get(index).getId());
            startActivity(it);
            finish();
        }
    };
}
