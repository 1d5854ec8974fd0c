/*
 * Stand-in for the Android support library's Toolbar (not served by any registry here): the
 * framework's Toolbar under the support name, inflatable from a layout.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
