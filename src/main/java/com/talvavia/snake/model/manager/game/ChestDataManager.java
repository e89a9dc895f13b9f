/*
 * Manages endless-mode chest data and its event reports, all gated on the goat chest activity
 * config being inside its active time. reqEndlessChestInfo sends a request over NetApi, turns the
 * response into a GoatChestInfo and starts loading its resources. getChestInfo returns null until
 * a response has arrived.
 */
package com.talvavia.snake.model.manager.game;

import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.GoatChestInfo;
import com.talvavia.snake.net.tcp.api.NetApi;
import com.talvavia.snake.net.tcp.packet.SGoatGame;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

/**
 * 无尽模式宝箱信息
 */
public class ChestDataManager {

    private static class SingleHolder {
        private static final ChestDataManager holder = new ChestDataManager();
    }

    private GoatChestInfo mChestInfo;

    public static ChestDataManager getInstance() {
        return SingleHolder.holder;
    }

    /**
     * 判断网络返回的活动是否开启，在拉取下来的时间
     */
    public boolean inActiveTime() {
        // A missing config at any level counts as inactive, so reports and requests are silently
        // skipped.
        if (ConfigManager.getInstance().getmConfig() == null
                || ConfigManager.getInstance().getmConfig().activityConfig == null
                || ConfigManager.getInstance().getmConfig().activityConfig.goatChestConfig == null) {
            return false;
        }
        return ConfigManager.getInstance().getmConfig().activityConfig.goatChestConfig.inActiveTime();
    }

    public void reportClickEndless() {
        if (!inActiveTime()) {
            return;
        }
        EventBuilder eventBuilder = new EventBuilder("ClickInfiniteTab");
        eventBuilder.execute(4);
    }

    public void reportLoadChestFail() {
        if (!inActiveTime()) {
            return;
        }
        EventBuilder eventBuilder = new EventBuilder("InfiniteLoadChestFail");
        eventBuilder.execute(4);
    }


    public void reqEndlessChestInfo() {
        if (!inActiveTime()) {
            return;
        }
        SGoatGame.GetEndlessChestInfoReq req = SGoatGame.GetEndlessChestInfoReq.newBuilder().build();
        // Only onSuccess is overridden, so a failed request leaves mChestInfo at its previous
        // value.
        NetApi.sendReq(4, "goat_game.GetEndlessChestInfo", req, SGoatGame.GetEndlessChestInfoRsp.class)
                .subscribe(new SimpleSingleObserver<SGoatGame.GetEndlessChestInfoRsp>() {
                    @Override
                    public void onSuccess(SGoatGame.GetEndlessChestInfoRsp getEndlessChestInfoRsp) {
                        super.onSuccess(getEndlessChestInfoRsp);
                        // The new info replaces the old one before resource loading starts, so
                        // getChestInfo returns it even while resources are still loading.
                        mChestInfo = GoatChestInfo.parseFromProto(getEndlessChestInfoRsp);
                        mChestInfo.checkLoadResource();
                    }
                });
    }

    public GoatChestInfo getChestInfo() {
        return mChestInfo;
    }
}
