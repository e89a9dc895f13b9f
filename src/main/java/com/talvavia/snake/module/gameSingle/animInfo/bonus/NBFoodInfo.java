/*
 * Kill food subtype with no fields or methods of its own.
 */
package com.talvavia.snake.module.gameSingle.animInfo.bonus;

import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;

public class NBFoodInfo extends KillInfo {
}
