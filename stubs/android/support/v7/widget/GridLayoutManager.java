/*
 * Stand-in for the Android support library's GridLayoutManager (not served by any registry here):
 * spanCount columns.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(spanCount);
    }
}
