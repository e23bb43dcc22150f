package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the Android recyclerview v7 library (not served): holds every item of its adapter in
 * a LinearLayout, in the layout manager's orientation, inside a scroll view of that direction.
 */
public class RecyclerView extends FrameLayout {
    private LinearLayoutManager mLayout;
    private Adapter<ViewHolder> mAdapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        mLayout = layout;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        mAdapter = (Adapter<ViewHolder>) adapter;
        adapter.mView = this;
        // items are bound on the next pass, as the real one binds them at layout
        post(new Runnable() {
            @Override
            public void run() {
                fill();
            }
        });
    }

    void fill() {
        removeAllViews();
        // Without a layout manager this throws; the real view logs and skips layout.
        boolean horizontal = mLayout.mOrientation == LinearLayoutManager.HORIZONTAL;
        FrameLayout scroll = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(mLayout.mOrientation);
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // The view type is always 0; getItemViewType cannot be overridden here.
            ViewHolder holder = mAdapter.onCreateViewHolder(list, 0);
            mAdapter.onBindViewHolder(holder, i);
            list.addView(holder.itemView);
        }
        scroll.addView(list);
        addView(scroll);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView mView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mView != null) {
                mView.fill();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
