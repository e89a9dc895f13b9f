/*
 * Contract for writing one block's bytes to storage. A Factory opens a stream for each block
 * entity; seek positions it, write copies a slice of an array, and flushAndSync and close finish
 * the output.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.BlockEntity;

import java.io.IOException;

public interface ITaskOutputStream {
    void close() throws IOException;

    /**
     * flush and sync
     */
    void flushAndSync() throws IOException;

    void seek(long offset) throws IOException;

    void write(@NonNull byte[] bytes, int offset, int len) throws IOException;

    interface Factory {
        <BEntity extends BlockEntity> ITaskOutputStream create(@NonNull BEntity blockEntity) throws IOException;
    }
}
