/*
 * Decides whether a requested Unity mode is the farm one. If it is, it either enters the game or
 * shows a toast saying the activity is not running, depending on the farm config held by
 * ConfigManager.
 */
package com.talvavia.snake.farm;

import android.content.Context;

import com.talvavia.snake.app.config.FarmConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.dispatcher.IUnityModeJump;

/**
 * Claims the farm (treasure island) mode: enters the Unity game while the farm activity runs.
 */
public class UnityFarmModeDispatcher implements IUnityModeJump {

    @Override
    public boolean doJump(Context context, String mode, String gameWayType) {
        // A null mode, or one that does not contain UnityScene.FARM as a substring, is declined
        // with false.
        if (mode == null || !mode.contains(UnityScene.FARM)) {
            return false;
        }
        // A missing activity config also returns false, without a toast.
        if (ConfigManager.getInstance().getmConfig().activityConfig == null) {
            return false;
        }
        FarmConfig farmConfig = ConfigManager.getInstance().getmConfig().activityConfig.farmConfig;
        // From here on the method returns true even when entry is refused. A missing farm config,
        // or a time outside the activity window, only shows the toast.
        if (farmConfig == null || !farmConfig.inActiveTime()) {
            ToastUtil.show("不在活动时间内");
            return true;
        }
        UnityBindPublisher.enterUnityGame(mode, gameWayType);
        return true;
    }
}
