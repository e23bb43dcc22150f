/*
 * Shows the notes posted for the user's area in a pull-to-refresh list, fetching them from the
 * server when the view is set up, on every resume and on each pull. Each fetch runs getData, whose
 * callback empties and refills the shared notes list, then setAdpterOrNotify binds a new adapter
 * over it. Tapping a row stores that note's fields in the private "SP_MSG" preferences and opens
 * NoteDetail with only an isHas flag in the Intent. Two header rows open PublishNotice and
 * MyExpressageActicity through onClick.
 */
package com.dalberix.android.property.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.activity.MyExpressageActicity;
import com.dalberix.android.property.activity.NoteDetail;
import com.dalberix.android.property.activity.PublishNotice;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.Note;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * The two header rows; both use this fragment as listener and onClick tells them apart by view
     * id.
     */
    private LinearLayout llMyExpressage, llVisitorNotice;
    private PullToRefreshListView lv;
    private BaseListviewAdpter<Note> myAdp;
    /**
     * The one list that the adapter, the fetch callback and the row click handler all share; it is
     * refilled in place, so row positions stay aligned with it.
     */
    private List<Note> notes;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.message_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llMyExpressage = (LinearLayout) view.findViewById(R.id.ll_message_myexpressage);
        llVisitorNotice = (LinearLayout) view.findViewById(R.id.ll_message_visitor_notice);
        llMyExpressage.setOnClickListener(this);
        llVisitorNotice.setOnClickListener(this);
        initListView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment comes back, so notes added on another screen show once
        // the user returns.
        getData();
    }

    private void initListView(View view) {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_message_fragment);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped note reaches the detail screen through these preferences, not the
                // Intent, and each tap overwrites the same three keys.
                SharedPreferences sp_msg = getActivity().getSharedPreferences("SP_MSG", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp_msg.edit();
                // 下拉刷新头部占据第0个位置
                Note note = notes.get(position - 1);
                // Stays false for a null item, in which case the keys keep the values of an
                // earlier tap.
                boolean isHas = false;
                if (note != null) {
                    editor.putString("anonymous", note.getAnonymous());
                    editor.putString("content", note.getContent());
                    editor.putString("time", note.getCreatetime());
                    // commit writes synchronously, so the values are stored before NoteDetail is
                    // started.
                    editor.commit();
                    isHas = true;
                }
                Intent intent = new Intent(getActivity(), NoteDetail.class);
                intent.putExtra("isHas", isHas);
                getActivity().startActivity(intent);

            }

        });

        // Must be created before the first getData, because the response callback clears and fills
        // this list.
        notes = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Assumes a logged-in user; the list is scoped to that user's area id.
        User user = YFLoginManager.getInstance(getActivity()).getUser();
        YFHttpClientImpl.getInstance().getNoteApply(user.getAreaid(), new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int code) {
                // Stops the pull-to-refresh spinner on success, and onReceiveError does the same
                // on failure.
                lv.onRefreshComplete();
                List<Note> list = JsonUtils.parseList(data, Note.class);
                // Clearing before adding replaces the content, so repeated refreshes never
                // duplicate rows.
                notes.clear();
                notes.addAll(list);
                setAdpterOrNotify();
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                lv.onRefreshComplete();
                // On failure the list keeps the notes from the last successful fetch.
                showToast(msg);
            }
        });
    }

    private void setAdpterOrNotify() {
        // A fresh adapter is built on every fetch; convert fills the name, content and date views
        // of each row.
        myAdp = new BaseListviewAdpter<Note>(getActivity(), notes, R.layout.message_fragment_listview_item) {
            @Override
            public void convert(ViewHolder helper, Note item) {
                helper.setText(R.id.tv_message_fragment_name, item.getAnonymous());
                helper.setText(R.id.message_content, item.getContent());
                helper.setText(R.id.date, item.getCreatetime());
            }
        };
        myAdp.notifyDataSetChanged();
        lv.setAdapter(myAdp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_message_visitor_notice:
                /*
                *   添加或修改游客的信息
				*/
                Intent intent = new Intent(getActivity(), PublishNotice.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_message_myexpressage:
                /*
                    查看我的快递功能
				*/
                Intent i = new Intent(getActivity(), MyExpressageActicity.class);
                getActivity().startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull runs the same fetch as onResume.
        getData();
    }

}
