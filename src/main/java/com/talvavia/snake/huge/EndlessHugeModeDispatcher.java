/*
 * Starts the endless huge Unity scene when the requested mode string contains the endless huge
 * marker, but only after gate checks from the game assembly. canJumpEndlessHuge requires OpenGL 3
 * support, then a supported version, then the activity time window, and stops at the first
 * failure. Only the time failure shows a toast. doJump returns true for every matching mode,
 * whether it was entered or blocked, and returns false for all other modes.
 */
package com.talvavia.snake.huge;

import android.content.Context;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.dispatcher.IUnityModeJump;

public class EndlessHugeModeDispatcher implements IUnityModeJump {

    private boolean canJumpEndlessHuge() {
        IGameAssembly gameAssembly = AssemblyServer.get(IGameAssembly.class);
        boolean openGL3 = gameAssembly.isSupportOpenGL3();
        if (!openGL3) {
            return false;
        }
        boolean endlessHugeSupportVersion = gameAssembly.isEndlessHugeSupportVersion();
        if (!endlessHugeSupportVersion) {
            return false;
        }
        boolean openEndlessGame = gameAssembly.inEndlessHugeTime();
        if (!openEndlessGame) {
            ToastUtil.show("不在活动时间内");
        }
        return openEndlessGame;
    }

    @Override
    public boolean doJump(Context context, String mode, String gameWayType) {
        if (mode.contains(UnityScene.ENDLESS_HUGE)) {
            boolean flag = canJumpEndlessHuge();
            if (!flag) {
                // A blocked jump still reports true, because the mode was recognised and dealt
                // with here.
                return true;
            }
            UnityBindPublisher.enterUnityGame(mode, gameWayType);
            return true;
        } else {
            return false;
        }
    }
}
