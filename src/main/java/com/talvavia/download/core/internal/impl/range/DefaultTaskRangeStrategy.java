/*
 * Picks how many ranges a download is split into from its byte length. The count grows with size,
 * from one range below 1 MiB to five at 100 MiB and above.
 */
package com.talvavia.download.core.internal.impl.range;

import com.talvavia.download.core.internal.ITaskRangeStrategy;

/**
 * description：默认任务拆块策略
 */
public class DefaultTaskRangeStrategy implements ITaskRangeStrategy {
    private static final long SIZE_1M = 1024 * 1024;
    private static final long SIZE_5M = 5 * SIZE_1M;
    private static final long SIZE_50M = 50 * SIZE_1M;
    private static final long SIZE_100M = 100 * SIZE_1M;

    @Override
    public int getRangeCount(long length) {
        // 5 is kept for 100 MiB and larger. For example, 30 MiB is not under 5 MiB but is under 50
        // MiB, so it gets 3. Zero or negative lengths give 1.
        int count = 5;
        if (length < SIZE_1M) {
            // < 1M
            count = 1;
        } else if (length < SIZE_5M) {
            // 1M - 5M
            count = 2;
        } else if (length < SIZE_50M) {
            // 5M - 50M
            count = 3;
        } else if (length < SIZE_100M) {
            // 50M - 100M
            count = 4;
        }
        return count;
    }
}
