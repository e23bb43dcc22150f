/*
 * Shows users, each with an avatar and a name, in a RecyclerView. onCreateViewHolder looks up the
 * image and text views, and onBindViewHolder fills them. A click callback, if one is set, is
 * attached to each row as it is bound and reports the row's view and position.
 */
package com.dalberix.android.property.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.util.StringUtils;

import java.util.List;

/***
 * 外出业主的信息
 * 
 *
 */
public class MyRecyerViewAdp extends RecyclerView.Adapter<MyRecyerViewAdp.ViewHolder>
{
  /**
   * The tv and iv fields are filled by onCreateViewHolder, not by this constructor.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder
  {
    TextView tv;
    ImageView iv;

    public ViewHolder(View view)
    {
      super(view);
    }
  }

  private List<User> data;
  private LayoutInflater mInflater;
  private RecyclerView rv;
  private Context context;
  private boolean flag = true;

  public MyRecyerViewAdp(Context context, List<User> data, RecyclerView rv)
  {
    this.data = data;
    this.context = context;
    this.rv = rv;
    mInflater = LayoutInflater.from(context);
  }

  public static interface OnItemClickLitener
  {
    void onItemClick(View view, int position);
  }

  private OnItemClickLitener mOnItemClickLitener;

  /**
   * Only rows bound after this call get a click handler, because binding is where the handler is
   * attached.
   */
  public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
  {
    this.mOnItemClickLitener = mOnItemClickLitener;
  }

  @Override
  public int getItemCount()
  {
    return data.size();
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int postion)
  {
    final User bean = data.get(postion);
    // A blank head URL shows the default avatar, which also clears any image a recycled holder
    // still holds.
    if (StringUtils.isNotBlank(bean.getHead())) {
      AppContext.loadImageWithDefault(holder.iv, bean.getHead());
    } else {
      holder.iv.setImageResource(R.drawable.ic_default_avatar);
    }
    holder.tv.setText(bean.getOwnename());

    if (mOnItemClickLitener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The position reported is the one captured when the row was bound.
          mOnItemClickLitener.onItemClick(holder.itemView, postion);
        }
      });

    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup group, final int viewType)
  {
    // Every row inflates the same layout whatever the viewType, and with a null parent.
    View view = mInflater.inflate(
        R.layout.home_fragment_expand_footview_item1, null);
    ViewHolder holder = new ViewHolder(view);
    holder.iv = (ImageView) view.findViewById(R.id.iv_service_gvitem);
    holder.tv = (TextView) view.findViewById(R.id.tv_service_gvitem);
    return holder;
  }

}
