/*
 * Writes download blocks through a content Uri. The factory creates the block's temp file, turns
 * it into a Uri and opens a read-write descriptor from the app's ContentResolver. Writes pass
 * through a BufferedOutputStream sized by the entity's write buffer, while seek moves the position
 * of the underlying FileChannel. flushAndSync pushes buffered bytes out and forces them to the
 * device, and close releases the stream layers before the descriptor.
 */
package com.talvavia.download.core.internal.impl.io;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.talvavia.download.core.BlockEntity;
import com.talvavia.download.core.internal.ITaskOutputStream;
import com.talvavia.download.core.utils.InnerFileUtils;
import com.talvavia.download.core.utils.InnerUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * description：uri通用任务输出流
 */
public class UriTaskOutputStream implements ITaskOutputStream {
    final private BufferedOutputStream mOut;
    final private FileOutputStream mFos;
    final private ParcelFileDescriptor mPdf;
    final private FileChannel mChannel;

    @SuppressWarnings("resource")
    public UriTaskOutputStream(@NonNull Uri uri, int bufferSize) throws IOException {
        // InnerUtils must be initialized first, because getApp returns null before init.
        mPdf = InnerUtils.getApp().getContentResolver().openFileDescriptor(uri, "rw");

        // openFileDescriptor can return null; this is turned into FileNotFoundException so callers
        // only see IOExceptions.
        if (mPdf == null) {
            throw new FileNotFoundException("uri'" + uri + "'对应的文件描述符获取失败");
        }

        mFos = new FileOutputStream(mPdf.getFileDescriptor());
        // The channel shares its file position with mFos, so positioning it also moves where mFos
        // writes.
        mChannel = mFos.getChannel();
        mOut = new BufferedOutputStream(mFos, bufferSize);
    }

    @Override
    public void close() throws IOException {
        // 先关闭缓冲流，使缓冲区中的数据写入文件
        mOut.close();
        mFos.close();
        // The descriptor is closed last because both streams write through it.
        mPdf.close();
    }

    @Override
    public void flushAndSync() throws IOException {
        mOut.flush();
        // sync blocks until the written bytes reach the storage device.
        mPdf.getFileDescriptor().sync();
    }

    @Override
    public void seek(long offset) throws IOException {
        // Bytes still held in mOut's buffer are written wherever the channel position is when they
        // get flushed.
        mChannel.position(offset);
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        mOut.write(b, off, len);
    }

    public static class Factory implements ITaskOutputStream.Factory {

        @Override
        public <BEntity extends BlockEntity> ITaskOutputStream create(@NonNull BEntity entity) throws IOException {
            String fileTempPath = entity.getFileTempPath();
            final File file = new File(fileTempPath);
            if (!InnerFileUtils.createFileIfNotExists(file)) {
                throw new IOException("目标文件创建失败, fileTempPath=" + fileTempPath);
            }
            Uri uri = InnerFileUtils.fileToUri(file);
            // A null Uri means no content Uri could be produced for the file.
            if (uri == null) {
                throw new IOException("文件uri获取失败, fileTempPath=" + fileTempPath);
            }
            // The entity's write buffer sets the BufferedOutputStream size.
            return new UriTaskOutputStream(uri, entity.getWriteBuffer());
        }
    }
}
