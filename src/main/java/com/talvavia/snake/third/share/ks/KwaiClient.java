/*
 * Builds and sends requests to the Kwai auth and open SDKs for login and for posting a single
 * picture or video. isKwaiInstalled checks for either of two platform ids, and the other requests
 * target the same pair. Each share call creates its own KwaiOpenAPI instance, sets its config and
 * response listener, fills a publish request and sends it. For pictures, generateFileUriPath tries
 * to swap the local path for a content URI the receiving app is allowed to read. initClient must
 * run once with the Application before kwaiAuth uses KwaiAuthAPI.getInstance().
 */
package com.talvavia.snake.third.share.ks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.auth.ILoginListener;
import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;
import com.daltetec.share.utils.ShareFileProvider;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.module.login.LoginHelper;

import java.io.File;
import java.util.ArrayList;

public class KwaiClient {

    /**
     * Returns a content URI string for the file, or null when the API level is below 24, the
     * target app does not accept URIs for this request, or any step throws. On null the caller
     * keeps the plain path.
     */
    private static String generateFileUriPath(Activity activity, File file, BaseReq req, IKwaiOpenAPI openAPI) {
        String uri = null;
        try {
            if (Build.VERSION.SDK_INT >= 24 && openAPI.isAppSupportUri(activity.getApplicationContext(), req)) {
                Uri shareFileUri = ShareFileProvider.getFileUriForFile(activity.getApplicationContext(), file);
                // The read grant goes to the package the SDK resolves from the request, so the
                // request's platform array must already be set when this runs.
                activity.grantUriPermission(KwaiPlatformUtil.getPackageNameByReq(activity, req), shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = shareFileUri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * True when at least one of the two platform ids is reported installed; a null or empty result
     * means neither is.
     */
    public static boolean isKwaiInstalled(Activity activity) {
        ArrayList<String> validatePlatforms = KwaiPlatformUtil.validateAppInstalled(activity, new String[]{"kwai_app",
                "nebula_app"});
        if (validatePlatforms == null || validatePlatforms.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The state field carries the current user id, and "code" mode makes the listener receive an
     * authorization code rather than user data.
     */
    public static void kwaiAuth(Activity activity, ILoginListener loginListener) {
        KwaiAuthRequest kwaiAuthRequest = new KwaiAuthRequest
                .Builder()
                .setState(LoginHelper.getUid())
                .setRequiredScopes("user_info")
                .setAuthMode("code")
                .setLoginType(1)
                .setPlatformArray(new String[]{
                        "kwai_app",
                        "nebula_app"
                }).build();
        KwaiAuthAPI.getInstance().sendRequest(activity, kwaiAuthRequest, loginListener);
    }

    public static void sharePicture(Activity activity, String picturePath, ArrayList<String> tags, Action<BaseResp> callback) {
        IKwaiOpenAPI openAPI = new KwaiOpenAPI(activity);

        // Sets no redirect to an app market when the app is missing or too old, launches with
        // new-task and clear-task flags, and shows no SDK loading view.
        OpenSdkConfig config = new OpenSdkConfig.Builder()
                .setGoToMargetAppNotInstall(false)
                .setGoToMargetAppVersionNotSupport(false)
                .setSetNewTaskFlag(true)
                .setSetClearTaskFlag(true)
                .setShowDefaultLoading(false).build();

        openAPI.setOpenSdkConfig(config);

        // The listener is removed only on code 100 or -1005; for any other code it stays
        // registered. The callback still receives every response.
        openAPI.addKwaiAPIEventListerer(resp -> {
            int errorCode = resp.errorCode;
            if (errorCode == 100
                    ||
                    errorCode == -1005) {
                openAPI.removeKwaiAPIEventListerer();
            }

            if (callback != null) {
                callback.onAction(resp);
            }
        });

        SinglePicturePublish.Req req = new SinglePicturePublish.Req();
        req.sessionId = openAPI.getOpenAPISessionId();
        req.transaction = "SinglePicturePublish";

        req.setPlatformArray(new String[]{
                "kwai_app",
                "nebula_app"
        });

        req.mediaInfo = new PostShareMediaInfo();
        ArrayList<String> assets = new ArrayList<>();

        // Example: an existing "/sdcard/a.png" on API 30 whose target supports URIs becomes a
        // content URI string; on API 23 it stays "/sdcard/a.png". A null path is added to the list
        // as null.
        String fileUri = picturePath;
        if (fileUri != null) {
            File pictureFile = new File(fileUri);
            if (pictureFile.exists()) {
                String uri = generateFileUriPath(activity, pictureFile, req, openAPI);
                if (!TextUtils.isEmpty(uri)) {
                    fileUri = uri;
                }
            }
        }

        assets.add(fileUri);
        req.mediaInfo.mMultiMediaAssets = assets;

        // Only the first configured tag is used; with none, the fixed default tag is sent.
        if (tags != null && tags.size() > 0) {
            req.mediaInfo.mTag = tags.get(0);
        } else {
            req.mediaInfo.mTag = "贪吃蛇大作战";
        }

        openAPI.sendReq(req, activity);
    }

    /**
     * Uses the same setup as sharePicture, but the video is passed as its absolute path, with no
     * content URI and no permission grant. videoFile must not be null.
     */
    public static void shareVideo(Activity activity, File videoFile, ArrayList<String> tags,
                                  Action<BaseResp> callback) {
        IKwaiOpenAPI openAPI = new KwaiOpenAPI(activity);

        OpenSdkConfig config = new OpenSdkConfig.Builder()
                .setGoToMargetAppNotInstall(false)
                .setGoToMargetAppVersionNotSupport(false)
                .setSetNewTaskFlag(true)
                .setSetClearTaskFlag(true)
                .setShowDefaultLoading(false).build();
        openAPI.setOpenSdkConfig(config);

        openAPI.addKwaiAPIEventListerer(resp -> {
            int errorCode = resp.errorCode;
            if (errorCode == 100
                    ||
                    errorCode == -1005) {
                openAPI.removeKwaiAPIEventListerer();
            }

            if (callback != null) {
                callback.onAction(resp);
            }
        });

        SingleVideoPublish.Req req = new SingleVideoPublish.Req();
        req.sessionId = openAPI.getOpenAPISessionId();
        req.transaction = "SingleVideoClip";

        req.setPlatformArray(new String[]{"kwai_app",
                "nebula_app"});

        req.mediaInfo = new PostShareMediaInfo();
        ArrayList<String> assets = new ArrayList<>();
        assets.add(videoFile.getAbsolutePath());
        req.mediaInfo.mMultiMediaAssets = assets;


        if (tags != null && tags.size() > 0) {
            req.mediaInfo.mTag = tags.get(0);
        } else {
            req.mediaInfo.mTag = "贪吃蛇大作战";
        }
        openAPI.sendReq(req, activity);
    }

    public static void initClient(Application application) {
        KwaiAuthAPI.init(application);
    }
}
