/*
 * Handles the "InfiniteOldTab" host by always opening the older endless GameActivity, skipping the
 * config and skin checks that EndlessJump makes. It refuses while a Unity game is running.
 * Otherwise it sets the back-guide flag, records the endless start and the revival chance, then
 * launches the activity.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.unity.UnityBindPublisher;

@InjectJump(Host = EndlessOldJump.Host)
public class EndlessOldJump extends IJumpChain {

    public static final String Host = "InfiniteOldTab";

    /**
     * This has the same value as EndlessJump.JUMP_FROM_BACK_GUIDE, so a back-guide request is
     * recognised here whichever constant the caller passes.
     */
    public static final int JUMP_FROM_BACK_GUIDE = 100001;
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
        // 记录是否是回归跳转的标志位
        boolean inBackGuide = from == JUMP_FROM_BACK_GUIDE;
        BackGuideManager.getInstance().setInBackGuide(inBackGuide);

        AssemblyServer.get(IGameAssembly.class).recordEndlessStart(context, false, false);
        BackGuideManager.getInstance().setHasBackGuideRevivalChance(inBackGuide);
        GameActivity.gotoActivity(context);
    }
}
