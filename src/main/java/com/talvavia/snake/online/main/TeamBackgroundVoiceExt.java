/*
 * Starts the background track for a team match, choosing between a custom track saved as JSON in
 * game prefs and the built-in track. A user flag picks which voice id either kind uses.
 */
package com.talvavia.snake.online.main;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.game.UnityBgmInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.storage.GamePrefUtil;

public final class TeamBackgroundVoiceExt {
    /**
     * 播放团竞对局背景音乐，优先使用 unity_bgm_info 中的配置；
     * 配置无效或处于战队模式时播放默认音乐。
     *
     * @param backgroundVoice 背景音乐播放器
     */
    public static void playTeamBackgroundVoice(BackgroundVoice backgroundVoice) {
        String bgmInfo = GamePrefUtil.getInstance().getString("unity_bgm_info", "");
        UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
        FlagsConfig flags = userConfig != null ? userConfig.flagsConfig : null;
        boolean enableNewTeamBgm = flags != null && flags.enableNewTeamBgm();
        // The flag only selects the voice id, 7 when enabled and 1 otherwise; the same id goes to
        // both play calls below.
        int bgVoiceId = enableNewTeamBgm ? 7 : 1;
        if (!TextUtils.isEmpty(bgmInfo) && !GameStatus.gameInfo.isGameModeClan()) {
            UnityBgmInfo unityBgmInfo = GsonExt.parse(bgmInfo, new TypeToken<UnityBgmInfo>() {
            });
            if (unityBgmInfo != null && !TextUtils.isEmpty(unityBgmInfo.Path)) {
                float volume = unityBgmInfo.BgmVolume;
                // An unset or zero BgmVolume would mute the track, so it is played at full volume
                // 1.0 instead.
                if (volume == 0.0f) volume = 1.0f;
                backgroundVoice.play(unityBgmInfo.Path, bgVoiceId, true, volume);
                return;
            }
        }
        // Reached when no JSON is saved, in clan mode, when parsing yields nothing or when Path is
        // empty.
        backgroundVoice.play(bgVoiceId, true);
    }
}
