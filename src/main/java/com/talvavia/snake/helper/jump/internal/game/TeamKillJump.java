package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;

/**
 * 团战
 */
@InjectJump(Host = TeamKillJump.Host)
public class TeamKillJump extends UnityLinkJump {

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
    protected boolean canEnter() {
        return checkCanEnterTeamKill();
    }

    @Override
    public String getHost() {
        return Host;
    }
}
