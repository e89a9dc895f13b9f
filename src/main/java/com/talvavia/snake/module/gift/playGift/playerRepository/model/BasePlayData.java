/*
 * Holds everything needed to play one gift animation and its sound. The public constructor fills
 * it from a PlaySourceData plus an audio path and sound id, and each format subclass then copies
 * it with the package-private copy constructor. isMorePriority decides which of two plays ranks
 * higher. The Lottie getters put fixed values in place of unset speed and scale type. streamId is
 * filled by the view only when the sound actually starts.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.model;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.module.gift.playGift.GiftBuffAnimPlayTask;

/**
 * 底层播放基础信息
 */
public class BasePlayData {

    /**
     * 播放的声音 id
     */
    public int streamId; //在播放是有数据

    /**
     * Taken from PlaySourceData.getCharmValue, so it is 0 for buff animations; isMorePriority
     * compares it only between plays not sent by me.
     */
    public int priority;

    /**
     * 播放动画来源
     */
    public int from;

    public boolean forcePlay = false;

    public boolean playFromUnity = false;

    public boolean sendByMe;

    /**
     * isDefault treats 1 as the default type and isLottie treats 2 as Lottie;
     * PlaySourceData.getAnimType returns 1 when there is no anim config.
     */
    public int animType;

    /**
     * Milliseconds taken when the PlaySourceData was built; isMorePriority uses it to break ties,
     * with the later play winning.
     */
    public long time;

    public int sendNum;

    public String senderUid;

    public String receiverUid;

    public JsonObject extra;

    public GiftBuffAnimPlayTask giftBuffAnimPlayTask;
    /// --------- 下面是音频播放相关的参数---------

    public int soundId;

    public String audioPath;

    ///----------以下是播放感觉需要赋值的参数 ---------------

    public String sourceLink;

    /**
     * Both stay 0 when there is no anim config, and their getters map 0 to a fixed value.
     */
    private float lottieAnimSpeed;
    private int lottieScaleType;

    public BasePlayTask basePlayTask;

    private BasePlayData(PlaySourceData playSourceData) {
        this.from = playSourceData.from;
        this.basePlayTask = playSourceData.basePlayTask;
        this.animType = playSourceData.getAnimType();
        this.sendByMe = playSourceData.sendByMe;
        this.time = playSourceData.time;
        this.priority = playSourceData.getCharmValue();
        this.sendNum = playSourceData.number;
        this.forcePlay = playSourceData.forcePlay;
        this.playFromUnity = playSourceData.playFromUnity;
        this.senderUid = playSourceData.senderUid;
        this.receiverUid = playSourceData.receiverUid;
        this.extra = playSourceData.extra;
        this.giftBuffAnimPlayTask = playSourceData.giftBuffAnimPlayTask;
        {
            GiftNumberConfig numberConfig = playSourceData.numberConfig;
            if (numberConfig != null) {
                GiftNumberAnimConfig anim = numberConfig.anim;
                sourceLink = anim != null ? anim.animationUrl : "";
            } else {
                sourceLink = "";
            }
        }

        {
            // This config is looked up with the sent number, while numberConfig is looked up with
            // count 1, so the two can differ.
            GiftNumberAnimConfig animConfig = playSourceData.getGiftNumberAnimConfig();
            if (animConfig != null) {
                lottieAnimSpeed = animConfig.lottieAnimSpeed;
                lottieScaleType = animConfig.lottieScaleType;
            }
        }

    }

    /**
     * Plays sent by me rank above others, and among equals the later time wins. Example: neither
     * sent by me, priorities 100 and 50, gives true; equal priorities with times 2000 and 1000
     * gives true. A null other gives false.
     */
    public boolean isMorePriority(BasePlayData other) {
        if (other == null) {
            return false;
        } else {
            if (this.sendByMe) {
                if (other.sendByMe) {
                    return time >= other.time;
                } else {
                    return true;
                }
            } else {
                if (other.sendByMe) {
                    return false;
                } else {
                    if (getPriority() == other.getPriority()) {
                        return time >= other.time;
                    }
                    return getPriority() >= other.getPriority();
                }
            }
        }
    }

    /**
     * Entry point from a PlaySourceData; it runs the private constructor first, then adds the
     * audio fields that only this path sets.
     */
    public BasePlayData(PlaySourceData playSourceData, String audioPath, int soundId) {
        this(playSourceData);
        this.audioPath = audioPath;
        this.soundId = soundId;
        this.giftBuffAnimPlayTask = playSourceData.giftBuffAnimPlayTask;
    }

    //copyFrom
    BasePlayData(BasePlayData basePlayData) {
        // Lets a subclass take over an already built play as its own type.
        this.from = basePlayData.from;
        this.animType = basePlayData.animType;
        this.sendByMe = basePlayData.sendByMe;
        this.time = basePlayData.time;
        this.priority = basePlayData.priority;
        this.sendNum = basePlayData.sendNum;
        this.forcePlay = basePlayData.forcePlay;
        this.playFromUnity = basePlayData.playFromUnity;
        this.senderUid = basePlayData.senderUid;
        this.receiverUid = basePlayData.receiverUid;
        this.extra = basePlayData.extra;
        this.audioPath = basePlayData.audioPath;
        this.soundId = basePlayData.soundId;
        this.sourceLink = basePlayData.sourceLink;

        this.lottieAnimSpeed = basePlayData.lottieAnimSpeed;
        this.lottieScaleType = basePlayData.lottieScaleType;
        this.giftBuffAnimPlayTask = basePlayData.giftBuffAnimPlayTask;
    }

    private int getPriority() {
        return priority;
    }

    public boolean isDefault() {
        return animType == 1;
    }

    public boolean isLottie() {
        return animType == 2;
    }

    public float getLottieAnimSpeed() {
        // An unset speed of 0 reads as 1; any other value is returned as it is.
        if (0 == Float.compare(0, lottieAnimSpeed)) {
            return 1;
        }
        return lottieAnimSpeed;
    }

    public int getLottieScaleType() {
        // An unset scale type of 0 reads as 4; other values are returned as they are.
        if (lottieScaleType == 0) {
            return 4;
        }
        return lottieScaleType;
    }

    /**
     * 判断音频是否有效，可以播放
     *
     * @return true：有效；false：无效
     */
    public boolean isAudioValid() {
        // A soundId of 0 means no sound, so GiftPlayBaseView skips audio for it.
        return soundId != 0;
    }
}
