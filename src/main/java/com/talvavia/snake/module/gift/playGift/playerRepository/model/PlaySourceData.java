/*
 * Describes one gift send waiting to be animated: the gift model, source, sender flag, count, and
 * the time it was built. The number config is looked up lazily and cached in numberConfig. When a
 * GiftBuffAnimPlayTask is set, the data counts as a buff animation: its config comes from that
 * task and its charm value is 0. isLottie, isSvga, isVideo and getAnimType each call
 * getNumberConfig first, so the cache is filled before it is read. BasePlayData copies these
 * values when it is built.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.model;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.module.gift.playGift.GiftBuffAnimPlayTask;

public class PlaySourceData {

    public PlaySourceData(@NonNull GiftModel giftModel, int from, boolean sendByMe, int number) {
        this.giftModel = giftModel;
        this.from = from;
        this.sendByMe = sendByMe;
        // Set here, at build time; BasePlayData uses it to break priority ties.
        this.time = System.currentTimeMillis();
        this.number = number;
    }

    /**
     * 播放动画来源
     */
    public int from;

    public JsonObject extra;

    public boolean sendByMe;

    public long time;

    public String senderUid;

    public String receiverUid;

    public int number;

    public boolean forcePlay = false;

    public boolean playFromUnity = false;

    public GiftBuffAnimPlayTask giftBuffAnimPlayTask;

    /**
     * Each source gets its own task, and BasePlayData keeps this same reference, so cancelling
     * through either one affects both.
     */
    public BasePlayTask basePlayTask = new BasePlayTask();

    @NonNull
    public GiftModel giftModel;

    /**
     * Package-private cache; BasePlayData reads it directly once getAnimType has filled it.
     */
    GiftNumberConfig numberConfig;

    public int getCharmValue() {
        if (isBuffAnim()) {
            return 0;
        }
        // Otherwise the value comes from the gift model for the sent number.
        return giftModel != null ? giftModel.getCharmValue(number) : 0;
    }

    public GiftNumberConfig getNumberConfig() {
        if (numberConfig == null) {
            // The cached lookup always uses count 1, not number.
            numberConfig = giftModel.getNumberConfig(1);
        }
        if (isBuffAnim()) {
            // For buff data a new config replaces the cache on every call, and the type change
            // below is made in place on the anim object returned by the task.
            numberConfig = new GiftNumberConfig();
            numberConfig.anim = giftBuffAnimPlayTask.getNumberAnimConfig();
            //低性能设备上，类型 3 的动画改用默认动画
            if (AppSettingConfig.isLowPerformance()) {
                if (numberConfig.anim != null) {
                    if (numberConfig.anim.animType == 3) {
                        numberConfig.anim.animType = 1;
                    }
                }
            }
        }
        return numberConfig;

    }

    public GiftNumberAnimConfig getGiftNumberAnimConfig() {
        if (isBuffAnim()) {
            return giftBuffAnimPlayTask.getNumberAnimConfig();
        }
        return giftModel == null ? null : giftModel.getGiftNumberAnimConfig(number);
    }

    public boolean isLottie() {
        getNumberConfig();
        // The call above fills the cache; false whenever the config or its anim is missing.
        return numberConfig != null &&
                numberConfig.anim != null
                && numberConfig.anim.isLottie();
    }

    public boolean isSvga() {
        getNumberConfig();
        return numberConfig != null &&
                numberConfig.anim != null
                && numberConfig.anim.isSvga();
    }

    public boolean isVideo() {
        getNumberConfig();
        return numberConfig != null &&
                numberConfig.anim != null
                && numberConfig.anim.isVideo();
    }

    public int getAnimType() {
        getNumberConfig();
        if (numberConfig != null) {
            // A missing anim falls back to type 1, just as a missing config does.
            return numberConfig.anim != null ? numberConfig.anim.animType : 1;
        } else {
            return 1;
        }

    }

    /**
     * 是否是挂件的数据
     */
    private boolean isBuffAnim() {
        return giftBuffAnimPlayTask != null;

    }

}
