/*
 * Maps a gift video URL to a local file path under the video folder, built from the URL's cache
 * name, and downloads the file when it is not already there. A caller can check the cache with
 * existInCache, or call loadFromNetSync, which returns true at once when the file already exists.
 */
package com.talvavia.snake.lib.widget.giftvideo;

import android.text.TextUtils;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.resource.CacheNameUtil;

import java.io.File;

public class GiftVieoHelper {

    private static final boolean ASSET_GIFT = false;

    private static final String ASSET_DIR = "video";


    public static String getDataUrlFoldPath(String url){
        return getResFoldPath(CacheNameUtil.getUrlCacheFile(url));
    }

    public static boolean loadFromNetSync(String url) {
        String filePath = getDataUrlFoldPath(url);
        if(TextUtils.isEmpty(filePath)){
            return false;
        }

        if(new File(filePath).exists()){
            return true;
        }
        // The result is the downloader's own success flag for writing the URL to filePath.
        return RxDownloader.downloadSync(url,filePath);
    }

    public static boolean existInCache(String url){
       return new File(getDataUrlFoldPath(url)).exists();
    }

    private static boolean isInAssets(String baseFileName) {
        return AssetIO.isAssetsFold(getAssetFoldPath(baseFileName));
    }


    private static String getAssetFoldPath(String baseFileName) {
        return ASSET_DIR + "/" + baseFileName;
    }

    private static String getResFoldPath(String baseFileName) {
        // Plain concatenation, so the folder constant must end with a separator for the file to
        // land inside that folder.
        return  FileContracts.VIDEO_FOLDER + baseFileName;
    }

}
