package com.syrefen.oxplayer.util;

import java.util.Locale;

/**
 * Text forms of durations and file sizes as the lists and the player show them.
 */
public class FormatUtils {

    /** "mm:ss" under an hour, "h:mm:ss" from an hour on. */
    public static String formatDuration(long ms) {
        // Milliseconds are cut off, not rounded: 999 ms gives "00:00".
        long seconds = ms / 1000;
        // For example 36125000 ms is 36125 s: 10 hours, then 125 s left as 2 minutes and 5
        // seconds.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * One decimal and a unit, for example "1.5 MB". si counts in steps of 1000 (kB, MB, GB),
     * otherwise in steps of 1024 (KiB, MiB, GiB). Less than one step is shown as "N B".
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        // exp counts whole unit steps: 1500000 with si gives log1000 of about 2.06, so exp is 2,
        // the prefix "M" and 1500000 / 1000000 gives "1.5 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp is at least 1 here because bytes reached unit, so charAt(exp - 1) starts at k.
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
