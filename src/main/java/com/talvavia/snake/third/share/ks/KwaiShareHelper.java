/*
 * Connects the app's share entry points to KwaiClient and turns SDK results into toasts, analytics
 * events and WeShareCallback calls. sharePicture posts an image directly. Video goes through
 * startAuthShare, which asks the server whether Kwai authorization is needed. If it is, startAuth
 * gets a code, uploads it, and only then runs startShare. Share tags come from the app config, and
 * an empty list falls back to KwaiClient's default tag.
 */
package com.talvavia.snake.third.share.ks;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.kwai.auth.ILoginListener;
import com.kwai.auth.common.InternalResponse;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.daltetec.share.WeShareCallback;
import com.daltetec.share.WeShareInfo;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.tool.KwaiShare;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.base.RPCCall;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import java.io.File;
import java.util.ArrayList;

public class KwaiShareHelper {

    /**
     * Returns without calling the callback when no Activity can be found from the share context.
     * Returns after only a toast when the app is not installed.
     */
    public static void sharePicture(WeShareInfo shareInfo, WeShareCallback callback) {
        Activity activity = ContextUtil.scanActivity(shareInfo.context);
        if (activity == null) {
            return;
        }

        if (!KwaiClient.isKwaiInstalled(activity)) {
            ToastUtil.show("快手未安装");
            return;
        }

        // Any Throwable while reading the config chain leaves tags empty, so KwaiClient uses its
        // default tag.
        ArrayList<String> tags = new ArrayList<>();
        try {
            tags.addAll(ConfigManager.getInstance().getmConfig().shareConfig.shareTag.getKwaiTags());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        KwaiClient.sharePicture(activity, shareInfo.image_path, tags, new Action<BaseResp>() {
            @Override
            public void onAction(BaseResp resp) {
                // Code 100 gives a success toast and an analytics event. Code 1 shows no toast.
                // Code -1005 shows the same message as the install check above, and every other
                // code shows the failure toast.
                int errorCode = resp.errorCode;
                if (errorCode == 100) {
                    ToastUtil.show("分享成功");
                    new AppStaticsUtil.EventBuilder(activity)
                            .eventId("ShareVideoSuccess")
                            .addParam("share_source", "快手")
                            .sendToSensor();
                } else if (errorCode != 1) {
                    if (errorCode == -1005) {
                        ToastUtil.show("快手未安装");
                    } else {
                        ToastUtil.show("分享失败");
                    }
                }

                // Only code 100 counts as success. Every other code, including 1, reaches onFail
                // with the SDK's error message.
                if (callback != null) {
                    if (resp.errorCode == 100) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(resp.errorMsg);
                    }
                }
            }
        });
    }

    /**
     * The task runs only after the auth code is uploaded and the server call succeeds. Cancel, SDK
     * failure and upload failure each show a toast and drop the task.
     */
    private static void startAuth(Activity activity, Runnable task) {
        KwaiClient.kwaiAuth(activity, new ILoginListener() {
            @Override
            public void onSuccess(@NonNull InternalResponse response) {
                HttpUtil.uploadKwaiCode(response.getCode(), new CommonHandler.CommonCallback() {
                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show("授权失败");
                    }

                    @Override
                    public void onSuccess() {
                        if (task != null) {
                            task.run();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                ToastUtil.show("取消授权");
            }

            @Override
            public void onFailed(String errorMsg, int errorCode, String exception) {
                ToastUtil.show("授权失败");
            }
        });

        // This runs right after the auth request is sent, not from any of the listener callbacks.
        PolicyToastHolder.clearToast(100L);
    }

    /**
     * A null server result or a failed call shows the auth-failure toast, and no share happens.
     */
    public static void startAuthShare(Activity activity, String videoPath){
        if (!KwaiClient.isKwaiInstalled(activity)) {
            ToastUtil.show("快手未安装");
            return ;
        }

        HttpUtil.checkKwaiAuth(new RPCCall<KwaiShare>() {
            @Override
            public void onSuccess(KwaiShare result) {
                if (result != null) {
                    // The share is wrapped in one Runnable so the authorized path and the direct
                    // path run the same code.
                    Runnable task = () -> {
                        startShare(activity, videoPath);
                    };
                    if (result.needAuth) {
                        startAuth(activity, task);
                    } else {
                        task.run();
                    }
                } else {
                    ToastUtil.show("授权失败");
                }
            }

            @Override
            public void onFail(int errorCode, int reqCode, String msg) {
                ToastUtil.show("授权失败");
            }
        });
    }

    /**
     * Installation is checked again here because this runs later, after asynchronous server and
     * auth callbacks. Results get the same toast handling as sharePicture, but there is no
     * external callback to notify.
     */
    private static void startShare(Activity activity, String videoPath) {
        if (!KwaiClient.isKwaiInstalled(activity)) {
            ToastUtil.show("快手未安装");
            return;
        }

        ArrayList<String> tags = new ArrayList<>();
        try {
            tags.addAll(ConfigManager.getInstance().getmConfig().shareConfig.shareTag.getKwaiTags());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        KwaiClient.shareVideo(activity, new File(videoPath), tags, new Action<BaseResp>() {
            @Override
            public void onAction(BaseResp resp) {
                int errorCode = resp.errorCode;
                if (errorCode == 100) {
                    ToastUtil.show("分享成功");
                    new AppStaticsUtil.EventBuilder(activity)
                            .eventId("ShareVideoSuccess")
                            .addParam("share_source", "快手")
                            .sendToSensor();
                } else if (errorCode != 1) {
                    if (errorCode == -1005) {
                        ToastUtil.show("快手未安装");
                    } else {
                        ToastUtil.show("分享失败");
                    }
                }
            }
        });
    }
}
