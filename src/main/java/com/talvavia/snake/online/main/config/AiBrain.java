package com.talvavia.snake.online.main.config;

/**
 * AI 大脑 配置
 */
public class AiBrain {
    /**
     * 改变方向的概率
     */
    public float change_dir_probability;
    /**
     * 视觉范围角度
     */
    public double visual_angle;

    /**
     * 身体警告距离比例
     */
    public double body_warn_dis_rate;

    /**
     * 边框警告距离比例
     */
    public double border_warn_dis_rate;
    /**
     * 残骸可见距离
     */
    public double wreck_visible_dis;
}
