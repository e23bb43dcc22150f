/*
 * Shows an array of strings as a RecyclerView list with one TextView row per entry.
 * onCreateViewHolder inflates a row and caches its TextView in the holder, and onBindViewHolder
 * fills it by position. An optional listener, set through setOnItemClickLitener, is told which row
 * was tapped.
 */
package com.dalberix.android.property.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberix.android.property.R;

    public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * Backing data is read by index in onBindViewHolder and by length in getItemCount, so it
         * must not be null.
         */
        String[] strList;

        Context context;

        LayoutInflater inflate;

        public RecycleAdapter(Context contexts,String[] strList){

            this.strList=strList;

            this.context=contexts;

            // The inflater is built once here and reused for every row that onCreateViewHolder
            // creates.
            inflate=LayoutInflater.from(contexts);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // 　　　　　打气筒选择想要绘制的样式

            View view=inflate.inflate(R.layout.around_shop_title_item, parent, false);

            ViewHolder viewHolder=new ViewHolder(view);

            // The TextView is looked up once per created holder, so rebinding a recycled row needs
            // no further findViewById.
            viewHolder.tv=(TextView) view.findViewById(R.id.tv_shop_title);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ViewHolder myHolder = (ViewHolder) holder;

//      tv进行赋值

            myHolder.tv.setText(strList[position]);
//		添加点击事件
            if (mOnItemClickLitener != null) {
                // The click handler is attached only if a listener was set before this row was
                // bound; rows bound earlier get none until they are bound again.
                myHolder.tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Reports the bound position, which is the index into strList; for
                        // example, tapping the third entry passes 2.
                        mOnItemClickLitener.onItemClick(v, position);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {

            return strList.length;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView)
            {
                super(itemView);
            }

            TextView tv;

        }
//		自定义点击事件
        private OnItemClickLitener mOnItemClickLitener;
//      定义点击事件的接口
        public interface OnItemClickLitener {

//		View的对象为当前item的视图，position为点击item的索引值
            void onItemClick(View view, int position);

        }
        /**
         * Call this before the list is shown so that every row gets the click handler when it is
         * first bound.
         */
        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
        {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

}
