/*
 * Works out where a skin's resource folder lives, checks that it holds the needed files, downloads
 * and unzips its zip, and reads config text and plist atlases from it. getCacheFoldPath is the
 * hub: it maps a resource URL to a folder name and uses the bundled asset folder when that name
 * matches an AssetSkin entry and exists in assets, otherwise a folder under SKIN_BASE_FOLDER.
 * checkSnakeRes, getConfig and getAtlas all branch on the FileType it returns. The two download
 * methods do download and unzip on RxSchedulers.LargeIOScheduler and call PrePareCallback on the
 * main thread only on success; failures are only logged.
 */
package com.talvavia.snake.game.source.config;

import android.text.TextUtils;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.compress.ZipUtil;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.game.source.config.model.NameModel;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.PlistParse;
import com.talvavia.snake.interf.IResReady;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.reactivestreams.Publisher;

public class SnakeResHelper {
    private static final String TAG = "snake_res_prepare";
    private static final boolean PROCESS_ASSET_ZIP_SKIN = false;

    /**
     * Asset subfolder that holds bundled skins; getAssetFilePath turns folder "x" into "skin/x".
     */
    private static final String ASSET_DIR = "skin";

    // skin folders that may be bundled in the assets
    static final String[] AssetSkin = {
            "snake_game_15470320218754",
            "snake_game_15470323215223",
            "snake_game_15471217584104",
            "snake_game_15489134278138",
            "snake_game_15489399571427",
            "snake_game_15572214513134",
            "snake_game_15596413695440",
            "snake_game_15773473412853",
    };


    /**
     * Pairs a resolved folder path with whether it must be read through the asset manager or from
     * the file system.
     */
    public static class FileType {
        public String fileName;
        public PathType pathType;

        public FileType(String fileName, PathType pathType) {
            this.fileName = fileName;
            this.pathType = pathType;
        }
    }

    /**
     * Asset storage wins only when both checks pass: the folder name contains an AssetSkin entry
     * and that folder really exists under "skin/". Otherwise the path is SKIN_BASE_FOLDER plus the
     * same folder name, even if nothing has been downloaded there yet.
     */
    public static FileType getCacheFoldPath(String resourceUrl) {
        String resFoldPath;
        PathType pathType = PathType.FROM_SDCARD;
        {
            String foldAssetName = CacheNameUtil.getUrlCacheZipFolder(resourceUrl);
            if (isAssetSkin(foldAssetName) && isInAssets(foldAssetName)) {
                pathType = PathType.FROM_ASSET;
                resFoldPath = getAssetFilePath(foldAssetName);
            } else {
                resFoldPath = getResFoldPath(CacheNameUtil.getUrlCacheZipFolder(resourceUrl));
            }
        }
        return new FileType(resFoldPath, pathType);
    }

    /**
     * Matches by substring, not equality, so a folder name that merely contains an entry counts. A
     * null or empty name always gives false.
     */
    private static boolean isAssetSkin(String name) {
        for (String s : AssetSkin) {
            if (!TextUtils.isEmpty(name) && name.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs only in debug builds.
     */
    private static void log(String log) {
        if (!UtilConfig.DEBUG) {
            return;
        }
        LogUtils.i(TAG, log);
    }

    /**
     * 检查资源文件是否完整
     *
     * @param resourceUrl     检查地址存在与否就行 可能是本地的 所以要处理
     * @param needResources 需要的资源名字
     * @return 如果实际文件缺少，则返回false
     */
    public static boolean checkSnakeRes(String resourceUrl, ArrayList<NameModel> needResources) {
        // Any exception, such as an unreadable folder, is reported as missing resources (false).
        try {
            FileType fileType = SnakeResHelper.getCacheFoldPath(resourceUrl);
            List<String> fileNames = new ArrayList<>();
            // File-system folders and asset folders need different listing calls; only the file
            // names are compared, not paths.
            if (fileType.pathType == PathType.FROM_SDCARD) {
                FileUtil.listFilesInFolder(fileType.fileName, file -> {
                    fileNames.add(file.getName());
                });
            } else {
                fileNames.addAll(listAssets(fileType.fileName));
            }

            // Every name in every NameModel must be present. For example, if a.plist and a.png are
            // needed and only a.plist is listed, the loop returns false at a.png. An empty
            // needResources list passes.
            for (NameModel needResource : needResources) {
                for (String name : needResource.names) {
                    boolean find = false;
                    if (fileNames.contains(name)) {
                        find = true;
                    }
                    if (!find) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private static String getAssetFilePath(String foldAssetName) {
        return ASSET_DIR + "/" + foldAssetName;
    }

    /**
     * The base folder and the name are joined with no separator in between.
     */
    private static String getResFoldPath(String existFoldName) {
        return FileContracts.SKIN_BASE_FOLDER + existFoldName;
    }

    private static boolean isInAssets(String existFoldName) {
        return AssetIO.isAssetsFold(getAssetFilePath(existFoldName));
    }

    private static List<String> listAssets(String folder) {
        return AssetIO.listAssets(folder);
    }

    /**
     * Downloads the zip into the target folder itself, unzips it there and deletes the zip only if
     * unzipping succeeded. A failed unzip leaves the zip in place and never calls the callback.
     * Errors from download or unzip go only to the debug log.
     */
    public static void downloadZipRes(String resourceUrl, SnakeResHelper.PrePareCallback callback) {
        String cacheZip = CacheNameUtil.getUrlCacheZipFolder(resourceUrl);
        String dirPath = getResFoldPath(cacheZip);
        // For folder name "x" this is SKIN_BASE_FOLDER + "x" + "/x.zip", so the archive sits
        // inside the folder it expands into.
        String zipPath = dirPath + "/" + cacheZip + ".zip";
        log("start down zip : " + zipPath);
        Flowable.just(resourceUrl)
                .flatMap((Function<String, Publisher<File>>) s -> {
                    return RxDownloader.downloadAsync(resourceUrl, zipPath)
                            .toFlowable(BackpressureStrategy.BUFFER);
                }).flatMap((Function<File, Publisher<Boolean>>) file -> {
            // Runs on the large IO scheduler because of subscribeOn below, not on the main thread.
            boolean isUnZipSuccess = ZipUtil.unZipFolder(zipPath, dirPath);

            log("down success and unzip : " + isUnZipSuccess);

            if (isUnZipSuccess) {
                FileUtil.safeDeleteFile(zipPath);
            }
            return Flowable.just(isUnZipSuccess);
        }).subscribeOn(RxSchedulers.LargeIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // A null callback is allowed; a false result is silently dropped.
                    if (callback != null && aBoolean) {
                        callback.onSuccess();
                    }
                }, throwable -> log("down zip failed : " + throwable));
    }


    public static void prepareSnakeZipRes(IResReady resReady, String resourceUrl, PrePareCallback callback) {
        prepareZipRes(resReady, resourceUrl, callback);
    }

    /**
     * Same chain as downloadZipRes, but the download always happens first and resReady is checked
     * afterwards. If it already reports ready, unzipping is skipped and success is signalled.
     */
    public static void prepareZipRes(IResReady resReady, String resourceUrl, PrePareCallback callback) {
        String cacheZip = CacheNameUtil.getUrlCacheZipFolder(resourceUrl);
        String dirPath = getResFoldPath(cacheZip);
        String zipPath = dirPath + "/" + cacheZip + ".zip";

        log("start down zip : " + zipPath);

        Flowable.just(resReady).flatMap((Function<IResReady, Flowable<File>>) iResReady -> {
            return RxDownloader.downloadAsync(resourceUrl, zipPath)
                    .toFlowable(BackpressureStrategy.BUFFER);
        }).flatMap((Function<File, Publisher<Boolean>>) file -> {

            // isReady is evaluated on the IO thread, after the download completes.
            if (resReady.isReady()) {
                return Flowable.just(true);
            } else {
                boolean isUnZipSuccess = ZipUtil.unZipFolder(zipPath, dirPath);
                log("down success and unzip : " + isUnZipSuccess);
                if (isUnZipSuccess) {
                    FileUtil.safeDeleteFile(zipPath);
                }
                return Flowable.just(isUnZipSuccess);

            }
        }).subscribeOn(RxSchedulers.LargeIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (callback != null && aBoolean) {
                            callback.onSuccess();
                        }
                    }
                }, throwable -> log("down zip failed : " + throwable));
    }

    /**
     * Returns an empty string when the file can't be read; the exception goes to CrashLog instead
     * of the caller. It is synchronized on the class, so it never runs at the same time as
     * getAtlas.
     */
    public static synchronized String getConfig(String resourceUrl, String name) {
        String config = "";
        try {
            FileType fileType = getCacheFoldPath(resourceUrl);
            // The file path is the resolved folder plus the relative name, read from assets or the
            // file system according to the resolved source.
            String fullName = fileType.fileName + "/" + name;
            if (fileType.pathType == PathType.FROM_ASSET) {
                config = OkioUtils.readAssetString(fullName);
            } else {
                config = OkioUtils.readSDString(fullName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }
        return config;
    }


    /**
     * Passes the folder and its source type to PlistParse so it reads from the right storage; it
     * shares the class lock with getConfig.
     */
    public static synchronized AtlasEntity getAtlas(String resourceUrl, String alName) {
        FileType fileType = getCacheFoldPath(resourceUrl);
        return PlistParse.parse(fileType.fileName, alName, fileType.pathType);
    }


    /**
     * Called on the main thread once the download chain emits a successful result.
     */
    public interface PrePareCallback {
        void onSuccess();
    }
}
