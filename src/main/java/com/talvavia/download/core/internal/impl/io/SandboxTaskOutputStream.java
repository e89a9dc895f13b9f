/*
 * Writes download blocks into a local temp file by random access. The factory makes sure the
 * block's temp file exists, then opens it read-write so a block can seek to its own offset and
 * write there. Writes go straight to the RandomAccessFile, and close releases the file.
 */
package com.talvavia.download.core.internal.impl.io;

import androidx.annotation.NonNull;

import com.talvavia.download.core.BlockEntity;
import com.talvavia.download.core.internal.ITaskOutputStream;
import com.talvavia.download.core.utils.InnerFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * description：沙盒环境下通用任务写入流
 */
public class SandboxTaskOutputStream implements ITaskOutputStream {
    private final RandomAccessFile mRaf;

    public SandboxTaskOutputStream(@NonNull String fileTempPath) throws IOException {
        // Mode "rw" creates the file if it is missing and keeps existing content, so bytes already
        // written by other blocks are not truncated.
        this.mRaf = new RandomAccessFile(new File(fileTempPath), "rw");
    }

    @Override
    public void close() throws IOException {
        mRaf.close();
    }

    /**
     * Does nothing here because RandomAccessFile writes are unbuffered, so there is no pending
     * data to flush.
     */
    @Override
    public void flushAndSync() throws IOException {

    }

    @Override
    public void seek(long offset) throws IOException {
        mRaf.seek(offset);
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        mRaf.write(b, off, len);
    }

    public static class Factory implements ITaskOutputStream.Factory {

        @Override
        public <BEntity extends BlockEntity> ITaskOutputStream create(@NonNull BEntity entity) throws IOException {
            String fileTempPath = entity.getFileTempPath();
            // Fails early with an IOException when the temp file cannot be created, before any
            // stream is opened.
            if (!InnerFileUtils.createFileIfNotExists(new File(fileTempPath))) {
                throw new IOException("临时文件创建失败, fileTempPath=" + fileTempPath);
            }
            return new SandboxTaskOutputStream(fileTempPath);
        }
    }
}
