/*
 * Stand-in for the Android support library's LinearLayoutManager (not served by any registry
 * here): one column.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
        super(1);
    }
}
