/*
 * Describes one glyph of a bonus number font: its character key, the horizontal texture range it
 * spans and its scale ratio.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.score;

public class BNumFont {
    public String key;
    /**
     * 对应格式文件中找到的起始x坐标
     */
    public float start_t;
    /**
     * 对应格式文件中找到的结束x坐标
     */
    public float end_t;

    public BNumFont(String key, float start_t, float end_t, float rate) {
        this.key = key;
        this.start_t = start_t;
        this.end_t = end_t;
        this.rate = rate;
    }

    /**
     * 对应格式文件中找到的缩放倍率比
     */
    public float rate;
}
