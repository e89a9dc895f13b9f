/*
 * Three tables of image ids for drawing numbers one digit at a time, one table for each on-screen
 * style.
 */
package com.talvavia.snake.model.define.font;

import com.talvavia.bizcomm.R;

public interface FontResDef {
    /**
     * Entries are in digit order, so index n gives the image for digit n. For example, drawing 47
     * reads entry 4 and then entry 7. An index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] comboNumResIds = {R.drawable.agame_info_combo_num_0, R.drawable.agame_info_combo_num_1,
            R.drawable.agame_info_combo_num_2, R.drawable.agame_info_combo_num_3, R.drawable.agame_info_combo_num_4,
            R.drawable.agame_info_combo_num_5, R.drawable.agame_info_combo_num_6, R.drawable.agame_info_combo_num_7,
            R.drawable.agame_info_combo_num_8, R.drawable.agame_info_combo_num_9};


    /**
     * Keeps the same ten-entry digit order as the combo table, so the same digit index works
     * across all three tables.
     */
    int[] GAME_OVER_NUM_RES_IDS = {
            R.drawable.game_over_0,
            R.drawable.game_over_1,
            R.drawable.game_over_2,
            R.drawable.game_over_3,
            R.drawable.game_over_4,
            R.drawable.game_over_5,
            R.drawable.game_over_6,
            R.drawable.game_over_7,
            R.drawable.game_over_8,
            R.drawable.game_over_9,
    };

    /**
     * Also ten entries, for digits 0 to 9 in order.
     */
    int[] GAME_KILL_NUM_RES_IDS = {
            R.drawable.game_kill_num_0,
            R.drawable.game_kill_num_1,
            R.drawable.game_kill_num_2,
            R.drawable.game_kill_num_3,
            R.drawable.game_kill_num_4,
            R.drawable.game_kill_num_5,
            R.drawable.game_kill_num_6,
            R.drawable.game_kill_num_7,
            R.drawable.game_kill_num_8,
            R.drawable.game_kill_num_9,
    };
}
