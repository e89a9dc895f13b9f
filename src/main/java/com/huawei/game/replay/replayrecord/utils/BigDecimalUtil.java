package com.huawei.game.replay.replayrecord.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact float arithmetic for video sizes: division keeps 4 decimals (half up), 0 for a zero
 * divisor.
 */
public final class BigDecimalUtil {
    private static final int SCALE = 4;

    private BigDecimalUtil() {
    }

    public static float div(float dividend, float divisor) {
        if (divisor == 0) {
            return 0;
        }
        return new BigDecimal(Float.toString(dividend))
                .divide(new BigDecimal(Float.toString(divisor)), SCALE, RoundingMode.HALF_UP).floatValue();
    }

    public static float mul(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }
}
