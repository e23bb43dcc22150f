/*
 * Base for list adapters whose rows use several layouts. Subclasses choose a type for each item
 * with getType and build or reuse the row in getMutilView. getView always passes a null holder to
 * getMutilView and returns that holder's convert view.
 */
package com.dalberix.android.property.adpter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/***
 * 多种类型布局使用的ListView的adapter
 *
 */
public abstract class ComMutiTypeListViewAdp<T> extends BaseAdapter {

  private int max;
  private List<T> data;

  /**
   * typeMax is reported as getViewTypeCount, so every getType result must lie between 0 and
   * typeMax - 1. For example, typeMax 2 allows types 0 and 1.
   */
  public ComMutiTypeListViewAdp(List<T> listTemp, int typeMax) {
    data = listTemp;
    max = typeMax;
  }

  @Override
  public int getItemViewType(int position) {
    return getType(position, getItem(position));
  }

  public abstract int getType(int position, T t);

  @Override
  public int getViewTypeCount() {
    return max;
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public T getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Because the holder passed in is always null, the subclass must fetch or create the holder
    // from convertView itself.
    ViewHolder viewholder = getMutilView(null, getItem(position), position, convertView, parent);
    return viewholder.getConvertView();
  }

  /**
   * 根据不同类型初始化不同的布局
   * 
   * Returns the row's holder, whose convert view getView shows.
   */
  public abstract ViewHolder getMutilView(ViewHolder viewholder, T item,
      int position, View convertView, ViewGroup parent);

}
