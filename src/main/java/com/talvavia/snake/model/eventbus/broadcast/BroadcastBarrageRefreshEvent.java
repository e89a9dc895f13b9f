package com.talvavia.snake.model.eventbus.broadcast;

/**
 *      描述: 直播弹幕刷新的 event
 * <p/>
 */

public class BroadcastBarrageRefreshEvent {
    /**
     * 是否为预览
     */
    public boolean isPreview;

    /**
     * 是否显示弹幕框变化动画
     */
    public boolean showIvChangeEffect;

    /**
     * 变化后的 effectId
     */
    public int effectId;


    /**
     * @param isPreview  是否为预览
     * @param showIvChangeEffect  是否显示弹幕样式变化动画
     * @param effectId  变化后的 effectId
     */
    public BroadcastBarrageRefreshEvent(boolean isPreview, boolean showIvChangeEffect, int effectId) {
        // Values are stored unchanged with no validation; the public fields stay writable after
        // construction.
        this.isPreview = isPreview;
        this.showIvChangeEffect = showIvChangeEffect;
        this.effectId = effectId;
    }
}
