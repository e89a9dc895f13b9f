/*
 * Public numeric prop attributes (durations, gains and a per-game use limit) plus two text fields,
 * with no logic.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

/**
 * 消耗品道具属性
 */

public class GamePropAttr {

    public float cooling_duration;
    public float effective_duration;
    public float gains;
    public float delay_duration;
    public int game_use_limit;

    public String gains_desc;
    public String delay_tip;

}
