/*
 * Maps a total content length to a block count of at least 1.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.IntRange;

public interface ITaskRangeStrategy {
    /**
     * 根据文件总大小，返回拆分分块的数量
     */
    @IntRange(from = 1)
    int getRangeCount(long contentLength);
}
