package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * 团战: the mode is entered from the Unity home, so the link is handed to Unity as it came.
 */
@InjectJump(Host = TeamKillJump.Host)
public class TeamKillJump extends IJumpChain {

    public static final String Host = "teamKill";

    /**
     * Team kill cannot be entered from a voice room; the player is asked to leave it first.
     */
    public static boolean checkCanEnterTeamKill() {
        if (AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            ToastUtil.show(R.string.sk_leave_voice_room_first);
            return false;
        }
        return true;
    }

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (uri == null || !isActive()) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        if (!checkCanEnterTeamKill()) {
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
