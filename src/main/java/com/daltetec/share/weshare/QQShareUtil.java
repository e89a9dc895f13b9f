/*
 * Sends share requests to QQ friends or QQ Zone through the Tencent SDK and reports the outcome
 * through WeShareUtil. Each share call builds a Bundle from WeShareInfo, finds an Activity from
 * the info's context, and creates a Tencent instance with the configured QQ id and file-provider
 * authority. It then sets the permission flag and starts the share. Every share uses the one
 * static listener, which turns SDK callbacks into WeShareUtil success or failure calls.
 */
package com.daltetec.share.weshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.daltetec.share.WeShareDef;
import com.daltetec.share.WeShareInfo;
import com.daltetec.share.WeShareUtil;
import com.daltetec.share.utils.ShareFileProvider;
import com.talvavia.snake.lib.util.framework.ContextUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class QQShareUtil {

    // Newer Tencent SDKs block sharing until the permission flag is set; older ones lack these methods.
    private static void checkAndSetPermission() {
        // The reflective lookup lets this run on SDKs with or without these methods; a missing
        // method is ignored without logging.
        try {
            Method method = Tencent.class.getMethod("isPermissionNotGranted");
            Method methodSet = Tencent.class.getMethod("setIsPermissionGranted", boolean.class);

            // Boolean.TRUE.equals treats a null or non-Boolean return as not needing the flag.
            if (Boolean.TRUE.equals(method.invoke(null))) {
                methodSet.invoke(null, true);
            }
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both share paths, so any QQ result, friend or Zone, ends in exactly one
     * WeShareUtil call, except warnings, which are dropped.
     */
    private static IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            WeShareUtil.invokeSuccess();
        }

        @Override
        public void onError(UiError e) {
            // The default ShareFail text is used only when the UiError itself is null; a null
            // errorMessage becomes the string "null".
            WeShareUtil.invokeFail(e != null ? "" + e.errorMessage : WeShareDef.ShareFail);
        }

        @Override
        public void onCancel() {
            WeShareUtil.invokeFail(WeShareDef.ShareCancel);
        }

        @Override
        public void onWarning(int i) {
        }
    };

    public static void share2QQFriend(WeShareInfo weShareInfo) {
        Bundle bundle = new Bundle();
        // Types 1 and 3 send title, summary, target link and an optional local image; any other
        // type sends only the local image path with cflag 2, even if that path is empty.
        if (weShareInfo.media_type == 1 ||
                weShareInfo.media_type == 3) {
            bundle.putInt("req_type", 1);
            bundle.putString("title", weShareInfo.title);
            bundle.putString("summary", weShareInfo.desc);
            if (!TextUtils.isEmpty(weShareInfo.image_path)) {
                bundle.putString("imageLocalUrl", weShareInfo.image_path);
            }
            bundle.putString("targetUrl", weShareInfo.link_url);
        } else {
            bundle.putInt("req_type", 5);
            bundle.putInt("cflag", 2);
            bundle.putString("imageLocalUrl", weShareInfo.image_path);
        }

        Activity activity = ContextUtil.scanActivity(weShareInfo.context);
        Tencent tencent = Tencent.createInstance(WeShareUtil.config.qq_id, activity, ShareFileProvider.getAppAuthorities(activity));
        // Must run before shareToQQ, since the share may be blocked while the flag is unset.
        checkAndSetPermission();
        tencent.shareToQQ(activity, bundle, listener);
    }

    public static void share2Qzone(WeShareInfo weShareInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", weShareInfo.title);
        bundle.putString("summary", weShareInfo.desc);
        bundle.putString("targetUrl", weShareInfo.link_url);

        // The list is passed as-is, so a null array puts a null "imageUrl" entry.
        ArrayList<String> imageUrls = weShareInfo.image_path_array;
        bundle.putStringArrayList("imageUrl", imageUrls);

        Activity activity = ContextUtil.scanActivity(weShareInfo.context);
        Tencent tencent = Tencent.createInstance(WeShareUtil.config.qq_id, activity, ShareFileProvider.getAppAuthorities(activity));
        checkAndSetPermission();
        tencent.shareToQzone(activity, bundle, listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Hands the result to the SDK with a null listener argument.
        Tencent.onActivityResultData(requestCode, resultCode, intent, null);
    }

}
