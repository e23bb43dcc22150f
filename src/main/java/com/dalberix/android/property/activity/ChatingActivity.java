/*
 * A chat screen that shows a list of sent and received rows and a text box whose send button adds
 * a sent row. Sample rows are built on a worker thread and handed to the UI thread. The UI thread
 * adds them and creates the adapter on the first delivery. The adapter picks one of two row
 * layouts by each item's type: 0 for sent, 1 for received.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.bean.ChatingItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChatingActivity extends BaseTitleActivity implements View.OnClickListener{

    private List<ChatingItemBean> data;
    private Myadp adp;
    private ListView lv;
    private EditText etContent;
    private TextView tvSend;
    
    /**
     * The adapter reports this many view types, and getItemViewType must return values below it,
     * so item types have to stay 0 or 1.
     */
    private static final int MAX = 2;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chating_activity);
        tvSend = (TextView) findViewById(R.id.tv_chating_send);
        etContent = (EditText) findViewById(R.id.et_chating_content);
        tvSend.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_chating);
        data = new ArrayList<ChatingItemBean>();
        getdata();
    }

    private void getdata() {
        // The rows are made on a worker thread and added to the list on the UI thread, where the
        // adapter reads it.
        new Thread(){
            public void run() {
                final List<ChatingItemBean> more = new ArrayList<ChatingItemBean>();
                // Nine rows alternating by index: even indexes get type 0, which gives five sent
                // and four received rows, starting with a sent one.
                for (int i = 0; i < 9; i++) {
                    ChatingItemBean bean = new ChatingItemBean();
                    bean.setContent("你说的什么啊");
                    if(i%2==0){
                        bean.setType(0);
                    }else{
                        bean.setType(1);
                    }
                    more.add(bean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        data.addAll(more);
                        // The first delivery creates and attaches the adapter; any later delivery
                        // only refreshes it.
                        if(adp==null){
                            adp = new Myadp();
                            lv.setAdapter(adp);
                        }else{
                            adp.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }
    
    class Myadp extends BaseAdapter{

        @Override
        public int getItemViewType(int position) {
            // ListView reuses a row only for positions of the same type, so a recycled view
            // already has the layout that this position needs.
            return data.get(position).getType();
        }

        @Override
        public int getViewTypeCount() {
            return MAX;
        }

        @Override
        public int getCount() {
            return data.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only types 0 and 1 have a case; each passes its own row layout and the type to
            // ViewHolder.get and then sets the message text.
            ViewHolder viewholder = null;
            int type = data.get(position).getType();
            switch (type) {
                case 0:
                    viewholder = ViewHolder.get(ChatingActivity.this, convertView, parent, R.layout.chating_sending_listview_item, position,type);
                    viewholder.setText(R.id.tv_chating_text, data.get(position).getContent());
                    break;
                case 1:
                    viewholder = ViewHolder.get(ChatingActivity.this, convertView, parent, R.layout.chating_incoming_listview_item, position,type);
                    viewholder.setText(R.id.tv_chating_text, data.get(position).getContent());
                    break;
            }
            return viewholder.getConvertView();
        }
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.tv_chating_send:
            String text = etContent.getText().toString();
            // The box is cleared even when the text is empty; only the exact empty string is
            // skipped, so text made only of spaces is still sent.
            etContent.setText("");
            if(!text.equals("")){
                send(text);
            }
            break;
        }
    }

    private void send(String text) {
        // Typed messages are always type 0, so they use the sending row layout.
        ChatingItemBean bean = new ChatingItemBean();
        bean.setContent(text);
        bean.setType(0);
        data.add(bean);
        // Before the worker thread has created the adapter, the row waits in data until it does.
        if(adp!=null){
            adp.notifyDataSetChanged();
        }
        lv.setSelection(data.size()-1);//滚动到最下面
    }
}
