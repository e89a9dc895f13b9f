/*
 * Resolves a url to a playable local path. When FileResLoader.isExitsInAssets accepts the url, an
 * asset path is returned at once. Any other url maps through CacheNameUtil to a file under
 * FileContracts.WAP_BASE_FOLDER, which existInCache checks and loadUrl passes to
 * FileResLoader.loadFromUrl.
 */
package com.talvavia.snake.ui.widget.wap;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.resource.loader.FileResLoader;

import io.reactivex.rxjava3.core.Single;

public final class WapResourceLoader {

    public static boolean existInCache(String url) {
        if (FileResLoader.isExitsInAssets(url)) {
            return true;
        }

        String relativePath = CacheNameUtil.getUrlCacheFile(url);
        return OkioUtils.exists(getResFoldPath(relativePath));
    }

    public static Single<String> loadUrl(String url) {
        if (FileResLoader.isExitsInAssets(url)) {
            if (FileResLoader.isAssetsPath(url)) {
                // An asset path passes through unchanged; other asset urls are converted by
                // covertAssetsTag.
                return Single.just(url);
            } else {
                return Single.just(FileResLoader.covertAssetsTag(url));
            }
        }

        String relativePath = CacheNameUtil.getUrlCacheFile(url);

        return FileResLoader.loadFromUrl(url, getResFoldPath(relativePath));
    }

    private static String getResFoldPath(String relativePath) {
        return FileContracts.WAP_BASE_FOLDER + relativePath;
    }
}
