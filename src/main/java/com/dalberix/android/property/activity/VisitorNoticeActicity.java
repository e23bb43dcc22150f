/*
 * Shows a visitor notice list that a background thread fills through a main-thread Handler.
 * onCreate wires pull-to-refresh to getData and loads once. Each getData run builds its entries on
 * a worker thread and posts them as message 1. The handler appends them to the shared data list,
 * builds the adapter on the first message, and on later messages notifies the adapter and ends the
 * refresh.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.bean.VisitorNoticeItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客通知
 * 
 */
public class VisitorNoticeActicity extends BaseTitleActivity {
  private PullToRefreshListView listView;
  private BaseListviewAdpter<VisitorNoticeItemBean> adp;
  private List<VisitorNoticeItemBean> data;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.visitor_notice_activity);
    listView =
        (PullToRefreshListView) findViewById(R.id.pull_visitor_notice_list);
    listView
        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
          @Override
          public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            getData();
          }
        });

    // data must exist before the first message arrives, because the handler appends to it rather
    // than replacing it.
    data = new ArrayList<VisitorNoticeItemBean>();
    getData();
  }

  /**
   * Created on the main thread, so handleMessage runs there. That way data and the adapter are
   * only touched on the main thread, never by the worker.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          data.addAll((List<VisitorNoticeItemBean>) msg.obj);
          // The first message builds the adapter over the same data list, and later messages only
          // notify it. Because the adapter holds that very list, the appended items show without
          // passing anything new.
          if (adp == null) {
            adp =
                new BaseListviewAdpter<VisitorNoticeItemBean>(
                    VisitorNoticeActicity.this, data,
                    R.layout.visitor_notice_acticity_listview_item) {
                  @Override
                  public void convert(ViewHolder helper,
                      VisitorNoticeItemBean item) {
                    helper.setText(R.id.tv_visitor_notice_name, item.getName());
                  }
                };
            listView.setAdapter(adp);
          } else {
            adp.notifyDataSetChanged();
            // onRefreshComplete runs only on this branch, so it follows every load except the one
            // that creates the adapter.
            listView.onRefreshComplete();
          }
          break;
        default:
          break;
      }
    };
  };

  /**
   * Each call makes 9 more entries on a worker thread, which the handler appends to data on the
   * main thread, so every refresh grows the list by 9 rather than replacing it.
   */
  private void getData() {
    new Thread() {
      @Override
      public void run() {
        final List<VisitorNoticeItemBean> more = new ArrayList<VisitorNoticeItemBean>();
        for (int i = 0; i < 9; i++) {
          VisitorNoticeItemBean bean = new VisitorNoticeItemBean();
          bean.setName("李小名");
          more.add(bean);
        }
        // Message.obtain takes a pooled message. what = 1 is the only code the handler acts on;
        // other codes fall to the empty default.
        Message mes = Message.obtain();
        mes.what = 1;
        mes.obj = more;
        handler.sendMessage(mes);
      }
    }.start();
  }
}
