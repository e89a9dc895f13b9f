/*
 * Handles the "InfiniteUnityTab" host by entering the Unity endless scene directly, with no config
 * or skin checks. It refuses while a Unity game is running and records the back-guide flag before
 * entering.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;

@InjectJump(Host = EndlessUnityJump.Host)
public class EndlessUnityJump extends IJumpChain {

    public static final String Host = "InfiniteUnityTab";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri link, @Nullable IJumpCallback callback) {
        if (UnityBindPublisher.inUnityGame()) {
            ToastUtil.show("正在游戏中，请先退出~");
            return;
        }
        // This uses EndlessJump's back-guide marker. Unlike the GameActivity path, no revival
        // chance is set here.
        boolean inBackGuide = from == EndlessJump.JUMP_FROM_BACK_GUIDE;
        BackGuideManager.getInstance().setInBackGuide(inBackGuide);

        UnityBindPublisher.enterUnityGame(UnityScene.ENDLESS);
    }
}
