/*
 * Tables of drawable resource ids for the boss screens, each indexed by a number: one set of
 * number images, three combo-level badges, and, for each combo level, a set of ten digit images.
 * Interface fields are implicitly public, static and final, so callers read these as shared
 * constants without implementing the interface.
 */
package com.talvavia.snake.module.game.ui.boss;

import com.talvavia.snake.R;

public interface BossResDef {

    /**
     * Eleven entries, so valid indices run from 0 to 10, and index n holds game_boss_num_n. An
     * index outside that range throws ArrayIndexOutOfBoundsException.
     */
    int[] sNumRes = new int[]{
            R.drawable.game_boss_num_0,
            R.drawable.game_boss_num_1,
            R.drawable.game_boss_num_2,
            R.drawable.game_boss_num_3,
            R.drawable.game_boss_num_4,
            R.drawable.game_boss_num_5,
            R.drawable.game_boss_num_6,
            R.drawable.game_boss_num_7,
            R.drawable.game_boss_num_8,
            R.drawable.game_boss_num_9,
            R.drawable.game_boss_num_10,
    };

    /**
     * Three badges in level order, so a level from 1 to 3 is read at index level - 1.
     */
    int[] sComboLevel = new int[]{
            R.drawable.boss_combo_level_1,
            R.drawable.boss_combo_level_2,
            R.drawable.boss_combo_level_3
    };

    /**
     * Ten entries, one per digit from 0 to 9. sComboLevel2 and sComboLevel3 use the same layout
     * for their levels, so a multi-digit number is drawn by looking up each decimal digit
     * separately.
     */
    int[] sComboLevel1 = new int[]{
            R.drawable.boss_combo_level_1_0,
            R.drawable.boss_combo_level_1_1,
            R.drawable.boss_combo_level_1_2,
            R.drawable.boss_combo_level_1_3,
            R.drawable.boss_combo_level_1_4,
            R.drawable.boss_combo_level_1_5,
            R.drawable.boss_combo_level_1_6,
            R.drawable.boss_combo_level_1_7,
            R.drawable.boss_combo_level_1_8,
            R.drawable.boss_combo_level_1_9,
    };

    int[] sComboLevel2 = new int[]{
            R.drawable.boss_combo_level_2_0,
            R.drawable.boss_combo_level_2_1,
            R.drawable.boss_combo_level_2_2,
            R.drawable.boss_combo_level_2_3,
            R.drawable.boss_combo_level_2_4,
            R.drawable.boss_combo_level_2_5,
            R.drawable.boss_combo_level_2_6,
            R.drawable.boss_combo_level_2_7,
            R.drawable.boss_combo_level_2_8,
            R.drawable.boss_combo_level_2_9,
    };

    int[] sComboLevel3 = new int[]{
            R.drawable.boss_combo_level_3_0,
            R.drawable.boss_combo_level_3_1,
            R.drawable.boss_combo_level_3_2,
            R.drawable.boss_combo_level_3_3,
            R.drawable.boss_combo_level_3_4,
            R.drawable.boss_combo_level_3_5,
            R.drawable.boss_combo_level_3_6,
            R.drawable.boss_combo_level_3_7,
            R.drawable.boss_combo_level_3_8,
            R.drawable.boss_combo_level_3_9,
    };
}
