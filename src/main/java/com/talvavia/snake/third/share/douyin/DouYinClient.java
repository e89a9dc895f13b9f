/*
 * Wraps the Douyin open SDK: it chooses a client key from the running package name, checks whether
 * the app is installed, and builds authorization and share requests. initClient passes the key to
 * the factory that every other method here uses to create its API object. Each request method
 * first installs a response handler on DouYinEntryActivity. It then sends a request that names
 * that activity as callerLocalEntry, so the reply lands there. The handler casts the generic
 * response to the type the caller expects.
 */
package com.talvavia.snake.third.share.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.daltetec.share.utils.ShareFileProvider;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.util.framework.PacketUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DouYinClient {
    /**
     * Fully qualified name of DouYinEntryActivity, sent with each request so replies come back to
     * it; it must match if that class is moved or renamed.
     */
    private static final String CallerLocalEntry = "com.talvavia.snake.third.share.douyin.DouYinEntryActivity";
    /**
     * Maps package name to client key; filled once by the static block and read only by
     * initClient.
     */
    private static HashMap<String, String> keyMap = new HashMap<>();

    /**
     * Returns a content Uri string the receiving app can read. It returns null when the SDK
     * reports no file-provider support, when the device is below API 24 (N), or when any step
     * throws; the caller then keeps the raw file path.
     */
    private static String generateFileUriPath(Activity activity, File file, DouYinOpenApi api) {
        String path = null;

        try {
            if (api.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = ShareFileProvider.getFileUriForFile(activity.getApplicationContext(), file);
                // Read access goes to both receiving package names, so either installed variant
                // can open the file.
                activity.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                path = uri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return path;
    }
    static {
        keyMap.put("com.talvavia.snake","YOUR_DOUYIN_CLIENT_KEY");
        keyMap.put("com.talvavia.snake.jrtt", "YOUR_DOUYIN_CLIENT_KEY_JRTT");
        keyMap.put("com.talvavia.snake.bytedance.gamecenter","YOUR_DOUYIN_CLIENT_KEY_BYTEDANCE");
        keyMap.put("com.talvavia.snake.vivo", "YOUR_DOUYIN_CLIENT_KEY_VIVO");
        keyMap.put("com.talvavia.snake.nearme.gamecenter","YOUR_DOUYIN_CLIENT_KEY_NEARME");
        keyMap.put("com.talvavia.snake.huawei", "YOUR_DOUYIN_CLIENT_KEY_HUAWEI");
        keyMap.put("com.talvavia.snake.aligames", "YOUR_DOUYIN_CLIENT_KEY_ALIGAMES");
        keyMap.put("com.talvavia.snake.baidu", "YOUR_DOUYIN_CLIENT_KEY_BAIDU");
        keyMap.put("com.talvavia.snake.new.mi", "YOUR_DOUYIN_CLIENT_KEY_NEW_MI");
        keyMap.put("com.talvavia.snake.mi", "YOUR_DOUYIN_CLIENT_KEY_MI");
        keyMap.put("com.talvavia.snake.qihoo","YOUR_DOUYIN_CLIENT_KEY_QIHOO");
        keyMap.put("com.talvavia.snake.tencent","YOUR_DOUYIN_CLIENT_KEY_TENCENT");
        keyMap.put("com.talvavia.snake.mz","YOUR_DOUYIN_CLIENT_KEY_MZ");
        keyMap.put("com.talvavia.snake.anzhi","YOUR_DOUYIN_CLIENT_KEY_ANZHI");
        keyMap.put("com.talvavia.snake.jinli","YOUR_DOUYIN_CLIENT_KEY_JINLI");
        keyMap.put("com.talvavia.snake.aorayyh","YOUR_DOUYIN_CLIENT_KEY_AORAYYH");
        keyMap.put("com.talvavia.snakegame.lenovo","YOUR_DOUYIN_CLIENT_KEY_LENOVO");
        keyMap.put("com.talvavia.snake.coolpad","YOUR_DOUYIN_CLIENT_KEY_COOLPAD");
        keyMap.put("com.talvavia.snake.leshi","YOUR_DOUYIN_CLIENT_KEY_LESHI");
    }

    public static void initClient() {
        String packetName = PacketUtil.getPacketName();
        String key;
        // A package not in the map falls back to the base key. For example,
        // "com.talvavia.snake.vivo" gets its own key, while an unlisted flavor gets the default.
        if (keyMap.containsKey(packetName)) {
             key = keyMap.get(packetName);
        }else{
             key = "YOUR_DOUYIN_CLIENT_KEY";
        }
        DouYinOpenApiFactory.init(new DouYinOpenConfig(key));
    }

    /**
     * Any throwable from creating the API or from the check is swallowed and reported as not
     * installed.
     */
    public static boolean isDouYinInstalled(Activity activity) {
        boolean isDouYinInstalled = false;
        try {
            DouYinOpenApi openApi = DouYinOpenApiFactory.create(activity);
            isDouYinInstalled = openApi.isAppInstalled();
        } catch (Throwable ignore) {

        }
        return isDouYinInstalled;
    }

    public static void requestDouYin(Activity activity, Action<Authorization.Response> eventHandler) {
        // false keeps the entry activity open after a successful authorization; onResp forces it
        // closed when authorization fails.
        DouYinEntryActivity.setEventHandler(false, resp -> {
            if (eventHandler != null)
                eventHandler.onAction((Authorization.Response) resp);
        });
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Authorization.Request request = new Authorization.Request();
        // Asks for both the user-info scope and the video-data scope in a single authorization.
        request.scope="user_info,video.data";
        request.callerLocalEntry = CallerLocalEntry;
        douYinOpenApi.authorize(request);
    }

    public static void sharePicture(Activity activity, String image_path, ArrayList<String> tags, Action<Share.Response> eventHandler) {
        // true makes the entry activity close itself once the share result has been delivered.
        DouYinEntryActivity.setEventHandler(true, resp -> {
            if (eventHandler != null)
                eventHandler.onAction((Share.Response) resp);
        });
        // tags must be non-null; copying it keeps the request from sharing the caller's list.
        ArrayList<String> douYinTagList = new ArrayList(tags);
        DouYinOpenApi mDouYinOpenApi = DouYinOpenApiFactory.create(activity);
        Share.Request request = new Share.Request();
        ArrayList<String> imageList = new ArrayList<>();
        String finalPath = image_path;
        // Only an existing local file is converted to a content Uri. A null path, a missing file
        // or a failed conversion leaves finalPath unchanged, so a null path goes into the list as
        // null.
        if(finalPath != null) {
            File file = new File(finalPath);
            if(file.exists()) {
                String path = generateFileUriPath(activity, file, mDouYinOpenApi);
                if(!TextUtils.isEmpty(path)) {
                    finalPath = path;
                }
            }
        }

        imageList.add(finalPath);
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = imageList;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;
        request.callerLocalEntry = CallerLocalEntry;
        request.mHashTagList = douYinTagList;
        mDouYinOpenApi.share(request);
    }

    public static void shareVideo(Activity activity, String video_path, String shareId, ArrayList<String> tags, Action<Share.Response> eventHandler) {
        DouYinEntryActivity.setEventHandler(true, resp -> {
            if (eventHandler != null)
                eventHandler.onAction((Share.Response) resp);
        });
        // The video path is passed as given, without the content-Uri conversion that sharePicture
        // applies.
        ArrayList<String> videoList = new ArrayList<>();
        videoList.add(video_path);
        ArrayList<String> douYinTagList = new ArrayList(tags);
        DouYinOpenApi mDouYinOpenApi = DouYinOpenApiFactory.create(activity);
        Share.Request request = new Share.Request();
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = videoList;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        request.callerLocalEntry = CallerLocalEntry;
        request.mHashTagList = douYinTagList;
        // shareId travels inside the request as its mState value.
        request.mState = shareId;

        mDouYinOpenApi.share(request);
    }
}
