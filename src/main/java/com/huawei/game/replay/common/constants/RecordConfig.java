package com.huawei.game.replay.common.constants;

/**
 * RecordConfig
 *
 */
public interface RecordConfig {
    /**
     * 录屏默认帧率
     */
    int DEFAULT_FRAME_RATE = 30;
    /**
     * 缓存帧的数量
     */
    int CACHE_FRAME_NUM = 2000;
    /**
     * I帧间隔
     */
    int I_FRAME_INTERVAL = 2;
    /**
     * 录屏最大截取时长
     */
    int MAX_CLIP_DURATION = 20;
    /**
     * 录屏最小截取时长
     */
    int MIN_CLIP_DURATION = 3;

}
