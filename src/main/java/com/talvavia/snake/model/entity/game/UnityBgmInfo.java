/*
 * Two public fields: a path and a volume for background music.
 */
package com.talvavia.snake.model.entity.game;

/**
 * 背景音乐信息
 */

public class UnityBgmInfo {
    public String Path;
    public float BgmVolume;
}
