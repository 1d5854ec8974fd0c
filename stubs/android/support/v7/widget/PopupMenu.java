/*
 * Stand-in for the Android support library's PopupMenu (not served by any registry here): the
 * framework's PopupMenu under the support name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
