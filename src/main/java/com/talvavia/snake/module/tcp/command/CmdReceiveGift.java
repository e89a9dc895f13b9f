/*
 * Handles a charm gain given as a numeric payload. It checks for a charm level promotion, clears
 * the rank manager's cached score time, and posts a type 1 HomeSideTipsEvent with the amount.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.model.eventbus.home.HomeSideTipsEvent;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.home.main.logic.CharmLogic;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收魅力
 */
public class CmdReceiveGift implements ICommandProcessor{
    @Override
    public void process(int cmd, String data) {
        try {
            // Parsing runs first, so a non-numeric payload skips all three steps and the exception
            // is swallowed.
            long charmNum = Long.parseLong(data);

            // 魅力升级检测相关
            CharmLogic.check2ShowCharmLevelPromotion(charmNum);

            // 同步更新好友管理器
            FriendRankManage.getInstance().clearMyScoreCacheTime();

            // 同步刷新侧边栏提示
            EventBus.getDefault().post(new HomeSideTipsEvent(1, charmNum));
        } catch (Exception e) {
        }
    }
}
