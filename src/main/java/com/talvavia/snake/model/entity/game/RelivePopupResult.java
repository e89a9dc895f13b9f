/*
 * Plain fields filled for the revive popup: its text, reward icon and progress values.
 */
package com.talvavia.snake.model.entity.game;

/**
 * RelivePopupResult
 * 复活弹框返回结果
 */
public class RelivePopupResult {
    public String text;
    public String reward_icon;
    public long progress; // 当前完成进度
    public long target; // 要复活满足的进度
}
