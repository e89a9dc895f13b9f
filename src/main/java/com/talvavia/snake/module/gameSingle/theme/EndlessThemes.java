/*
 * Holds the two built-in endless themes and the theme currently in use. Both are InlineTheme
 * instances filled in a static initializer with drawable resource ids and color strings. They
 * share most values and differ in theme_id, map and food images, bonus map and emoji panel
 * backgrounds. mDefault is also the fallback the loaders recurse into when an outline theme lacks
 * foods or special foods, so edits to its fields reach those themes as well.
 */
package com.talvavia.snake.module.gameSingle.theme;

import com.talvavia.snake.R;

public final class EndlessThemes {
    public static final InlineTheme mDefault = new InlineTheme();
    public static final InlineTheme mThemeOceans = new InlineTheme();

    /**
     * Declared after mDefault so its initializer reads an already-created instance; volatile so a
     * theme stored by setCurrentTheme on one thread is seen by readers on another.
     */
    public static volatile ThemeInfo mCurrentTheme = EndlessThemes.mDefault;

    static {
        {
            // Static field initializers run before this block in textual order, so both instances
            // exist when their fields are filled.
            mDefault.theme_id = 1;

            mDefault.map_color = "#FF721C1C";
            mDefault.map_id = R.drawable.bgcell_32x32;

            // Eight ids here make getFoodsSize return 8 for this theme.
            mDefault.food_ids = new int[]{
                    R.drawable.node1,
                    R.drawable.node3,
                    R.drawable.node4,
                    R.drawable.node5,
                    R.drawable.node7,
                    R.drawable.node8,
                    R.drawable.node9,
                    R.drawable.node10,
            };

            // The two themes swap cell images: the default uses the oceans cell as its bonus map,
            // and the oceans theme uses the default cell.
            mDefault.bonus_map_id = R.drawable.bgcell_oceans_32x32;
            mDefault.map_border_id = R.drawable.robcoin_border_bg;
            mDefault.bonus_tik_id = R.drawable.bonus_door_tik;
            mDefault.bonus_border_id = R.drawable.bonus_map_border;
            mDefault.bonus_mask_id = R.drawable.bonus_area_map_transition;

            // UI
            mDefault.operate_speed_normal_id = R.drawable.speedup_normal;
            mDefault.operate_speed_press_id = R.drawable.speedup_pressed;
            mDefault.gf_btn_id = R.drawable.emoji_bt_icon;
            mDefault.emoji_bg_left_id = R.drawable.emoji_pop_bg_left;
            mDefault.emoji_bg_right_id = R.drawable.emoji_pop_bg_right;

            mDefault.rank_bg_id = R.drawable.shape_33000000_corners4;
            mDefault.rank_today_color = "#FFD524";
            mDefault.rank_item_light_color = "#F9B31E";

            mDefault.floater_bg_id = R.drawable.off_game_floater_view_bg;
            mDefault.floater_progress_bg_color = "#A6A7B5";
            // small_map_bg_id and rank_bg_id are non-zero here, so the UI setters use these shapes
            // rather than their own fallbacks.
            mDefault.small_map_bg_id = R.drawable.shape_33000000_corners4;
            mDefault.operate_inner_color = "#b3d4d4d4";
            mDefault.operate_out_color = "#7f000000";
            mDefault.score_color = "#979797";
        }

        {
            mThemeOceans.theme_id = 2;

            // Keeps the same map_color as the default theme, which is also the fallback string in
            // loadMapColor.
            mThemeOceans.map_color = "#FF721C1C";
            mThemeOceans.map_id = R.drawable.bgcell_oceans_32x32;

            mThemeOceans.food_ids = new int[]{
                    R.drawable.node_oceans_1,
                    R.drawable.node_oceans_2,
                    R.drawable.node_oceans_3,
                    R.drawable.node_oceans_4,
                    R.drawable.node_oceans_5,
                    R.drawable.node_oceans_6,
                    R.drawable.node_oceans_7,
                    R.drawable.node_oceans_8,
            };

            mThemeOceans.bonus_map_id = R.drawable.bgcell_32x32;
            mThemeOceans.map_border_id = R.drawable.robcoin_border_bg;
            mThemeOceans.bonus_tik_id = R.drawable.bonus_door_tik;
            mThemeOceans.bonus_border_id = R.drawable.bonus_map_border;
            mThemeOceans.bonus_mask_id = R.drawable.bonus_area_map_transition;

            // UI
            mThemeOceans.operate_speed_normal_id = R.drawable.speedup_normal;
            mThemeOceans.operate_speed_press_id = R.drawable.speedup_pressed;
            mThemeOceans.gf_btn_id = R.drawable.emoji_bt_icon;
            // Among the UI fields, only the emoji panel backgrounds differ from the default theme.
            mThemeOceans.emoji_bg_left_id = R.drawable.emoji_pop_bg_left_ocean;
            mThemeOceans.emoji_bg_right_id = R.drawable.emoji_pop_bg_right_ocean;

            mThemeOceans.rank_bg_id = R.drawable.shape_33000000_corners4;
            mThemeOceans.rank_today_color = "#FFD524";
            mThemeOceans.rank_item_light_color = "#F9B31E";

            mThemeOceans.floater_bg_id = R.drawable.off_game_floater_view_bg;
            mThemeOceans.floater_progress_bg_color = "#A6A7B5";
            mThemeOceans.small_map_bg_id = R.drawable.shape_33000000_corners4;
            mThemeOceans.operate_inner_color = "#b3d4d4d4";
            mThemeOceans.operate_out_color = "#7f000000";
            mThemeOceans.score_color = "#979797";
        }
    }

    /**
     * Stores the reference as-is with no check; readers of mCurrentTheme see the new theme on
     * their next read.
     */
    public static void setCurrentTheme(ThemeInfo theme) {
        EndlessThemes.mCurrentTheme = theme;
    }

}
