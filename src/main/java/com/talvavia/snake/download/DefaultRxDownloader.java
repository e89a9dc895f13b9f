/*
 * Downloads a URL to a file path as a Single<File>, and reuses a non-empty file already at that
 * path. The body is streamed through the shared client into a timestamped temp file next to the
 * target. That file is renamed into place only when the target is still missing or empty, so a
 * finished file written meanwhile is kept. Progress callbacks are moved to the UI thread when the
 * call is made off it.
 */
package com.talvavia.snake.download;

import android.os.Looper;

import com.talvavia.net.progress.IDownloadListener;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DefaultRxDownloader extends AbsRxDownloader {

    @Override
    public Single<File> downloadAsync(final String url, final String path, boolean impInProgress,
                                      final IDownloadListener downloadListener) {
        return Single.create(emitter -> {
            File file = new File(path);
            // A non-empty file at the path counts as done, and no request is made.
            if (FileUtil.fileExistsAndNotEmpty(path)) {
                emitter.onSuccess(file);
            } else {
                // 不在子线程回调进度
                IDownloadListener downloadListenerImp = downloadListener;
                // Off the main thread the listener is wrapped so each progress update is posted
                // through RxSchedulers.runUI. On the main thread, or when the listener is null, it
                // is passed as is.
                if (downloadListener != null && Looper.myLooper() != Looper.getMainLooper()) {
                    downloadListenerImp = (bytesRead, contentLength) -> {
                        RxSchedulers.runUI( () -> downloadListener.onProgress(bytesRead, contentLength));
                    };
                }
                Request request = new Request.Builder().url(url)
                        .tag(IDownloadListener.class, downloadListenerImp)
                        .build();
                sHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A non-2xx status or a missing body fails with a generic exception
                            // before anything is written.
                            if (!response.isSuccessful() || response.body() == null) {
                                emitter.onError(new Exception("net error"));
                                return;
                            }
                            final String temp = path + "_temp_" + System.currentTimeMillis();
                            FileUtil.safeCreateFile(temp);
                            final File tempFile = new File(temp);
                            BufferedSink sink = null;
                            try {
                                sink = Okio.buffer(Okio.sink(tempFile));
                                sink.writeAll(response.body().source());
                                sink.close();
                                // Another download may have produced the target while this one
                                // ran; in that case the temp copy is dropped and the existing file
                                // is reported.
                                final boolean targetExists = file.exists() && file.isFile() && file.length() > 0;
                                if (!targetExists) {
                                    tempFile.renameTo(file);
                                }
                            } finally {
                                if (sink != null) {
                                    try {
                                        sink.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                // The temp file is deleted in every case. After a successful
                                // rename nothing is left at that name; otherwise this removes the
                                // orphan.
                                FileUtil.safeDeleteFile(tempFile);
                            }
                            emitter.onSuccess(file);
                        } catch (IOException e) {
                            emitter.onError(e);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }
}
