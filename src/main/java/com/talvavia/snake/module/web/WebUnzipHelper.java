package com.talvavia.snake.module.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.talvavia.net.progress.IDownloadListener;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.DownloadCallbackCompat;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.compress.ZipUtil;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebResResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public class WebUnzipHelper {

    /**
     * Returns null for a wrong scheme or host, a missing path query, a file outside ZIP_FOLDER, or
     * any exception while opening the file.
     */
    public static SKWebResResponse handleWebWebResourceRequest(String url) {
        Uri uri = Uri.parse(url);

        if (!"snake".equals(uri.getScheme()) || !"lottie".equals(uri.getHost())) {
            return null;
        }

        String path = uri.getQueryParameter("path");
        if (path == null) {
            return null;
        }
        if(path.startsWith("file://")){
            path = path.substring(7);
        }
        try {
            // Canonicalising resolves ".." and symbolic links before the containment check, so a
            // path such as ZIP_FOLDER/../x is compared in its resolved form.
            File file = new File(path).getCanonicalFile();
            if (!isInsideZipFolder(file)) {
                return null;
            }

            // The stream is not closed here; it is handed to the returned response.
            FileInputStream fileStream = new FileInputStream(file);
            // 根据扩展名获取 MIME 类型
            String mimeType;
            // .json is forced to application/json. Other types come from the served file's
            // extension and may be null when unknown.
            if (path.endsWith(".json")) {
                // This test uses the raw path string; other types are looked up from the canonical
                // file's URI.
                mimeType = "application/json";
            }else{
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return new SKWebResResponse(mimeType, "UTF-8", fileStream);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adding the trailing separator prevents sibling matches. With base /a/zip the prefix is
     * /a/zip/, so /a/zip/x passes while /a/zipx/y and the folder itself fail.
     */
    private static boolean isInsideZipFolder(File canonicalFile) throws IOException {
        String base = new File(FileContracts.ZIP_FOLDER).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return canonicalFile.getPath().startsWith(prefix);
    }

    /**
     * No separator is inserted between ZIP_FOLDER and the hash, so ZIP_FOLDER must end with one
     * for the archive to lie inside it.
     */
    private static String getDataUrlFoldPath(String url) {
        String md5 = SecurityUtil.md5Hash(url);
        return getResFoldPath(md5);
    }

    /**
     * Builds the extraction folder path, which is the same hash plus "_unzip" beside the
     * downloaded archive.
     */
    private static String getZipFileName(String url) {
        return getResFoldPath(SecurityUtil.md5Hash(url) + "_unzip");
    }

    private static String getResFoldPath(String sub) {
        return FileContracts.ZIP_FOLDER + sub;
    }

    public static void unZip(String url, Callback callback) {
        String dataUrlFoldPath = getDataUrlFoldPath(url);

        if (TextUtils.isEmpty(dataUrlFoldPath)) {
            return;
        }

        DownloadCallbackCompat.EmptyDownloadCallback downloadCompatCallback = new DownloadCallbackCompat.EmptyDownloadCallback() {

            @Override
            public void onSuccess() {
                File unzipFolder = new File(getZipFileName(url));
                // 存在或者解压成功
                if (unzipFolder.exists() || ZipUtil.unZipFolder(getDataUrlFoldPath(url), unzipFolder.getPath())) {
                    // If no .json entry exists, the path is "". readFile then returns null because
                    // new File("") does not exist, and the callback receives null data.
                    String path = getPathFromZipFolder(unzipFolder);
                    String value =  readFile(path);
                    // Only the callback is posted to the main thread. The file is read on
                    // whichever thread ran onSuccess: the caller's thread when the archive already
                    // exists, or the main thread after a download. If extraction or the download
                    // fails, the callback is never called.
                    MainHandlerUtil.post(() -> {
                        callback.callback(Uri.fromFile(new File(path)).toString(), value);
                    });
                }
            }


        };
        File daatUrlFile = new File(dataUrlFoldPath);
        // An archive already on disk skips the download and goes straight to extraction.
        if (daatUrlFile.exists()) {
            downloadCompatCallback.onSuccess();
        } else {
            RxDownloader.download(url, dataUrlFoldPath, new IDownloadListener() {

                @Override
                public void onProgress(long current, long max) {
                    // For example, 512 of 1024 bytes gives 0.5. If max is 0, the float division
                    // yields NaN or Infinity instead of throwing.
                    downloadCompatCallback.onProgress(current * 1.0f / max);
                }
            })
                    .subscribeOn(RxSchedulers.DownloadScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<File>() {
                        @Override
                        public void onSuccess(File file) {
                            downloadCompatCallback.onSuccess();
                        }

                        @Override
                        public void onError(Throwable e) {
                            downloadCompatCallback.onFailed();
                        }
                    });
        }
    }


    /**
     * Returns null for a missing file or any read error. The reader is closed in finally whether
     * or not reading succeeds.
     */
    private static String readFile(String path){
        BufferedReader reader = null;
        try {
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }

                 reader = new BufferedReader(new FileReader(file));


                // 读取文件内容
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and none are added back, so the lines "a"
                    // and "b" come back as "ab".
                    builder.append(line);
                }


                return builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        return null;
    }

    private static String getPathFromZipFolder(File unzipFolder){
        if (unzipFolder.exists() && unzipFolder.isDirectory()) {
            // File.list gives no guaranteed order, so when several .json files exist, which one is
            // returned is not fixed. The result is "" when the folder is missing or has no match.
            for (String pathFile : unzipFolder.list()) {
                if (pathFile.endsWith(".json")) {
                    return unzipFolder.getAbsolutePath() + "/" + pathFile;
                }
            }
        }
        return "";
    }


    public interface Callback {
        /**
         * path is the file URI string of the extracted .json and data is its line-joined text.
         */
        void callback(String path, String data);
    }
}
