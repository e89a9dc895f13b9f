package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * A mode entered from the Unity home: the link is handed to Unity as it came.
 * Subclasses give the host they are registered under.
 */
public abstract class UnityLinkJump extends IJumpChain {

    /**
     * Whether the mode may be entered now; asked only for an active jump with a link.
     */
    protected boolean canEnter() {
        return true;
    }

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (uri == null || !isActive() || !canEnter()) {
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
        msg.sendReqData(reqData);
    }
}
