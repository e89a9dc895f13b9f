/*
 * Handles "3dMode" links by checking whether the 3D Unity mode may be entered and then starting
 * it. isActive() and isLock() both read the same remote BetaFlag from OnlineBetaManager. jump()
 * refuses when the mode is locked or when the user is in a voice room. Otherwise it records game
 * mode 22, enters the U3D Unity scene and posts a click statistic to the main thread.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.beta.internal.BetaFlag;
import com.talvavia.snake.module.debug.debugInfo.DebugUtil;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;

@InjectJump(Host = "3dMode")
public class U3DJump extends IJumpChain {

    public static final String Host = "3dMode";

    /**
     * Only jump source 18 sends the $AppClick event to the sensor; the switch has no default, so
     * every other source sends nothing.
     */
    private void checkClickStatics(int jumpSource) {
        switch (jumpSource) {
            case 18:
                //客户端事件点击
                new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                        .eventId("$AppClick")
                        .addParam("element_content", "3D玩法")
                        .addParam("page_url", "snake://home")
                        .sendToSensor();
                break;
        }
    }

    @Override
    public boolean isActive() {
        BetaFlag u3dState = OnlineBetaManager.getInstance().getU3dState();
        // This runs before the debug override, so a missing or inactive flag disables the mode
        // even when force-open is switched on.
        if (u3dState == null || !u3dState.isActive()) {
            return false;
        }
        if(DebugUtil.isForceOpenU3DMode()){
            return true;
        }
        // Without the debug override, the mode needs OpenGL 3 support on the device.
        return GameTypeUtil.isSupportOpenGL3();
    }

    @Override
    public boolean isLock() {
        BetaFlag u3dState = OnlineBetaManager.getInstance().getU3dState();
        // A null flag counts as unlocked, so jump() then goes on to the voice-room check.
        return u3dState != null && u3dState.isModeLock();
    }

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // A locked mode shows a toast and returns without touching the callback, unlike the
        // voice-room case below, which reports onJumpFailed.
        if (isLock()) {
            ToastUtil.show("玩法暂未开启");
            return;
        }

        if (AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            ToastUtil.show(R.string.sk_leave_voice_room_first);
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        GameModeRef.StartGame(22);

        UnityBindPublisher.enterUnityGame(UnityScene.U3D);

        // The statistic is posted instead of sent inline, so it runs on the main thread after
        // jump() returns; the callback is not called on success.
        MainHandlerUtil.post(()->checkClickStatics(jumpFrom));
    }

    @Override
    public String getHost() {
        return Host;
    }

}
