/*
 * Holds memory-release callbacks; doGc calls each in registration order, then requests System.gc.
 */
package com.talvavia.snake.system.gc;

import java.util.ArrayList;
import java.util.List;

public final class SkGCSystem {

    private static final List<IMemGC> sMemList = new ArrayList<>();

    public static void doGc() {
        try {
            for (IMemGC memGC : sMemList) {
                memGC.onGC();
            }
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void register(IMemGC memGC) {
        // Null and, by equals, duplicate callbacks are ignored.
        if (memGC != null && !sMemList.contains(memGC)) {
            sMemList.add(memGC);
        }
    }

}
