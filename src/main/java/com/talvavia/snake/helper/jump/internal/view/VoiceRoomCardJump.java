/*
 * Forwards a voice-room card link as a UnityIPCMsg named "SubmitJumpByUrl". Its JSON holds the uri
 * string under "url" and the from value under "from". A null uri is sent as an empty url. context
 * is unused and the callback is never called, so no result comes back through this class.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

@InjectJump(Host = "voiceRoomCard")
public class VoiceRoomCardJump extends IJumpChain {
    public static final String Host = "voiceRoomCard";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {

        // uri 编码后通过 IPC 向 unity 层传递
        new UnityIPCMsg("SubmitJumpByUrl")
                .sendReqData(new JsonBuilder()
                        .put("url",uri!=null? uri.toString():"")
                        .put("from",from)
                        .build());

    }

    @Override
    public String getHost() {
        return Host;
    }


}
