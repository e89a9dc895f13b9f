/*
 * Keeps one static, process-wide registry from an int command code to the IDataProcessor that
 * handles it. register replaces any processor already under that code, and get returns null when
 * none is registered.
 */
package com.talvavia.snake.net.tcp.socket.internal;

import android.util.SparseArray;

import androidx.annotation.Nullable;

public final class DataProcessorServer {
    private static SparseArray<IDataProcessor> mProcessor = new SparseArray<>();

    @Nullable
    public static IDataProcessor get(int cmd) {
        synchronized (mProcessor) {
            return mProcessor.get(cmd);
        }
    }

    public static void register(int cmd, IDataProcessor processor) {
        synchronized (mProcessor) {
            mProcessor.put(cmd, processor);
        }
    }

    public static void unregister(int cmd) {
        synchronized (mProcessor) {
            mProcessor.remove(cmd);
        }
    }
}
