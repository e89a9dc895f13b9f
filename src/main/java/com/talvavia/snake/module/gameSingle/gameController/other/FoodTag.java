/*
 * Integer codes for the kind of food, starting at zero.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

public interface FoodTag {
    //普通食物
    int None = 0;
    //普通高光食物
    int BonusTag = 1;
    //特殊食物
    int SpecialTag = 2;
}
