/*
 * Forwards voiceRoomLink jump URIs to the Unity side. jump sends a SubmitJumpByUrl IPC request
 * carrying the whole URI string and the from value. The context and callback are not used, so this
 * handler raises no success, failure or back callback.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

@InjectJump(Host = VoiceRoomLinkJump.Host)
public class VoiceRoomLinkJump extends IJumpChain {
    public static final String Host = "voiceRoomLink";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // A null uri is sent as an empty url string, so every call still sends one request.
        new UnityIPCMsg("SubmitJumpByUrl").sendReqData(
                new JsonBuilder()
                        .put("url", uri == null ? "" : uri.toString())
                        .put("from", from)
                        .build()
        );
    }

    @Override
    public String getHost() {
        return Host;
    }
}
