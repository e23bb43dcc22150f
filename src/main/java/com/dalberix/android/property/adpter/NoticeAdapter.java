/*
 * Turns a list of notices into rows showing a title, date and text, with a background that marks
 * unread ones. getView reuses the row's tagged ViewHolder and looks up the notice through getItem.
 * The image grid in each row is hidden on every bind.
 */
package com.dalberix.android.property.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.bean.Notice;
import com.dalberix.android.property.ui.MyGridView;
import com.dalberix.android.property.util.StringUtils;

import java.util.List;

/**
 * 通知公告adapter
 */
public class NoticeAdapter extends BaseAdapter {
    private static final String TAG = "NoticeAdapter";

    private Context mContext;
    private List<Notice> mList;

    public NoticeAdapter(Context context, List<Notice> list) {
        super();
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the XML root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.community_notice_item, null);
            holder = new ViewHolder();
            holder.item = convertView.findViewById(R.id.item_notice);
            holder.title = (TextView) convertView.findViewById(R.id.tv_notice_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_notice_content);
            holder.imgs = (MyGridView) convertView.findViewById(R.id.gv_notice_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the list element at this position, cast back to Notice.
        Notice notice = (Notice) getItem(position);

        // isread 0 uses the unread background, and any other value uses the read one. Both
        // branches set it, so a recycled row never keeps the wrong state.
        int isRead = notice.getIsread();
        if (isRead == 0) {
            holder.item.setBackgroundResource(R.drawable.bg_notice_unread);
        } else {
            holder.item.setBackgroundResource(R.drawable.bg_notice_read);
        }

        holder.title.setText(notice.getTitle());
        String strTime = notice.getCreatetime();
        // Only the first 10 characters of a time longer than 10 are shown. Otherwise the time is
        // shown as it is, so a recycled row never keeps the previous notice's date.
        if (StringUtils.isNotBlank(strTime) && strTime.length() > 10) {
            holder.time.setText(strTime.substring(0, 10));
        } else {
            holder.time.setText(strTime);
        }
        holder.content.setText(notice.getStrContent());
        // Hidden on every bind, so the grid stays gone even in a reused row.
        holder.imgs.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Tagged on the row view, so getView finds its views without repeated lookups.
     */
    class ViewHolder {
        View item;
        TextView title;
        TextView time;
        TextView content;
        MyGridView imgs;    // 通知公告图片
    }
}
