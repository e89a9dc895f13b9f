/*
 * Opens a client-side match replay for the "gameReplay" host. jump requires a context, a link, and
 * positive numeric roomId and gameMode query parameters, and reports onJumpFailed to the callback
 * when any of them is missing or invalid. It then shows WGameActivity for the room, but only when
 * the game mode passes the GameModeChecks tests.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.online.video.WGameActivity;

import gamemode.GameModeChecks;

@InjectJump(Host = GameReplayJump.Host)
public class GameReplayJump extends IJumpChain {

    public static final String Host = "gameReplay";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri link, @Nullable IJumpCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        if (link == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        String rIdStr = link.getQueryParameter("roomId");
        String gModeStr = link.getQueryParameter("gameMode");
        if (TextUtils.isEmpty(rIdStr) || TextUtils.isEmpty(gModeStr)) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        // Both values stay 0 if parsing fails, so the positive check below catches it. For
        // example, roomId "12" with gameMode "x" leaves rid at 12 but gMode at 0, so the jump
        // fails.
        long rid = 0;
        int gMode = 0;
        try {
            rid = Long.parseLong("" + rIdStr);
            gMode = Integer.parseInt("" + gModeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (rid <= 0 || gMode <= 0) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        // The replay opens only for modes where isMode5 holds and isMode24 does not.
        if (!GameModeChecks.isMode24(gMode) && GameModeChecks.isMode5(gMode)) { //客户端对局回放
            WGameActivity.show(ContextUtil.scanActivity(context), rid);
        }
    }
}
