/*
 * Central table of storage paths under one app base folder, each ending in a slash so callers can
 * append file names directly. The fields have static initializers, but they get their real values
 * only in initFolder. initFolder picks the external app files folder and falls back to internal
 * files if that lookup throws. It must run once the application in UtilConfig is available and
 * before any path is read.
 */
package com.talvavia.snake;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;

/**
 * Fields are public and non-final so initFolder can reassign them. A folder added here must also
 * be rebuilt in initFolder, or it never picks up the real base.
 */
public final class FileContracts {
    /**
     * 应用文件目录 默认T卡
     */
    public static String BASE_FOLDER;

    //1. 下载
    /**
     * 下载应用根path
     */
    public static String DOWNLOAD_BASE_FOLDER = BASE_FOLDER + "download/";

    /**
     * 下载应用根path 【静默】
     */
    public static String DOWNLOAD_SOILENCE_BASE_FOLDER = BASE_FOLDER + "downloadSi/";

    //2. 图片
    /**
     * 下载图片根path
     */
    public static String IMG_BASE_FOLDER = BASE_FOLDER + "img/";

    /**
     * 下载分享图片
     */
    public static String IMG_SHARE_FOLDER = IMG_BASE_FOLDER + "share/";

    //3. 崩溃日志
    public static String CRASH_BASE_FOLDER = BASE_FOLDER + "crash/";

    //4. 广告日志
    public static String AD_LOG_FOLDER = BASE_FOLDER + "adlog/";

    //5. 音频
    public static String AUDIO_BASE_FOLDER = BASE_FOLDER + "audio/";

    //6. 皮肤
    public static String SKIN_BASE_FOLDER = BASE_FOLDER + "skin/";

    // 7. Lottie
    public static String LOTTIE_BASE_FOLDER = BASE_FOLDER + "lottie/";

    //8. tinker_patch目录
    public static String TINKER_PATCH_FOLDER = BASE_FOLDER + "tinker/";

    //9. 礼物资源目录
    public static String GIFT_BASE_FOLDER = BASE_FOLDER + "gift/";

    //10、婚礼资源目录
    public static String WEDDING_BASE_FOLDER = BASE_FOLDER + "wedding/";


    // 11、模板目录
    public static String TEMPLATE_BASE_FOLDER = BASE_FOLDER + "template/";

    //12、在线影音资源目录
    public static String ONLINE_VIDEO_BASE_FOLDER = BASE_FOLDER + "online_video/";


    // 13、小游戏目录
    public static String LITTLE_GAME_BASE_FOLDER = BASE_FOLDER + "little_game/";

    // 14、Banner目录
    public static String BANNER_BASE_FOLDER = BASE_FOLDER + "banner/";

    // 15、SVGA特效目录
    public static String SVGA_BASE_FOLDER = BASE_FOLDER + "svga/";

    // 16、礼物视频目录
    public static String VIDEO_FOLDER = BASE_FOLDER + "gift_video/";

    // 17、Zip包存储目录
    public static String ZIP_FOLDER = BASE_FOLDER + "zip/";

    // 18、聊天气泡目录
    public static String CHAT_BUBBLE_BASE_FOLDER = BASE_FOLDER + "chat_bubble/";

    // 19、Web缓存目录
    public static String WEB_CACHE_BASE_FOLDER = BASE_FOLDER + "web_cache/";
    
    // 20、Assets本地资源目录
    public static String ASSETS_LOCAL_FOLDER = BASE_FOLDER + "assets/";

    // 录屏目录
    public static String SCREEN_RECORD_FOLDER = BASE_FOLDER + "screen_record/";

    // VAP缓存目录
    public static String VAP_BASE_FOLDER = BASE_FOLDER + "vap/";

    // 房间音乐缓存目录
    public static String ROOM_MUSIC_FOLDER = BASE_FOLDER + "room/music/";
    // wap path
    public static String WAP_BASE_FOLDER = BASE_FOLDER + "wap/";

    // 下载临时目录
    public static String DOWNLOAD_TEMP = BASE_FOLDER + "download_temp/";

    /**
     * 初始化目录
     */
    public static void initFolder() {
        try {
            // getExternalFilesDir returns null when external storage is unavailable, and the
            // resulting exception falls into the catch, which switches to internal storage.
            // Example: an external dir of /a/files gives BASE_FOLDER /a/files/ and
            // DOWNLOAD_BASE_FOLDER /a/files/download/.
            BASE_FOLDER = UtilConfig.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/";
        } catch (Exception e) {
            e.printStackTrace();
            BASE_FOLDER = UtilConfig.getApplication().getFilesDir().getAbsolutePath() + "/";
        }

        DOWNLOAD_BASE_FOLDER = BASE_FOLDER + "download/";
        DOWNLOAD_SOILENCE_BASE_FOLDER = BASE_FOLDER + "downloadSi/";
        IMG_BASE_FOLDER = BASE_FOLDER + "img/";
        // Built from IMG_BASE_FOLDER, so it must stay after that line.
        IMG_SHARE_FOLDER = IMG_BASE_FOLDER + "share/";
        CRASH_BASE_FOLDER = BASE_FOLDER + "crash/";
        AD_LOG_FOLDER = BASE_FOLDER + "adlog/";
        AUDIO_BASE_FOLDER = BASE_FOLDER + "audio/";
        LOTTIE_BASE_FOLDER = BASE_FOLDER + "lottie/";
        TINKER_PATCH_FOLDER = BASE_FOLDER + "tinker/";
        SKIN_BASE_FOLDER = BASE_FOLDER + "skin/";
        GIFT_BASE_FOLDER = BASE_FOLDER + "gift/";
        WEDDING_BASE_FOLDER = BASE_FOLDER + "wedding/";
        TEMPLATE_BASE_FOLDER = BASE_FOLDER + "template/";
        ONLINE_VIDEO_BASE_FOLDER = BASE_FOLDER + "online_video/";
        LITTLE_GAME_BASE_FOLDER = BASE_FOLDER + "little_game/";
        BANNER_BASE_FOLDER = BASE_FOLDER + "banner/";
        SVGA_BASE_FOLDER = BASE_FOLDER + "svga/";
        VIDEO_FOLDER = BASE_FOLDER + "gift_video/";
        ZIP_FOLDER = BASE_FOLDER + "zip/";
        CHAT_BUBBLE_BASE_FOLDER = BASE_FOLDER + "chat_bubble/";
        WEB_CACHE_BASE_FOLDER = BASE_FOLDER + "web_cache/";
        ASSETS_LOCAL_FOLDER = BASE_FOLDER + "assets/";
        SCREEN_RECORD_FOLDER = BASE_FOLDER + "screen_record/";
        VAP_BASE_FOLDER = BASE_FOLDER + "vap/";
        // Two levels deep: room/music/ under the base.
        ROOM_MUSIC_FOLDER = BASE_FOLDER + "room/music/";
        WAP_BASE_FOLDER = BASE_FOLDER + "wap/";
        DOWNLOAD_TEMP = BASE_FOLDER + "download_temp/";

        // Logs the chosen base so the storage location can be checked.
        LogUtils.i("999", "------->FileConfig initFolder BASE_FOLDER=" + BASE_FOLDER);
    }
}
