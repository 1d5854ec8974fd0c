/*
 * Stand-in for the Android support library's Fragment (not served by any registry here): the
 * framework's Fragment under the support name, so getActivity, getArguments, setArguments and
 * getFragmentManager work as the framework's.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
