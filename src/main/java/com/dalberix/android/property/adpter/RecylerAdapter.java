/*
 * Shows a list of bitmaps as image rows in a RecyclerView. A tap on a row opens ShowImageActivity
 * with the imgUrl entry at the same index, flagged as local. A long press forwards the row index
 * to an optional OnItemLongClickListener. deleteItem removes a bitmap and rebinds the whole list.
 */
package com.dalberix.android.property.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.activity.ShowImageActivity;

import java.util.ArrayList;
import java.util.List;

public class RecylerAdapter extends RecyclerView.Adapter<RecylerAdapter.ViewHolder>{

	private RecyclerView rv;
	private Context context;
	private List<String> imgUrl;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is stored by reference rather than copied, so changes the caller makes to
	 * it appear here after the next notify.
	 */
	ArrayList<Bitmap> data = new ArrayList<Bitmap>();
	private OnItemLongClickListener listener;
	private boolean flag = true;

	public RecylerAdapter(ArrayList<Bitmap> data, Context context,
			RecyclerView rv) {
		this.data = data;
		this.rv = rv;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only this constructor sets imgUrl, so the three-argument form leaves taps doing nothing.
	 */
	public RecylerAdapter(ArrayList<Bitmap> data, Context context,
			RecyclerView rv, List<String> imgUrl) {
		this.data = data;
		this.rv = rv;
		this.context = context;
		this.imgUrl = imgUrl;
		mInflater = LayoutInflater.from(context);
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebinding every row re-captures each row's position in its handlers, so later taps and long
	 * presses report the new indexes. An index outside 0..size-1 makes ArrayList.remove throw.
	 */
	public void deleteItem(int index) {
		data.remove(index);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		System.out.println("onBindViewHolder : position = " + position);
		Bitmap bitmap = data.get(position);
		holder.iv.setImageBitmap(bitmap);

		holder.itemView.setClickable(true);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built without local paths (three-argument constructor), there is no file to show.
				if (imgUrl == null) {
					return;
				}
				Intent intent = new Intent(context, ShowImageActivity.class);
				// The bound position indexes imgUrl as well as data; for example, the second
				// bitmap opens imgUrl.get(1).
				intent.putExtra("data", imgUrl.get(position));
				intent.putExtra("isLocal", true);
				context.startActivity(intent);
			}
		});
		
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(listener!=null){
					listener.onItemLongClick(v, position);
				}
				// Returning true consumes the long press even when no listener is set, so the
				// row's click handler does not also fire.
				return true;
			}
		});
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		// The row is inflated with a null parent, so the layout params on the XML root are not
		// applied to it.
		View v = mInflater.inflate(R.layout.home_fragment_expand_footview_item1, null);
		ViewHolder holder = new ViewHolder(v);
		holder.iv = (ImageView) v.findViewById(R.id.iv_service_gvitem);
		return holder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv;

		public ViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * 长按事件
	 * 
	 */
	public interface OnItemLongClickListener {
		/**
		 * index is the bound position of the pressed row, in the same numbering that deleteItem
		 * expects.
		 */
		void onItemLongClick(View v, int index);
	}

}
