/*
 * Candy food item; its own score field, default 3, hides the inherited one.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

/**
 * 糖果
 */
public class GuideSweetInfo extends GuideFoodInfo{

    public double score = 3;

    public GuideSweetInfo() {
        super();
    }

}
