package com.talvavia.snake.online.robcoin.font;

/**
 * 数字字体贴图配置
 */
public class FontConfig {
    /**
     * 对应的 key
     */
    public String key;

    /**
     * 宽长比  w/h
     */
    public float wh_rate;

    /**
     * 在图片中的 开始y 坐标
     */
    public float start_s;

    /**
     * 在图片中的 结束y 坐标
     */
    public float end_s;

    /**
     * Argument order is start_s, end_s, wh_rate, which differs from the field declaration order.
     */
    public FontConfig(String key, float start_s, float end_s, float wh_rate) {
        this.key = key;
        this.start_s = start_s;
        this.end_s = end_s;
        this.wh_rate = wh_rate;
    }
}
