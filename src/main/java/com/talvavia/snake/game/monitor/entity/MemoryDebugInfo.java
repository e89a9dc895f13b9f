/*
 * Converts an Android Debug.MemoryInfo into nine per-category figures divided by 1024, turning the
 * kB values into the megabytes that toString labels with M. On API 23 and up it reads named
 * summary stats through getMemoryStat; below that it calls the matching getSummary methods by
 * reflection. getTotal adds PSS and swap.
 */
package com.talvavia.snake.game.monitor.entity;

import android.os.Build;
import android.os.Debug;

import androidx.annotation.RequiresApi;

import com.talvavia.snake.lib.util.other.ReflectionHelper;

public class MemoryDebugInfo {
    /**
     * The proportional set size for the Dalvik heap.
     */
    private static final String JAVA_HEAP = "summary.java-heap";

    /**
     * Keys for Debug.MemoryInfo.getMemoryStat, one per field below, read in the same order in both
     * branches of toMemoryInfo.
     */
    private static final String NATIVE_HEAP = "summary.native-heap";

    private static final String CODE = "summary.code";

    private static final String STACK = "summary.stack";

    private static final String GRAPHICS = "summary.graphics";

    private static final String PRIVATE_OTHRE = "summary.private-other";

    private static final String SYSTEM = "summary.system";

    private static final String TOTAL_PSS = "summary.total-pss";

    private static final String TOTAL_SWAP = "summary.total-swap";

    /**
     * Invokes the named no-argument method on info through ReflectionHelper. A null result counts
     * as 0; a non-null one is unboxed as an int and divided by 1024, so 20480 becomes 20.0.
     */
    private static float getMemoryStatReflect(Debug.MemoryInfo info, String methodName) {
        Object memory = ReflectionHelper.invokeMethod(info, Debug.MemoryInfo.class, methodName);
        return 1f * (memory != null ? (int) memory : 0) / 1024;
    }

    public static MemoryDebugInfo toMemoryInfo(Debug.MemoryInfo memoryInfo) {
        MemoryDebugInfo info = new MemoryDebugInfo();
        // Build.VERSION_CODES.M is API 23, the level getMemoryStat needs, matching the RequiresApi
        // on getMemoryStat.
        if (Build.VERSION.SDK_INT >= 23) {
            info.java_heap = getMemoryStat(memoryInfo, JAVA_HEAP);
            info.native_heap = getMemoryStat(memoryInfo, NATIVE_HEAP);
            info.code = getMemoryStat(memoryInfo, CODE);
            info.stack = getMemoryStat(memoryInfo, STACK);
            info.graphics = getMemoryStat(memoryInfo, GRAPHICS);
            info.other = getMemoryStat(memoryInfo, PRIVATE_OTHRE);
            info.system = getMemoryStat(memoryInfo, SYSTEM);
            info.total_pss = getMemoryStat(memoryInfo, TOTAL_PSS);
            info.total_swap = getMemoryStat(memoryInfo, TOTAL_SWAP);
        } else {
            info.java_heap = getMemoryStatReflect(memoryInfo, "getSummaryJavaHeap");
            info.native_heap = getMemoryStatReflect(memoryInfo, "getSummaryNativeHeap");
            info.code = getMemoryStatReflect(memoryInfo, "getSummaryCode");
            info.stack = getMemoryStatReflect(memoryInfo, "getSummaryStack");
            info.graphics = getMemoryStatReflect(memoryInfo, "getSummaryGraphics");
            info.other = getMemoryStatReflect(memoryInfo, "getSummaryPrivateOther");
            info.system = getMemoryStatReflect(memoryInfo, "getSummarySystem");
            info.total_pss = getMemoryStatReflect(memoryInfo, "getSummaryTotalPss");
            info.total_swap = getMemoryStatReflect(memoryInfo, "getSummaryTotalSwap");
        }
        return info;
    }

    /**
     * Parses the stat string as an int and scales it by 1/1024. A null or non-numeric stat makes
     * Integer.parseInt throw NumberFormatException, which propagates to the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static float getMemoryStat(Debug.MemoryInfo info, String key) {
            return Integer.parseInt(info.getMemoryStat(key)) * 1f / 1024;
    }

    /**
     * Sizes in megabytes after the 1/1024 scaling; all stay 0 until toMemoryInfo fills them.
     */
    public float java_heap;
    public float native_heap;
    public float code;
    public float stack;
    public float graphics;
    public float other;
    public float system;
    public float total_pss;
    public float total_swap;

    /**
     * Sum of proportional set size and swap; for example, 120.5 and 10.0 give 130.5.
     */
    public float getTotal() {
        return total_pss + total_swap;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MemoryDebugInfo{");
        sb.append("java_heap=").append(java_heap).append("M");
        sb.append(", native_heap=").append(native_heap).append("M");
        sb.append(", code=").append(code).append("M");
        sb.append(", stack=").append(stack).append("M");
        sb.append(", graphics=").append(graphics).append("M");
        sb.append(", other=").append(other).append("M");
        sb.append(", system=").append(system).append("M");
        sb.append(", total_pss=").append(total_pss).append("M");
        sb.append(", total_swap=").append(total_swap).append("M");
        sb.append('}');
        return sb.toString();
    }
}
