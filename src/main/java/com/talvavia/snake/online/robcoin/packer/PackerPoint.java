package com.talvavia.snake.online.robcoin.packer;

/**
 * 图片或文字的坐标系
 */
public class PackerPoint {

    /**
     * 图片或字体的 中心点 x
     */
    public float cx;

    /**
     * 图片或字体的 中心点 y
     */
    public float cy;

    /**
     * 半宽 x
     */
    public float rx;

    /**
     * 半高 y
     */
    public float ry;

    /**
     * 在图片中的 开始y 坐标
     */
    public float start_s;

    /**
     * 在图片中的 结束y 坐标
     */
    public float end_s;

    /**
     * 在图片中的 开始x 坐标
     */
    public float start_t = 0;

    /**
     * 在图片中的 结束x 坐标
     */
    public float end_t = 1;

    /**
     * Color channels in the 0–1 range. NumFont copies them from its own color.
     */
    public float r;
    public float g;
    public float b;
}
