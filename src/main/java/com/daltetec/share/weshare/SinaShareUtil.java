/*
 * Shares text, an image and a video to Weibo and reports the result through WeShareUtil. share
 * checks that the Weibo app is installed, registers a fresh API object in the static field, builds
 * a multi-part message from WeShareInfo and sends it from the Activity found for the context.
 * onActivityResult must then be called with the returned intent; it reports success, failure or
 * cancel and clears the field so later results are ignored.
 */
package com.daltetec.share.weshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.daltetec.share.WeShareInfo;
import com.daltetec.share.WeShareUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.system.policy.UserPolicyApi2;

public class SinaShareUtil {

    /**
     * Holds the API only between share and the next handled result; null means no share is
     * pending.
     */
    private static IWBAPI mWBApi;

    /**
     * Does nothing; share does all setup itself.
     */
    public static void initSina(Context context) {
    }

    public static void share(WeShareInfo weShareInfo) {

        Context context = weShareInfo.context;
        // If the app is missing, failure is reported and nothing is registered.
        if (!isAppInstalled(context, "com.sina.weibo")) {
            WeShareUtil.invokeFail("未安装微博");
            return;
        }

        // A new API object replaces any earlier one, so only the latest share's result is handled.
        AuthInfo authInfo = new AuthInfo(context, WeShareUtil.config.sina_id, REDIRECT_URL, SCOPE);
        mWBApi = WBAPIFactory.createWBAPI(context);
        mWBApi.registerApp(context, authInfo);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Text, image and video are each added only when present, so the message can be empty if
        // all three are missing.
        if (!TextUtils.isEmpty(weShareInfo.desc)) {
            TextObject sTextObject = new TextObject();
            sTextObject.text = weShareInfo.desc;
            weiboMessage.textObject = sTextObject;
        }

        if (weShareInfo.image_bitmap != null) {
            ImageObject imageObj = new ImageObject();
            imageObj.setImageData(weShareInfo.image_bitmap);
            weiboMessage.imageObject = imageObj;
        }

        if (weShareInfo.video_uri != null) {
            VideoSourceObject videoSourceObject = new VideoSourceObject();
            videoSourceObject.videoPath = weShareInfo.video_uri;
            weiboMessage.videoSourceObject = videoSourceObject;
        }

        Activity activity = ContextUtil.scanActivity(context);
        mWBApi.shareMessage(activity, weiboMessage, false);
    }


    /**
     * Used only when building AuthInfo in share.
     */
    private static final String REDIRECT_URL = "http://www.sina.com";
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results arriving with no pending share are dropped.
        if (mWBApi != null) {
            mWBApi.doResultIntent(intent, new WbShareCallback() {
                @Override
                public void onComplete() {
                    WeShareUtil.invokeSuccess();
                    // Clearing after every outcome ensures each share is reported only once.
                    releaseSdk();
                }

                @Override
                public void onError(UiError uiError) {
                    WeShareUtil.invokeFail("分享失败");
                    releaseSdk();
                }

                @Override
                public void onCancel() {
                    WeShareUtil.invokeFail("分享取消");
                    releaseSdk();
                }
            });
        }

    }

    private static void releaseSdk() {
        mWBApi = null;
    }

    private static boolean isAppInstalled(Context context, String appId) {
        // A null context or empty package name counts as not installed.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appId)) {
            return false;
        }
        context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Any exception during the lookup leaves packageInfo null, so the app counts as
            // missing.
            packageInfo = UserPolicyApi2.getPackageInfo(appId,
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
