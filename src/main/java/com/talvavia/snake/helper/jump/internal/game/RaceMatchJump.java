package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * 部落赛匹配: the mode is entered from the Unity home, so the link is handed to Unity as it came.
 */
@InjectJump(Host = RaceMatchJump.Host)
public class RaceMatchJump extends IJumpChain {

    public static final String Host = "raceNormalMode";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (uri == null || !isActive()) {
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

    @Override
    public String getHost() {
        return Host;
    }
}
