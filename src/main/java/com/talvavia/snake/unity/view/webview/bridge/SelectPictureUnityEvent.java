/*
 * Lets a web page ask the app to pick an image, upload it and get the uploaded URL back. The
 * handler reads the open_camera and clip flags and takes the top activity from the comm assembly.
 * On the UI scheduler it either shows a two-item choice dialog or goes straight to the album.
 * selectPicture then runs the image selector and answers the message through the success or
 * failure action.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.selector.ImageSelectorBuilder;
import com.talvavia.snake.system.image.selector.SelectData;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import org.json.JSONObject;

/**
 * web相册跳转
 */
public class SelectPictureUnityEvent implements IOnUnityIPCEvent {
    @Override
    public void onUnityIPCEvent(UnityIPCMsg msg) {
        final JsonParsing reqParsing = new JsonParsing(msg.getReqData());
        // Both flags default to false when absent, so a bare request opens the album without
        // clipping.
        boolean isShowOption = reqParsing.get("open_camera", false);
        boolean cut = reqParsing.get("clip", false);

        Activity context = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        if (context == null) {
            msg.sendFailedRspData(501, "context is null");
            return;
        }

        // 通过UnityIPCMsg返回结果
        Action<String> onSuccess = s -> msg.sendSuccessRspData(s);
        // Every failure this handler reports uses code 501. The actions capture msg, so the reply
        // is sent whenever the asynchronous selection finishes, not when this method returns.
        Action<String> onFailed = s -> msg.sendFailedRspData(501, s);

        RxSchedulers.runUI(() -> {
            if (isShowOption) {
                String options[] = new String[]{"照相机", "相册"};
                // Item 0 starts the camera and item 1 the album. Any other index starts no
                // selection, so the message then gets no reply.
                InnerDialogUtil.showItemSelectDialog(context, options, false, null,
                        true, new InnerDialogUtil.DialogItemCallback() {
                            @Override
                            public void onItemSelect(int which) {
                                if (which == 0) {
                                    selectPicture(context, true, cut, onSuccess, onFailed);
                                } else if (which == 1) {
                                    selectPicture(context, false, cut, onSuccess, onFailed);
                                }
                            }
                        });
            } else {
                selectPicture(context, false, cut, onSuccess, onFailed);
            }
        });
    }

    private void selectPicture(Context context, boolean isCamera, boolean cut,
                               final Action<String> onSuccess, final Action<String> onFailed) {
        // The selector is asked to compress and upload the picture and not to return GIFs. The
        // upload type and token type are passed as fixed values.
        ImageSelectorBuilder.newBuilder()
                .setClip(cut)
                .setUpload(true)
                .setCompress(true)
                .setObtainGif(false)
                .setUploadType(2)
                .setTokenType(0)
                .select(ContextUtil.scanActivity(context), isCamera, true)
                .subscribe(new SimpleSingleObserver<SelectData>() {
                    @Override
                    public void onSuccess(SelectData selectData) {
                        super.onSuccess(selectData);

                        // A null result or a null origin URI is reported as a failure with an
                        // empty text.
                        if (selectData == null || selectData.originUri == null) {
                            if (onFailed != null) {
                                onFailed.onAction("");
                            }
                            return;
                        }

                        // An exception while building or sending the reply is caught and dropped,
                        // which leaves the message unanswered.
                        try {
                            // 返回上传后的图片地址
                            JSONObject json = new JSONObject();
                            // The reply is a JSON object whose img_url holds the upload URL. An
                            // empty upload URL sends failure instead of success, so the page only
                            // gets success with a usable address.
                            json.put("img_url", selectData.uploadUrl);
                            if (!TextUtils.isEmpty(selectData.uploadUrl)) {
                                if (onSuccess != null) {
                                    onSuccess.onAction(json.toString());
                                }
                            } else {
                                if (onFailed != null) {
                                    onFailed.onAction("");
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }
}
