/*
 * Fetches one byte range with a blocking OkHttp call and writes it into the target file at the
 * range's start offset. It reports success only when exactly partSize bytes arrived without an
 * exception. The call is stored on the DownloadPartInfo so pause can cancel it, and progress there
 * counts the bytes written in this run.
 */
package com.talvavia.snake.lib.download;

import android.util.Log;

import com.talvavia.snake.lib.crashlog.CrashLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 使用OkHttp 实现分段下载功能
 */
public class DownloadPartUtil {
    public static final String TAG = "DownloadPartUtil";
    /**
     * 50 << 10 is 51,200 bytes per read.
     */
    public final static int BufferSize = 50 << 10;

    public static boolean downloadPart(DownloadPartInfo downloadPartInfo) {
        OkHttpClient okHttpClient = downloadPartInfo.okHttpClient;
        String fileUrl = downloadPartInfo.fileUrl;
        String downloadPath = downloadPartInfo.downloadPath;
        //下载范围
        long startPos = downloadPartInfo.startPos;
        long partSize = downloadPartInfo.partSize;
        // The Range end is inclusive: startPos 1000 and partSize 500 give "bytes=1000-1499".
        long endPos = startPos + partSize - 1;

        Log.i(TAG, "downloadPart start url : " + fileUrl);
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        Response response = null;
        boolean isDownloaded = false;
        try {
            Call call = okHttpClient.newCall(
                    new Request.Builder().addHeader("Range", "bytes=" + startPos + "-" + endPos)
                            .url(fileUrl).build());
            downloadPartInfo.call = call;
            response = call.execute();
            int code = response.code();
            // 206 means the range was honoured. A 200 carrying the whole body is accepted only
            // from offset 0, where it matches the wanted bytes.
            if (code != 206 && !(code == 200 && startPos == 0)) {
                Log.e(TAG, "downloadPart unexpected response code : " + code);
                return false;
            }
            inputStream = new BufferedInputStream(response.body().byteStream());
            // "rwd" writes file content through to storage on each write. seek places the new
            // bytes after those already present.
            randomAccessFile = new RandomAccessFile(downloadPath, "rwd");
            randomAccessFile.seek(startPos);

            byte[] buffer = new byte[BufferSize];
            int count;
            // Reset on each run, so it counts only this range and is compared with partSize, not
            // with the file total.
            downloadPartInfo.progress = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, count);
                downloadPartInfo.progress += count;
                // Logs when the total hits a multiple of 1,024,000 bytes. Reads can return short
                // counts, so some multiples are never hit.
                if (downloadPartInfo.progress % (BufferSize * 20) == 0) {
                    Log.i(TAG, "silence download, task url " + downloadPath + " 实际下载长度:"
                            + downloadPartInfo.progress + " 应下载长度：" + partSize);
                }
            }
            // A body shorter or longer than partSize counts as a failure even without an
            // exception. A cancelled call ends in the catch instead.
            isDownloaded = downloadPartInfo.progress == partSize;
            if (isDownloaded) {
                Log.e(TAG, "downloadPart success partSize : "
                        + partSize);
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadPart e : " + e.getMessage());
            CrashLog.logException(e);
            e.printStackTrace();
            isDownloaded = false;
        } finally {
            // All three are closed inside one try, so an exception closing an earlier one skips
            // the later ones.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (Exception io) {
                io.printStackTrace();
            }
        }
        return isDownloaded;
    }
}
