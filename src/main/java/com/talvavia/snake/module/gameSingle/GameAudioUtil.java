/*
 * Chooses a kill-announcement sound type when a snake dies and posts it on the EventBus, with a
 * cooldown per killer. onDie asks getCurrentSoundType for a type. That method also writes the
 * killer and victim names into static SoundUtil fields before onDie calls SoundUtil.getKillInfo.
 * The value 100 means no sound. It is returned for null snakes, when voice broadcast is off in the
 * offline config, or when no case matches.
 */
package com.talvavia.snake.module.gameSingle;

import com.talvavia.snake.model.eventbus.gameAudio.GameAudioEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.online.main.game.SoundUtil;
import com.talvavia.snake.online.main.ui.OGameKillView;

import org.greenrobot.eventbus.EventBus;

public class GameAudioUtil {

    /**
     * computer各类音效条件判断
     */
    protected static int getCurrentSoundType(SnakeInfo dieInfo, SnakeInfo killerInfo,
                                             SnakeInfo currentPlaySnake, boolean nbPointInViewBox) {

        // 100 is the no-sound value that onDie checks against.
        int type = 100;
        if (dieInfo == null || killerInfo == null) {
            return type;
        }

        if (ConfigManager.getInstance().getmConfig().offlineGameConfig == null || !ConfigManager.getInstance().getmConfig().offlineGameConfig.isVoiceBroadcastOn()) {
            return type;
        }
        SoundUtil.killerName = killerInfo.name;
        SoundUtil.killer_team_id = 0;
        SoundUtil.dieName = dieInfo.name;
        SoundUtil.die_team_id = 1;

        // Cases are checked in priority order and the first match wins: the view-box flag beats
        // the player's own death, which beats revenge, which beats the continue-kill counts, which
        // beat the non-stop counts.
        if (nbPointInViewBox) {
            return 1;
        } else if (dieInfo == currentPlaySnake) {
            return 3;
        } else if (GameLogicProcessProxy.useRevenge && killerInfo.getKillerSnakes().contains(dieInfo)) {
            return 4;
        } else if ((killerInfo.continueKillCount > 0
                ? killerInfo.continueKillCount % 5 : -1) == 0) {
            return 5;
        } else if ((killerInfo.continueKillCount > 0
                ? killerInfo.continueKillCount % 5 : -1) == 4) {
            return 6;
        } else if ((killerInfo.continueKillCount > 0
                ? killerInfo.continueKillCount % 5 : -1) == 3 && !killerInfo.isSnakeAi) {
            return 7;
        }
        // Reached only when no continue-kill case matched; every count of 7 or more shares type 9.
        if (killerInfo.noneStopKillCount >= 7) {
            return 9;
        }
        switch (killerInfo.noneStopKillCount) {
            case 6:
                return 10;
            case 5:
                return 11;
            case 4:
                return 12;
            case 3:
                // A count of 3 from an AI killer breaks out of the switch and returns 100.
                if (!killerInfo.isSnakeAi)
                    return 13;
                break;
        }
        return type;
    }

    public static void onDie(SnakeInfo dieInfo, SnakeInfo killerInfo,
                             SnakeInfo currentPlaySnake, boolean nbPointInViewBox) {
        int type = getCurrentSoundType(dieInfo, killerInfo, currentPlaySnake, nbPointInViewBox);

        if (type != 100) {
            // 音频播放时间控制

            long current = System.currentTimeMillis();
            // AI killers wait 9 s between announcements and others wait 5 s. lastAudioTime is
            // updated only for types 5 and 9, so only those types start the cooldown.
            long detal = killerInfo.isSnakeAi ? 9000 : 5000;
            if (current - killerInfo.lastAudioTime < detal) {
                return;
            }
            OGameKillView.GameKillInfo killInfo = SoundUtil.getKillInfo();
            killInfo.type = type;

            // In seine_mode the event is skipped, but the cooldown timestamp below is still set.
            if (!GameConfig.seine_mode)
                EventBus.getDefault().post(new GameAudioEvent(killInfo));

            if (type == 5 || type == 9) {
                killerInfo.lastAudioTime = current;
            }

        }
    }
}
