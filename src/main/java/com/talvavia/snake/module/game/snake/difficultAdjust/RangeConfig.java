package com.talvavia.snake.module.game.snake.difficultAdjust;

/**
 * 范围配置
 */
public class RangeConfig {

    //范围的起始长度
    public int start_len;

    //范围的终止长度
    public int end_len;


    //范围规则
    public GameAdjustRangeConfigV2 rangeConfigV2;

}
