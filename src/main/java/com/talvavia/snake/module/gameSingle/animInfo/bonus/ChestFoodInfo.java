/*
 * Chest food carrying an item id, a count and a direction; reset clears these along with the base
 * food fields.
 */
package com.talvavia.snake.module.gameSingle.animInfo.bonus;

public class ChestFoodInfo extends BBFoodInfo {
    public int item_id;
    public int num;
    public float dir;

    @Override
    public void reset() {
        super.reset();
        item_id = num = 0;
        dir = 0;
    }
}
