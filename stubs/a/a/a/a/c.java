/*
 * Stand-in for the crash reporter's entry point (a crash-reporting service, not rebuilt): it
 * keeps the context and kits it is started with and gives a logger that writes to the log.
 */
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {

    private static final l LOGGER = new l();
    private static c instance;

    final Context context;
    final com.a.a.a_2[] kits;

    private c(Context context, com.a.a.a_2[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static c a(Context context, com.a.a.a_2... kits) {
        instance = new c(context.getApplicationContext(), kits);
        return instance;
    }

    public static l h() {
        return LOGGER;
    }

    /** The logger. */
    public static class l {
        public void a(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
