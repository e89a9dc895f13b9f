/*
 * Forwards "activityCenter" links to the Unity side. It sends a SubmitJumpByUrl IPC message whose
 * JSON carries the full URI and the jump source. A URI, a context and the inherited isActive()
 * check are all required.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

@InjectJump(Host = "activityCenter")
public class ActivityCenterJump extends IJumpChain {

    public static final String Host = "activityCenter";
    private static final String PAGE_FROM = "page_from";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // The context is not used after this check, but a null context still fails the jump.
        if (uri == null || context == null || !isActive()) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        UnityIPCMsg msg = new UnityIPCMsg("SubmitJumpByUrl");
        String reqData = new JsonBuilder()
                .put("url", uri.toString())
                .put("from", jumpFrom)
                .toJson();
        // On success the callback is never called.
        msg.sendReqData(reqData);
    }

    @Override
    public String getHost() {
        return Host;
    }
}
