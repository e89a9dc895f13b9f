/*
 * Decides whether the in-game team voice toggle is hidden for minors under cloud config, and
 * leaves all voice channels through the shared voice manager.
 */
package com.talvavia.snake.online.main.voiceChat;

import com.talvavia.snake.app.config.user.MinorLimitConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;

/**
 * 游戏内组队语音相关
 */
public class TeamVoiceManager {

    /**
     * 是否隐藏语音聊天开关
     */
    public static boolean needHideGameTeamVoice() {
        // The toggle is hidden only when minor limits apply, the config exists and it asks to hide
        // voice. A null config keeps the toggle visible.
        MinorLimitConfig minorLimitConfig = ConfigManager.getInstance().getmConfig().userConfig.minorLimitConfig;
        //未成年在云控中被禁止该功能
        return  VerifyManager.isMinorFeaturesLimit() && minorLimitConfig != null && minorLimitConfig.hideGameVoice();
    }

    /**
     * 退出所有语音频道
     */
    public static void destroyVoiceEngine() {
        SkGameVoiceManager.getInstance().exitChannels();
    }
}
