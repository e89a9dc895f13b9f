/*
 * Pins the exact text StringUtil gives for a byte size and for a distance, each with two decimals.
 */
package com.talvavia.snake.lib.util.string;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** StringUtil's display formats. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilTest {

    @Test
    public void megabytesShowTheirTwoDecimals() {
        // 1.5 MB and 1.05 MB
        assertEquals("1.50MB", StringUtil.convertByteToString(1024L * 1024 * 3 / 2));
        // 1024*1024*105 is 110100480, and long division by 100 truncates it to 1101004, just under
        // an exact 1.05 MB; the extra byte puts it just above, so truncating and rounding formats
        // both give 1.05.
        assertEquals("1.05MB", StringUtil.convertByteToString(1024L * 1024 * 105 / 100 + 1));
    }

    @Test
    public void aRoundDistanceIsNotRoundedUp() {
        // 1100 divided by 1000 is exactly 1.1, so any rounding up would show in the second
        // decimal.
        assertEquals("1.10km", StringUtil.convertDistanceToDisplay(1100));
    }
}
