package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for the Android recyclerview v7 library (not served): the direction a RecyclerView lines up its items. */
public class LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    int mOrientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * No check here; the real one rejects other values.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
