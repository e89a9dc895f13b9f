/*
 * Shares one image note through the Xhs share SDK. That SDK must be registered before use, and the
 * static flag records when registration has succeeded. On the first share, sharePicture starts
 * registration and passes itself as the task, so the share restarts once onSuccess sets the flag.
 * One global SDK callback per share reports the result to the caller and is reset once a result
 * arrives.
 */
package com.talvavia.snake.third.share.redbook;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltetec.share.WeShareCallback;
import com.daltetec.share.WeShareInfo;
import com.talvavia.snake.config.ManifestConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class XhsShareHelper {
    /**
     * Set to true only in the registration success callback and never reset.
     */
    private static AtomicBoolean sHasInit = new AtomicBoolean(false);

    /**
     * Public entry with no failure callback; a registration error here is not reported to anyone.
     */
    public static void init(Application application, Runnable task) {
        init(application, task, null);
    }

    /**
     * Registers using the app id from ManifestConfig, with SDK logging on and the cache cleared
     * after each share. The flag is set before the task runs, so a task that calls sharePicture
     * again goes on to share.
     */
    private static void init(Application application, Runnable task, @Nullable WeShareCallback failCallback) {
        XhsShareSdk.registerApp(application, ManifestConfig.getXhsId(),
                new XhsShareGlobalConfig()
                .setEnableLog(true)
                .setClearCacheWhenShareComplete(true)
                , new XhsShareRegisterCallback() {
                    @Override
                    public void onSuccess() {
                        sHasInit.set(true);
                        if (task != null) {
                            task.run();
                        }
                    }
                    @Override
                    public void onError(int errorCode, String errorMsg, @Nullable Exception e) {
                        if (failCallback != null) {
                            failCallback.onFail(String.valueOf(errorCode));
                        }
                    }
                });
    }

    /**
     * Returns without calling the callback when no Activity is found or the app is not installed.
     */
    public static void sharePicture(WeShareInfo shareInfo, WeShareCallback callback) {
        Activity activity = ContextUtil.scanActivity(shareInfo.context);
        if (activity == null || !XhsShareSdkTools.isXhsInstalled(activity)) {
            return;
        }

        // the SDK must be registered before sharing; retry once registration succeeds
        if (!sHasInit.get()) {
            // If registration fails, the retry never runs and callback receives onFail.
            init(UtilConfig.getApplication(), () -> {
                sharePicture(shareInfo, callback);
            }, callback);
            return;
        }

        // Title and content come from the share info, and the note holds the single image at
        // image_path.
        XhsNote xhsNote = new XhsNote();
        xhsNote.setTitle(shareInfo.title);
        xhsNote.setContent(shareInfo.desc);

        ArrayList<XhsImageResourceBean> res = new ArrayList<>();
        res.add(new XhsImageResourceBean(new File(shareInfo.image_path)));
        xhsNote.setImageInfo(new XhsImageInfo(res));

        // This callback is set on the SDK itself, not on this note, and is reset to null in both
        // branches once a result arrives.
        XhsShareSdk.setShareCallback(new XhsShareCallback() {
            @Override
            public void onSuccess(String s) {
                new AppStaticsUtil.EventBuilder(activity)
                        .eventId("SharePictureSuccess")
                        .addParam("share_source", "小红书")
                        .sendToSensor();
                ToastUtil.show("分享成功");

                if (callback != null) {
                    callback.onSuccess();
                }
                XhsShareSdk.setShareCallback(null);
            }

            @Override
            public void onError(@NonNull String errorCode, int code, @NonNull String errorMsg, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
                XhsShareSdk.setShareCallback(null);
            }
        });
        XhsShareSdk.shareNote(activity.getApplicationContext(), xhsNote);
    }
}
