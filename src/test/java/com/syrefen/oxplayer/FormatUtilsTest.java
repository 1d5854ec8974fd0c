/*
 * Checks the boundaries where formatDuration gains an hour field and formatSize moves to the next
 * unit.
 */
package com.syrefen.oxplayer;

import com.syrefen.oxplayer.util.FormatUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormatUtilsTest {

    @Test
    public void durationGainsHoursFromOneHour() {
        assertEquals("00:00", FormatUtils.formatDuration(999));
        assertEquals("59:59", FormatUtils.formatDuration(3599999));
        assertEquals("1:00:00", FormatUtils.formatDuration(3600000));
        // 36125000 ms is 36125 s: 10 hours with 125 s left, which is 2 minutes and 5 seconds.
        assertEquals("10:02:05", FormatUtils.formatDuration(36125000));
    }

    @Test
    public void sizeStepsAtTheUnit() {
        assertEquals("999 B", FormatUtils.formatSize(999, true));
        assertEquals("1.0 kB", FormatUtils.formatSize(1000, true));
        assertEquals("1.5 MB", FormatUtils.formatSize(1500000, true));
        assertEquals("1023 B", FormatUtils.formatSize(1023, false));
        assertEquals("1.0 KiB", FormatUtils.formatSize(1024, false));
        // 2^31 bytes: log base 1024 is 3.1, so exp is 3, the prefix is "Gi", and 2^31 / 1024^3
        // gives 2.0.
        assertEquals("2.0 GiB", FormatUtils.formatSize(2147483648L, false));
    }
}
