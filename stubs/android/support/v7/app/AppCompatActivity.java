/*
 * Stand-in for the Android support library's AppCompatActivity (not served by any registry here):
 * only the members the app calls, handing on to the framework's Activity, action bar and
 * fragment manager.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /**
     * The framework FragmentManager here, not the support library's.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
