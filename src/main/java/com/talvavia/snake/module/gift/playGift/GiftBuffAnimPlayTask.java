/*
 * Describes one stage of a multi-stage gift buff animation and carries its state between
 * GiftPlayView and the code that queued it. A stage starts valid and not over. GiftPlayView marks
 * it over and valid when its animation stops or fails, or over and invalid when loading related
 * gifts fails, and then calls the play-over listener. For the first stage (playIndex 0),
 * buffAnimPlayTaskList names the related tasks whose realPlayGiftEvent data must all load before
 * the stage's own data is loaded.
 */
package com.talvavia.snake.module.gift.playGift;

import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GiftBuffAnimPlayTask {

    /**
     * Called when a stage ends; isValid is false only when loading the related gifts failed.
     */
    public interface ITaskPlayOverListener {
        void onPlayEnd(GiftBuffAnimPlayTask task);
    }

    private PlayGiftEvent realPlayGiftEvent;//当前礼物

    private String tag;                //当前礼物buff的唯一标识，表示每一次buff
    private int playIndex;      //当前播放的阶段，从0开始；
    private List<RewardInfo> rewardInfoList;
    private GiftNumberAnimConfig numberAnimConfig;    //特殊礼物处理 数字的部分

    private boolean isValid;     //礼物是否能播放，
    private ITaskPlayOverListener playOverListener;
    private boolean isOver;

    /**
     * Read only for the first stage; it stays null until setBuffAnimPlayTaskList is called.
     */
    private List<GiftBuffAnimPlayTask> buffAnimPlayTaskList;

    public GiftBuffAnimPlayTask(String tag, int playIndex,
                                List<RewardInfo> rewardInfoList,
                                GiftNumberAnimConfig numberAnimConfig,
                                @NotNull ITaskPlayOverListener playOverListener) {
        this.tag = tag;
        this.playIndex = playIndex;
        this.rewardInfoList = rewardInfoList;
        this.numberAnimConfig = numberAnimConfig;
        this.playOverListener = playOverListener;

        isValid = true;
        isOver = false;
    }

    public List<GiftBuffAnimPlayTask> getBuffAnimPlayTaskList() {
        return buffAnimPlayTaskList;
    }

    public GiftNumberAnimConfig getNumberAnimConfig() {
        return numberAnimConfig;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public ITaskPlayOverListener getPlayOverListener() {
        return playOverListener;
    }

    public PlayGiftEvent getRealPlayGiftEvent() {
        return realPlayGiftEvent;
    }

    public List<RewardInfo> getRewardInfoList() {
        return rewardInfoList;
    }

    public String getTag() {
        return tag;
    }

    public boolean isOver() {
        return isOver;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setBuffAnimPlayTaskList(List<GiftBuffAnimPlayTask> buffAnimPlayTaskList) {
        this.buffAnimPlayTaskList = buffAnimPlayTaskList;
    }

    /**
     * Holds the event GiftPlayView loads for this task when it appears in a first stage's list; it
     * is null until set.
     */
    public void setEvent(PlayGiftEvent realPlayGiftEvent) {
        this.realPlayGiftEvent = realPlayGiftEvent;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public void setRewardInfoList(List<RewardInfo> rewardInfoList) {
        this.rewardInfoList = rewardInfoList;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
