/*
 * Shares a video from the album to a third-party app chosen by the request's type. After parsing
 * the request, the handler uses the main handler to fetch the top activity and call
 * VideoShareUtil.shareAlbumVideo. When a video path comes back, type selects DouYinShareHelper,
 * WeiBoShareHelper or KwaiShareHelper. The message is never answered on any path.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.third.share.VideoShareUtil;
import com.talvavia.snake.third.share.douyin.DouYinShareHelper;
import com.talvavia.snake.third.share.ks.KwaiShareHelper;
import com.talvavia.snake.third.share.weibo.WeiBoShareHelper;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * 视频分享
 */
public class VideoShareUnityEvent implements IOnUnityIPCEvent {
    @Override
    public void onUnityIPCEvent(UnityIPCMsg msg) {
        try {
            // Malformed or non-object request text throws here and is only printed, so
            // shareAlbumVideo is never called.
            JsonObject reqData = new JsonParser().parse(msg.getReqDataString()).getAsJsonObject();
            MainHandlerUtil.post(() -> {
                Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                if (activity == null) {
                    return;
                }
                VideoShareUtil.shareAlbumVideo(activity, new VideoShareUtil.ShareCallback() {
                    @Override
                    public void onSuccess(String videoPath) {
                        // type is read only after a video path arrives. An absent or JSON-null
                        // type gives 0. Any value other than 1, 2 or 3 matches no case, so the
                        // video is not shared.
                        int type = reqData.has("type") && !reqData.get("type").isJsonNull() ? reqData.get("type").getAsInt() : 0;
                        switch (type) {
                            case 1:
                                // 抖音
                                DouYinShareHelper.startShare(activity, videoPath);
                                break;
                            case 2:
                                // 微博
                                WeiBoShareHelper.startShare(activity, videoPath);
                                break;
                            case 3:
                                // 快手
                                KwaiShareHelper.startAuthShare(activity, videoPath);
                                break;
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
