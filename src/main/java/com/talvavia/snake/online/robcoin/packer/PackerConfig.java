/*
 * Holds one named image's start and end positions along the s axis of a shared texture, as looked
 * up by PackerUtil.
 */
package com.talvavia.snake.online.robcoin.packer;

/**
 * 图片配置
 */
public class PackerConfig {

    public String key;

    /**
     * 在图片中的 start_s
     */
    public float start_s;

    /**
     * 在图片中的 end_s
     */
    public float end_s;

    public PackerConfig(String key, float start_s, float end_s) {
        this.key = key;
        this.start_s = start_s;
        this.end_s = end_s;
    }
}
