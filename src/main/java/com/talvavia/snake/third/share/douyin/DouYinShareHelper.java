/*
 * Entry points for sharing to Douyin. sharePicture shares an image right away. startShare first
 * fetches share settings from the server, then either shares a video directly or, when the server
 * requires it, authorizes, uploads the auth code and then shares. Both stop with a toast if the
 * app is missing, and both load hashtags from config. Each finished share shows a toast, and a
 * successful one also sends a statistics event.
 */
package com.talvavia.snake.third.share.douyin;

import android.app.Activity;

import com.daltetec.share.WeShareCallback;
import com.daltetec.share.WeShareInfo;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.tool.DouYinShare;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.api.ToolApi;
import com.talvavia.snake.net.http.handler.base.RPCCall;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import java.util.ArrayList;

public class DouYinShareHelper {
    public static void sharePicture(WeShareInfo info, WeShareCallback callback) {
        // If no activity can be found from the context, this returns silently and the callback is
        // never called.
        Activity activity = ContextUtil.scanActivity(info.context);
        if (activity == null) return;
        if(!DouYinClient.isDouYinInstalled(activity)){
            ToastUtil.show("请先下载安装抖音");
            return;
        }
        ArrayList<String> tags = new ArrayList<>();

        // Any failure along the config chain, such as a null link, leaves tags empty instead of
        // aborting the share.
        try {
            tags.addAll(ConfigManager.getInstance().getmConfig().shareConfig.shareTag.getDouyinTags());
        }catch (Throwable t) {
            t.printStackTrace();
        }

        DouYinClient.sharePicture(activity, info.image_path, tags, response -> {
            String msg;
            if (response.isSuccess()) {
                new AppStaticsUtil.EventBuilder(activity)
                        .eventId("SharePictureSuccess")
                        .addParam("share_source", "抖音")
                        .sendToSensor();
                msg = "分享成功";
            } else {
                msg = response.isCancel() ? "分享取消" : "分享失败";
            }
            ToastUtil.show(msg);

            // The callback is optional; on failure it receives the SDK response's errorMsg, which
            // may be set even when the user cancelled.
            if (callback != null) {
                if (response.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFail(response.errorMsg);
                }
            }
        });
        PolicyToastHolder.clearToast(100);
    }

    public static void startShare(Activity activity, String filePath) {
        if(!DouYinClient.isDouYinInstalled(activity)) {
            ToastUtil.show("请先下载安装抖音");
            return;
        }

        // Share settings come from the server first; if that call fails, only its error message is
        // shown and nothing is shared.
        ToolApi.getDouYinShare(new RPCCall<DouYinShare>() {
            @Override
            public void onSuccess(DouYinShare model) {

                ArrayList<String> tags = new ArrayList<>();
                try {
                    tags.addAll(ConfigManager.getInstance().getmConfig().shareConfig.shareTag.getDouyinTags());
                }catch (Throwable t) {
                    t.printStackTrace();
                }

                // Wrapped in a Runnable so the direct path and the post-authorization path run
                // exactly the same share.
                Runnable share = () -> {
                    DouYinClient.shareVideo(activity, filePath, model.ShareId, tags, response -> {
                        String msg;
                        if (response.isSuccess()) {
                            new AppStaticsUtil.EventBuilder(activity)
                                    .eventId("ShareVideoSuccess")
                                    .addParam("share_source", "抖音")
                                    .sendToSensor();
                            msg = "分享成功";
                        } else {
                            msg = response.isCancel() ? "分享取消" : "分享失败";
                        }
                        ToastUtil.show(msg);
                    });
                    PolicyToastHolder.clearToast(100);
                };

                // The code upload gets a null callback and is not awaited; the share starts
                // straight after it is sent.
                if (model.needAuth) {
                    DouYinClient.requestDouYin(activity, response -> {
                        if (response.isSuccess()) {
                            ToolApi.uploadDouYinCode(response.authCode, null);
                            share.run();
                        } else {
                            // A failed authorization shows the SDK's error message and shares
                            // nothing.
                            ToastUtil.show(response.errorMsg);
                        }
                    });
                } else {
                    share.run();
                }
            }
            @Override
            public void onFail(int errorType, int errorCode, String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }
}
