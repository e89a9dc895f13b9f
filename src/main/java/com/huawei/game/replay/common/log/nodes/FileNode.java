/*
 * Writes log lines to a rotating set of files in one directory. init resolves the directory from
 * LogParam and lists the existing files named prefix-index-pid.log. It then opens a new file with
 * the next index and deletes the oldest extras. println appends each line and runs the same
 * rotation when the current file would pass the size limit. mLogDir, mLogFile and mIsOk are shared
 * state that init sets and println reads, so init must run first. A failed directory setup or a
 * failed write leaves mIsOk false, and println then writes nothing.
 */
package com.huawei.game.replay.common.log.nodes;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.game.replay.common.log.LogNode;
import com.huawei.game.replay.common.log.LogParam;
import com.huawei.secure.android.common.util.SafeString;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FileNode implements LogNode {
    public static final String TAG = FileNode.class.getSimpleName();

    /**
     * Prefix of a logDir that mapLogDir resolves against the app's internal files directory.
     */
    public static final String FILES_DIR = "/FilesDir/";

    /**
     * Prefix of a logDir that mapLogDir resolves against the app's external files directory.
     */
    public static final String EXT_FILES_DIRS = "/ExternalFilesDirs/";

    /**
     * Separator between prefix, index and pid in file names, and also the pattern LogFile.parse
     * splits on; a prefix that contains '-' yields more than three parts, so such files are never
     * parsed back.
     */
    public static final String SPLIT_REGEX = "-";

    public String mFilePrefix;

    /**
     * Number of parsed log files left after each rotation; delLogFile deletes the lowest indexes
     * beyond it.
     */
    public int mFileCount;

    /**
     * Limit compared in println against the current file length plus the length of the next line.
     */
    public int mFileSize;

    public File mLogDir;

    /**
     * File currently appended to; newLogFile replaces it on each rotation.
     */
    public LogFile mLogFile;

    /**
     * True only after init found or created the directory and while each write succeeds; println
     * does nothing once it is false.
     */
    public boolean mIsOk;

    /**
     * Closes the stream if present and logs an IOException instead of throwing it, so cleanup in a
     * finally block cannot replace the write result.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "Exception when closing the closeable.");
            }
        }
    }

    /**
     * Collects the regular files in dir whose names parse as log files, sorted by ascending index
     * so the oldest come first and the newest last.
     */
    public static List<LogFile> getLogFileList(final File dir) {
        final List<LogFile> list = new ArrayList<LogFile>();

        // The filter is used only to fill the list; it returns false, so listFiles builds no array
        // of its own.
        dir.listFiles((parent, fileName) -> {
            if (new File(parent, fileName).isFile()) {
                final LogFile logFile = LogFile.parse(parent, fileName);

                if (logFile != null) {
                    list.add(logFile);
                }
            }

            return false;
        });

        // Indexes parsed from names split on '-' cannot carry a minus sign, so they are
        // non-negative and this subtraction cannot overflow.
        Collections.sort(list, (logFile1, logFile2) -> logFile1.index - logFile2.index);
        return list;
    }

    /**
     * Maps a logical path to a real directory: "/FilesDir/logs" drops its 10-character prefix and
     * becomes logs under getFilesDir(), "/ExternalFilesDirs/logs" becomes logs under the external
     * files dir, and any other string is used as a path. Returns null when the chosen app
     * directory is unavailable, and init treats that as failure.
     */
    public static File mapLogDir(final Context context, final String logDir) {
        if (logDir.startsWith(FILES_DIR)) {
            final File filesDir = context.getFilesDir();
            if (filesDir != null) {
                return new File(filesDir, SafeString.substring(logDir, FILES_DIR.length()));
            }
            return null;
        } else if (logDir.startsWith(EXT_FILES_DIRS)) {
            final File extFilesDir = context.getExternalFilesDir(null);
            if (extFilesDir != null) {
                return new File(extFilesDir,
                        SafeString.substring(logDir, EXT_FILES_DIRS.length()));
            }
            return null;
        } else {
            return new File(logDir);
        }
    }

    /**
     * Appends content as UTF-8 to the end of file, creating the file if it is absent. An
     * IOException is logged and returns false, which println stores in mIsOk.
     */
    public static boolean writeFile(final File file, final String content) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        OutputStreamWriter osw = null;

        try {
            fos = new FileOutputStream(file, true);
            bos = new BufferedOutputStream(fos);
            osw = new OutputStreamWriter(bos, StandardCharsets.UTF_8);

            osw.write(content);
            osw.flush();

            return true;
        } catch (IOException ignore) {
            Log.w(TAG, "Exception when writing the log file.");
            return false;
        } finally {
            closeQuietly(osw);
            closeQuietly(bos);
            closeQuietly(fos);
        }
    }

    /**
     * Removes and deletes entries from the front of the sorted list until mFileCount remain. For
     * example, 12 entries with mFileCount 10 delete the two lowest indexes. A difference of zero
     * or less skips the loop.
     */
    public void delLogFile(final List<LogFile> list) {
        final int count = list.size() - mFileCount;

        for (int i = 0; i < count; i++) {
            // A fresh iterator on each pass points at the current head, so each pass removes the
            // oldest remaining entry.
            final Iterator<LogFile> iterator = list.iterator();

            if (iterator.hasNext()) {
                final LogFile logFile = iterator.next();
                iterator.remove();

                // A failed delete is only logged; the entry is already gone from the list.
                if (!logFile.file.delete()) {
                    Log.e(TAG, "Failed to delete the log-file.");
                }
            }
        }
    }

    @Override
    public void init(final Context context, final LogParam logParam) {
        if (context == null || logParam == null) {
            throw new NullPointerException("context or param must not be null.");
        }

        mLogDir = mapLogDir(context, logParam.getLogDir());
        mFilePrefix = logParam.getFilePrefix();
        mFileSize = logParam.getFileSize();
        mFileCount = logParam.getFileCount();

        mIsOk = mLogDir != null && (mLogDir.isDirectory() || mLogDir.mkdirs());
        if (!mIsOk) {
            Log.e(TAG, "Failed to initialize the log-directory.");
            return;
        }

        final List<LogFile> list = getLogFileList(mLogDir);
        // newLogFile runs before delLogFile, so the new file is in the list and counts toward
        // mFileCount.
        newLogFile(list);
        delLogFile(list);
    }

    /**
     * Names the next file prefix-index-pid.log, with the index one past the highest in the list,
     * makes it current and appends it to the list. For example, indexes 3 and 4 give
     * prefix-5-pid.log, and an empty list gives index 1. The file itself appears on the first
     * write.
     */
    public void newLogFile(final List<LogFile> list) {
        final int index = getNextIndex(list.isEmpty() ? 0 : list.get(list.size() - 1).index);
        final int pid = Process.myPid();
        final String fileName = mFilePrefix + SPLIT_REGEX + index + SPLIT_REGEX + pid
                + ".log";

        list.add(mLogFile = new LogFile(new File(mLogDir, fileName), index));
    }

    @Override
    public void println(final String timestamp, final int priority, final String tag,
                        final String msg, final Throwable throwable) {
        if (TextUtils.isEmpty(timestamp)) {
            return;
        }

        if (mIsOk && mLogFile != null && mLogDir != null) {
            // Rotates before writing when the line would pass mFileSize. For example, with limit
            // 100, a 95-byte file and a 10-character line give 105 > 100, so a new file takes the
            // line. The directory is listed again, not taken from memory.
            if (mLogFile.file.length() + timestamp.length() > mFileSize) {
                final List<LogFile> list = getLogFileList(mLogDir);
                newLogFile(list);
                delLogFile(list);
            }

            mIsOk = writeFile(mLogFile.file, timestamp + System.lineSeparator());
        }
    }

    /**
     * Returns index + 1, replaced by 1 when the sum is zero or negative, so Integer.MAX_VALUE
     * wraps to 1 instead of giving a negative index.
     */
    public static int getNextIndex(final int index) {
        final int nextIndex = index + 1;
        return nextIndex > 0 ? nextIndex : 1;
    }

    /**
     * Pairs a log file with its numeric index, which orders rotation.
     */
    public static class LogFile {
        public static final int NAME_SPLIT_LENGTH = 3;

        public File file;

        public int index;

        public LogFile(final File file, final int index) {
            this.file = file;
            this.index = index;
        }

        /**
         * Splits fileName on '-' and accepts it only with exactly three parts and a numeric middle
         * part. For example, "app-7-1234.log" gives index 7; any other shape returns null. The
         * prefix is not compared with mFilePrefix, so any file of this shape in the directory
         * counts.
         */
        public static LogFile parse(final File parent, final String fileName) {
            try {
                final String[] result = fileName.split(SPLIT_REGEX);

                if (result.length == NAME_SPLIT_LENGTH) {
                    final int index = Integer.parseInt(result[1]);
                    return new LogFile(new File(parent, fileName), index);
                }
            } catch (NumberFormatException ignored) {
                // No processing required here.
            }

            return null;
        }
    }
}
