/*
 * Applies the per-turn actions carried by an ActionInfo to the snakes held by a RenderManager:
 * joins, exits, revives, shield use, GF commands and team audio. Snake numbers in the action are
 * 1-based and are turned into 0-based indexes before lookup through the manager. Besides changing
 * snake state, the handlers call GameCenter for UI prompts and the voice manager on exits, and set
 * OGameStaticInfo.frameCount to 100 after any join or revive list.
 */
package com.talvavia.snake.online.main.controller;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.CMDParam;
import com.talvavia.snake.online.eventbus.entity.team.AudioInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameStaticInfo;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.ui.team.audio.AudioMsgManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 蛇操作相关 的数据处理
 */
public class SnakeActionProcessor {

    public RenderManager renderManager;

    public SnakeActionProcessor(RenderManager renderManager) {
        this.renderManager = renderManager;
    }

    /**
     * Hides the revive prompt for the local snake whether or not it is dead; only a dead snake is
     * brought back, with reliveCount raised, dieTurnNum cleared to -1 and superFrameCount
     * restarted at ol_super_turn_num.
     */
    private void reviveSnake(int index, int curLen, int turnCount, ActionInfo actionInfo) {
        OSnakeInfo snake = renderManager.getSnakeByIndex(index);
        if (snake != null && snake.isSnakeSelf) {
            GameStatus.need_reshow_revive = false;
            GameCenter.hideRevive();
        }
        if (snake != null && snake.isAlive == false) {
            // The actionArray entry at the snake's own index is handed to refreshSnakeBody as its
            // last argument.
            int size2 = actionInfo.actionArray[index];
            snake.isAlive = true;
            snake.reliveCount++;
            snake.dieTurnNum = -1;
            snake.superFrameCount = OGameConfig.ol_super_turn_num;
            // initWithLength may return a different length, and that returned value, not the
            // requested one, feeds refreshLength and the body rebuild.
            curLen = snake.initWithLength(curLen);
            snake.refreshLength(curLen);
            snake.resetCurSnake_node_point_count();
            renderManager.snakeManager.refreshSnakeBody(snake, turnCount, curLen, size2);
            LogUtils.i("999", "----->reviveSnake index=" + index + " uid=" + snake.uid + " name=" + snake.name);
        }
    }



    public void applyAudioAction(ActionInfo action) {
        ArrayList<AudioInfo> audioInfos = action.audioInfos;
        if (audioInfos != null && audioInfos.size() > 0) {
            OSnakeInfo snakeInfo = renderManager.snakeSelf;
            if (snakeInfo == null) {
                return;
            }
            for (int i = 0; i < audioInfos.size(); i++) {
                AudioInfo audioInfo = audioInfos.get(i);
                // E.g. num 3 selects index 2.
                int index = audioInfo.num - 1;
                OSnakeInfo audioSnakeInfo = renderManager.getSnakeByIndex(index);
                // A return, not a continue: an entry from a missing snake or another team drops
                // every entry after it in this action.
                if (audioSnakeInfo == null
                        || snakeInfo.team_id != audioSnakeInfo.team_id) {
                    return;
                }
                // Forwards the action's turn, renderManager.latestValidTurnNum and the speaker's
                // uid.
                AudioMsgManager.getInstance().processorAudioAction(action.turnNum, renderManager.latestValidTurnNum,
                        audioInfo.action, audioSnakeInfo.uid);
            }
        }
    }

    public void applyGFAction(ActionInfo action) {
        CMDParam[] cmdParamBodies = action.gfCMD;
        if (cmdParamBodies != null && cmdParamBodies.length > 0) {
            OSnakeManager renderList = renderManager.snakeManager;
            for (CMDParam onGFUseCheckBody : cmdParamBodies) {
                // Entries whose snake or body is missing are skipped one by one; the rest still
                // apply.
                int index = onGFUseCheckBody.index - 1;
                OSnakeInfo snake = renderList.getSnakeByIndex(index);
                if (snake != null) {
                    OBodyInfo body = renderList.getSnakeBodyInfo(snake);
                    if (body != null) {
                        renderManager.getOgfFactory().addGF(renderManager.snakeSelf, body, onGFUseCheckBody.param);
                    }
                }
            }
        }
    }

    public void applyShieldSkill(ActionInfo action) {
        int[] shieldArray = action.shieldIndexArray;
        if (shieldArray == null) {
            return;
        }
        for (int temp : shieldArray) {
            int index = temp - 1;
            OSnakeInfo snake = renderManager.getSnakeByIndex(index);
            // As in applyAudioAction, a missing snake ends the loop, so later shield entries in
            // the same action are not applied.
            if (snake == null) {
                return;
            }
            snake.useShield(action.turnNum);
        }
    }

    /**
     * Marks snakes as exited and tells the voice channel once, after the loop. A missing snake
     * is skipped; the remaining entries are still processed.
     */
    public void applySnakeExit(ActionInfo action) {
        int[] indexArray = action.exitArray;
        if (indexArray == null) {
            return;
        }
        List<String> uidList = null;
        for (int temp : indexArray) {
            int index = temp - 1;
            OSnakeInfo snake = renderManager.getSnakeByIndex(index);
            if (snake == null) {
                continue;
            }
            snake.isExit = true;
            // Created lazily, so the voice manager is told only when at least one listed snake was
            // found.
            if (uidList == null) {
                uidList = new ArrayList<>();
            }
            uidList.add(snake.uid);
            // The teammate notice goes out only after the game has started, for a snake on the
            // local team that is not the logged-in user.
            if (GameStatus.isGameStart
                    && snake.team_id == GameStatus.gameInfo.team_id
                    && !TextUtils.isEmpty(snake.uid) && !snake.uid.equals(LoginHelper.getUid())) {
                String nickName = snake.name;
                // Falls back to the locally cached user's nickname; stays as it was when no local
                // user is found.
                if (TextUtils.isEmpty(nickName)) {
                    Person person = UserManager.getInstance().getLocalUser(snake.uid);
                    if (person != null) {
                        nickName = person.nickname;
                    }
                }
                GameCenter.notifyTeamMateChanged(nickName, false);
            }
            LogUtils.i("999", "----->exitSnake index=" + index + " uid=" + snake.uid + " name=" + snake.name + " gameStart: " + GameStatus.isGameStart);
        }
        if (uidList != null && uidList.size() > 0) {
            SkGameVoiceManager.getInstance().onChannelUserExit(uidList);
        }
    }

    public void applySnakeJoin(ActionInfo action) {
        ArrayList<ActionInfo.JoinInfo> joinArray = action.joinArray;
        if (joinArray != null) {
            int len = joinArray.size();
            for (int i = 0; i < len; i++) {
                ActionInfo.JoinInfo info = joinArray.get(i);
                int index = info.num - 1;
                String uid = info.uid;
                // joinSnake runs even while resuming; only the texture, revive and UI steps below
                // are skipped then.
                renderManager.snakeManager.joinSnake(index, action.turnNum, action, info);
                if (!GameStatus.isResuming()) {
                    Person person = UserManager.getInstance().getLocalUser(uid);
                    if (person != null) {
                        renderManager.snakeManager.updateSnakeTextures(person, index);
                    }
                    // Unknown or temporary users go through updateReviveUser, including those that
                    // got no texture update above.
                    if (person == null || person.isTempUser) {
                        renderManager.updateReviveUser(uid, index);
                    }
                    // 自己进入，不再弹复活界面
                    if (uid.equals(LoginHelper.getUid())) {
                        GameCenter.hideRevive();
                    }
                    if (info.team_id == GameStatus.gameInfo.team_id
                            && !TextUtils.isEmpty(uid) && !uid.equals(LoginHelper.getUid())) {
                        GameCenter.notifyTeamMateChanged(person != null ? person.nickname : null, true);
                    }
                }
            }
            // Set once per non-null join list, even an empty one.
            OGameStaticInfo.frameCount = 100;
        }
    }

    public void applySnakeRevive(ActionInfo action) {
        int[] reviveArray = action.reviveIndexArray;
        int[] reviveLenArray = action.reviveLengthArray;
        if (reviveArray != null) {
            for (int i = 0; i < reviveArray.length; i++) {
                int index = reviveArray[i] - 1;
                int curLen = OGameConfig.len_default;
                // Lengths pair with revive entries by position; a missing or shorter length array
                // falls back to len_default. E.g. revive [4, 7] with lengths [30] revives index 3
                // at 30 and index 6 at len_default.
                if (reviveLenArray != null && i < reviveLenArray.length) {
                    curLen = reviveLenArray[i];
                }
                reviveSnake(index, curLen, action.turnNum, action);
            }
            OGameStaticInfo.frameCount = 100;
        }
    }
}
