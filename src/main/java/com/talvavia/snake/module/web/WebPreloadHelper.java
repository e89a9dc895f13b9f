/*
 * Maps web URLs to files under the web cache folder and downloads pages or zip bundles there ahead
 * of use. A single page is stored under the MD5 of its URL with a .html suffix. Zip bundles are
 * downloaded, checked against an expected MD5 and unpacked into a folder named by CacheNameUtil.
 * The URL of the last good bundle for each type and id is kept in preferences, so the next
 * download of that type and id deletes the previous bundle's files.
 */
package com.talvavia.snake.module.web;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.compress.ZipUtil;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.uiframework.leak.WeakCallbackWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;

public class WebPreloadHelper {
    /**
     * Prefix of the preference key; type and id are appended with no separator.
     */
    private static final String H5_ZIP_RES_KEY = "h5_zip_res_key_";

    private static final String CACHE_PATH = FileContracts.WEB_CACHE_BASE_FOLDER;
    private static final String HTML_SUFFIX = ".html";

    /**
     * Returns an empty string when the MD5 of the URL is empty; otherwise returns the cache
     * folder, the MD5 and .html.
     */
    public static String getCachePath(String url) {
        String name = SecurityUtil.md5String(url);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return CACHE_PATH + name + HTML_SUFFIX;
    }

    public static String getCachePathWithParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            url = url.replace("?" + query, "");

            String v = uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(v)){
                url += "?" + "v=" + v;
            }
        }
        return getCachePath(url);
    }

    public static String getLoadUrlWithParam(String url) {
        String cachePathWithParam = getCachePathWithParam(url);
        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)){
            String v = uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(v)){
                query = query.replace("v="+v,"");
            }
            if (query.startsWith("&")){
                query = query.substring(1);
            }
            if (query.endsWith("&")){
                query = query.substring(0,query.length() - 1);
            }
        }
        return "file://" + cachePathWithParam + (TextUtils.isEmpty(query) ? "" : "?" + query);
    }

    /**
     * Returns an empty string unless ICommAssembly recognizes a web banner. The cached page is
     * keyed by the banner's "url" query parameter, not by the banner link itself.
     */
    public static String getWebBannerCachePath(String url) {
        ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
        if (!commAssembly.checkIsWebBanner(url)) {
            return "";
        }
        Uri partUri = Uri.parse(url);
        String downloadUrl = partUri.getQueryParameter("url");
        return getCachePath(downloadUrl);
    }

    /**
     * When the unpacked folder exists, this loads web-mobile/index.html inside it with the
     * original query appended. Otherwise the remote URL is returned unchanged.
     */
    public static String getZipLoadUrl(String url) {
        String cacheFolder = CacheNameUtil.getUrlCacheZipFolder(url);
        String zipFolder = CACHE_PATH + cacheFolder;
        if (new File(zipFolder).exists()) {
            String query = Uri.parse(url).getQuery();
            query = Uri.fromFile(new File(zipFolder + "/web-mobile/index.html")).toString()
                    + (TextUtils.isEmpty(query) ? "" : ("?" + query));
            return query;
        }
        return url;
    }

    /**
     * A bundle counts as ready only if its folder exists, is a directory and lists at least one
     * entry.
     */
    private static boolean isZipResReady(String url) {
        String cacheFolder = CacheNameUtil.getUrlCacheZipFolder(url);
        String zipFolder = CACHE_PATH + cacheFolder;
        File zipFolderFile = new File(zipFolder);
        return zipFolderFile.exists() && zipFolderFile.isDirectory() && zipFolderFile.list() != null
                && zipFolderFile.list().length > 0;

    }

    /**
     * Nothing is downloaded when FileUtil.isLegalFile accepts the cached file. Otherwise any
     * leftover file is deleted and a fire-and-forget download starts.
     */
    public static void preloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String cachePath = getCachePath(url);
        if (FileUtil.isLegalFile(cachePath)) {
            return;
        }
        FileUtil.safeDeleteFile(cachePath);
        RxDownloader.downloadAsync(url, cachePath).subscribe();
    }

    public static void preloadUrlWithParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String cachePath = getCachePathWithParam(url);
        if (FileUtil.isLegalFile(cachePath)) {
            return;
        }
        FileUtil.safeDeleteFile(cachePath);
        RxDownloader.downloadAsync(url, cachePath).subscribe();
    }

    /**
     * 预加载Web Banner的链接
     */
    public static void preloadWebBannerLink(String bannerLink) {
        ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
        if (!commAssembly.checkIsWebBanner(bannerLink)) {
            return;
        }
        Uri partUri = Uri.parse(bannerLink);
        String downloadUrl = partUri.getQueryParameter("url");
        preloadUrl(downloadUrl);
    }

    /**
     * clearCache deletes both the archive and the unpacked folder, forcing a fresh download. An
     * already ready bundle returns early without invoking the callback.
     */
    public static void preloadZip(String zipType, String zipId, String zipMd5, String downloadUrl, WeakCallbackWrapper<DownloadZipCallback> downloadZipCallback, boolean clearCache){
        if (TextUtils.isEmpty(downloadUrl)){
            return;
        }
        String cacheFolder = CacheNameUtil.getUrlCacheZipFolder(downloadUrl);
        String zipFolder = CACHE_PATH + cacheFolder;
        String cachePath = zipFolder + ".zip";
        if (clearCache){
            FileUtil.safeDeleteFile(cachePath);
            FileUtil.safeDeleteFileOrDirectory(zipFolder);
        }

        if (isZipResReady(downloadUrl)) {
            return;
        }

        // The previous bundle for this type and id is looked up before downloading. Its archive
        // and folder are deleted on the download scheduler, just before the new download starts.
        String preZipDownloadUrl = getZipUrlById(zipType,zipId);
        String preZipCacheFolder = CacheNameUtil.getUrlCacheZipFolder(preZipDownloadUrl);
        String preZipCachePath =  CACHE_PATH + preZipCacheFolder + ".zip";
        String preCacheFolder = CACHE_PATH + preZipCacheFolder;
        Observable.just(downloadUrl).flatMap(url -> {
            if (!TextUtils.isEmpty(preZipDownloadUrl)){
                FileUtil.safeDeleteFile(preZipCachePath);
                FileUtil.safeDeleteFileOrDirectory(preCacheFolder);
            }

            // The file is fetched from CacheNameUtil.getZipDownloadUrl of the URL, while the cache
            // names stay derived from the URL itself.
            return RxDownloader.downloadAsync(CacheNameUtil.getZipDownloadUrl(downloadUrl), cachePath);
        }).subscribeOn(RxSchedulers.DownloadScheduler).flatMap(file -> {
            // Succeeds if the folder became ready meanwhile or processResult verifies and unpacks
            // the archive. On success the archive is removed; on failure the partial folder is
            // removed so a later call retries.
            boolean result = isZipResReady(downloadUrl) || processResult(zipType, downloadUrl, zipMd5, zipId);
            Log.i("WebPreloadHelper", "preload h5 zip res: " + result + ", url: " + downloadUrl);
            if (result){
                FileUtil.safeDeleteFile(cachePath);
            }else {
                FileUtil.safeDeleteFileOrDirectory(zipFolder);
            }
            return Observable.just(result);
        }).subscribeOn(RxSchedulers.LargeIOScheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean pass) {
                if (downloadZipCallback != null && downloadZipCallback.callback != null) {
                    downloadZipCallback.callback.onSuccess();
                }
            }
        });

    }

    /**
     * The downloaded archive must match zipMd5, which must be non-null, and must unzip cleanly.
     * Only then is the URL recorded for this type and id, so a failed bundle is never cleaned up
     * as a previous one.
     */
    private static boolean processResult(String zipType, String zipDownloadUrl, String zipMd5, String zipId) {
        String cacheFolder = CacheNameUtil.getUrlCacheZipFolder(zipDownloadUrl);
        String cachePath = CACHE_PATH + cacheFolder + ".zip";
        String zipFolder = CACHE_PATH + cacheFolder;
        if (!zipMd5.equals(FileIOUtil.md5(new File(cachePath)))) {
            return false;
        } else if (!ZipUtil.unZipFolder(cachePath, zipFolder)) {
            return false;
        }

        setZipUrlById(zipType,zipId,zipDownloadUrl);

        FileUtil.safeDeleteFile(cachePath);

        return true;
    }

    /**
     * Returns an empty string when nothing was recorded, in which case preloadZip skips deleting a
     * previous bundle.
     */
    private static String getZipUrlById(String type, String id){
        return PrefUtil.getInstance().getString(H5_ZIP_RES_KEY+type+id,"");
    }

    private static void setZipUrlById(String type, String id, String url){
        PrefUtil.getInstance().setString(H5_ZIP_RES_KEY+type+id,url);
    }

    /**
     * Notified on the main thread after a zip preload finishes.
     */
    public interface DownloadZipCallback {
        void onSuccess();
    }
}
