/*
 * Fills a home-screen grid from parallel arrays of image ids and names, with one cell per name.
 * Each getView gets a holder through ViewHolder.get and sets the cell height to a quarter of the
 * grid's current width.
 */
package com.dalberix.android.property.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dalberix.android.property.R;

/***
 * 首页GridView的Adapter
 * 
 *
 */
public class GridViewAdpter extends BaseAdapter {
  private GridView mGridView;
  private Context context;
  /**
   * Needs at least as many entries as tvName, since getCount counts tvName and each position
   * indexes both arrays.
   */
  private int[] imageId;
  private String[] tvName;
  private int mHeight;
  private int mLine;
  /**
   * Items per line; it is 3 unless the five-argument constructor sets it.
   */
  private int number = 3;

  public GridViewAdpter(Context context, GridView mGridView, int[] imageId,
      String[] tvName) {
    super();

    this.context = context;
    this.mGridView = mGridView;
    this.imageId = imageId;
    this.tvName = tvName;
  }

  public GridViewAdpter(Context context, GridView mGridView, int[] imageId,
      String[] tvName, int number) {
    this(context, mGridView, imageId, tvName);
    this.number = number;
  }

  @Override
  public int getCount() {
    return tvName.length;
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
    ViewHolder viewHolder = getViewHolder(position, convertView, parent);
    mLine = getCount() / number;

    // A 1080-pixel-wide grid gives 270-pixel cells. Before the grid is laid out its width is 0,
    // which gives zero-height cells.
    mHeight = mGridView.getWidth() / 4;

    View itemView = viewHolder.getConvertView();
    ViewGroup.LayoutParams mLayoutParams = itemView.getLayoutParams();
    // Edits the item view's existing layout params in place, so the view must already have params
    // from the layout.
    mLayoutParams.height = mHeight;

    viewHolder.setText(R.id.tv_service_gvitem, tvName[position]);

    viewHolder
        .setImageResource(R.id.iv_service_gvitem, imageId[position]);
    return itemView;
  }

  private ViewHolder getViewHolder(int position, View convertView,
      ViewGroup parent) {
    return ViewHolder.get(context, convertView, parent,
        R.layout.home_fragment_expand_headview_item2, position, 0);
  }

}
