/*
 * Empty marker event that carries no data; its type alone is the signal.
 */
package com.talvavia.snake.module.eatclub;

public class RefreshEatClubRedDotEvent{
    // 主要用于更新福利活动的小红点显示
}
