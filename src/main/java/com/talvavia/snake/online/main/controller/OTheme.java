/*
 * Resolves the online game's look into static fields for other code to read. refresh derives a
 * theme from the current game mode and, for team modes, a saved preference, then calculate fills
 * each cached field by calling one getter per asset with that mode and theme. Most getters branch
 * only on the theme; the nickname text size branches on the mode, the map cell also on screen
 * width, and the clan name color and size are fixed. The cached values reflect the mode and theme
 * seen at the last refresh.
 */
package com.talvavia.snake.online.main.controller;

import android.graphics.Color;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.storage.PrefUtil;

public class OTheme {
    /**
     * Holds THEME_CLASSICAL or THEME_OCEANS after refresh, or whatever other int is stored under
     * the team theme preference; every getter treats any value other than THEME_OCEANS as
     * classical.
     */
    public static int theme;

    public static final int THEME_CLASSICAL = 1;

    public static final int THEME_OCEANS = 2;

    public static int nickNameColor;

    public static int nickNameTextSize;

    public static int nickClanNameColor;

    public static int nickClanNameTextSize;

    /**
     * Null until the first refresh; each refresh replaces it with a fresh eight-entry array.
     */
    public static int[] peasFoodResArray;

    public static double peasFoodRenderRadiusRate;

    public static int snakeProtectResId;

    public static int propProtectResId;

    public static int propShieldBtValidResId;

    public static int propShieldBtInvalidResId;

    public static int mapResId;

    public static int teamScoreColor;

    public static int teamScoreMineColor;

    public static int[] teamAttackBtResIds;

    public static int teamGatherBtResId;

    public static int teamMsgBtResId;

    public static int smallMapBigAIComingResId;

    public static int gameKillCenterTextBgResId;

    public static int gameKillCenterTextBgSmallResId;

    public static int spectatorFrameColor;

    public static int smallMapBigAIComingColor;

    /**
     * Copy of GameStatus.gameInfo.game_mode taken at the last refresh, and the mode that calculate
     * passes to every getter.
     */
    public static int gameMode;

    /**
     * Dereferences GameStatus.gameInfo, so it needs that set first; before the first call every
     * numeric field reads 0 and the array fields are null.
     */
    public static void refresh() {
        gameMode = GameStatus.gameInfo.game_mode;
        theme = 1;
        // Mode 7 forces oceans; modes 5, 6 and 908 use the saved choice, defaulting to oceans when
        // none is stored; every other mode is classical. E.g. mode 6 with a stored 1 gives
        // classical, mode 7 with a stored 1 still gives oceans.
        if (gameMode == 7) {
            theme = THEME_OCEANS;
        } else if (gameMode == 6 || gameMode == 5 || gameMode == 908) {
            theme = PrefUtil.getInstance().getInt("game_setting_team_theme", THEME_OCEANS);
        } else {
            theme = THEME_CLASSICAL;
        }
        calculate(gameMode, theme);
    }

    /**
     * Each field comes from its own getter and no getter reads another field, so the assignment
     * order carries no meaning; a new themed asset needs a field, a getter and a line here.
     */
    private static void calculate(int gameMode, int theme) {
        snakeProtectResId = getSnakeProtectResId(gameMode, theme);
        peasFoodResArray = getPeasFoodResArray(gameMode, theme);
        peasFoodRenderRadiusRate = getPeasFoodRenderRadiusRate(gameMode, theme);
        propProtectResId = getPropProtectResId(gameMode, theme);
        nickNameColor = getNickNameColor(gameMode, theme);
        nickClanNameColor = getNickClanNameColor(gameMode, theme);
        nickNameTextSize = getNickNameTextSize(gameMode, theme);
        nickClanNameTextSize = getNickClanNameTextSize(gameMode, theme);
        mapResId = getMapResId(gameMode, theme);

        propShieldBtValidResId = getPropShieldBtValidResId(gameMode, theme);
        propShieldBtInvalidResId = getPropShieldBtInvalidResId(gameMode, theme);

        teamScoreColor = getTeamScoreColor(gameMode, theme);
        teamScoreMineColor = getTeamScoreMineColor(gameMode, theme);
        teamAttackBtResIds = getTeamAttackBtResIds(gameMode, theme);
        teamGatherBtResId = getTeamGatherBtResId(gameMode, theme);
        teamMsgBtResId = getTeamMsgBtResId(gameMode, theme);
        smallMapBigAIComingResId = getSmallMapBigAIComingResId(gameMode, theme);
        smallMapBigAIComingColor = getSmallMapBigAIComingColor(gameMode, theme);
        gameKillCenterTextBgResId = getGameKillCenterTextBgResId(gameMode, theme);
        gameKillCenterTextBgSmallResId = getGameKillCenterTextBgSmallResId(gameMode, theme);

        spectatorFrameColor = getSpectatorFrameColor(gameMode, theme);
    }

    public static int getGameKillCenterTextBgResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.game_kill_center_text_bg_oceans;
        } else {
            return R.drawable.game_kill_center_text_bg;
        }
    }

    public static int getGameKillCenterTextBgSmallResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.game_kill_center_text_bg_small_oceans;
        } else {
            return R.drawable.game_kill_center_text_bg_small;
        }
    }

    public static int getTeamGatherBtResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.ol_signal_oceans_bt_gather;
        } else {
            return R.drawable.ol_signal_bt_gather;
        }
    }

    public static int getSmallMapBigAIComingResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.ol_big_ai_coming_icon_oceans;
        } else {
            return R.drawable.ol_big_ai_coming_icon;
        }
    }

    public static int getTeamMsgBtResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.ol_signal_oceans_msg;
        } else {
            return R.drawable.ol_team_bt_msg;
        }
    }

    /**
     * Six-digit strings parse as fully opaque colors: white on the ocean theme, dark grey on
     * classical.
     */
    public static int getNickNameColor(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return Color.parseColor("#ffffff");
        } else {
            return Color.parseColor("#666666");
        }
    }

    /**
     * The same green in both themes; neither parameter is read.
     */
    public static int getNickClanNameColor(int gameMode, int theme) {
        return Color.parseColor("#14c41c");
    }

    /**
     * The only getter that looks at gameMode: mode 6 draws nicknames at 13dp, every other mode at
     * 14dp, converted by ScreenUtil.dip2px at call time.
     */
    public static int getNickNameTextSize(int gameMode, int theme) {
        if (gameMode==6){
            return ScreenUtil.dip2px(13f);
        }else{
            return ScreenUtil.dip2px(14f);
        }
    }

    public static int getNickClanNameTextSize(int gameMode, int theme) {
        return ScreenUtil.dip2px(14f);
    }

    /**
     * Cached in peasFoodRenderRadiusRate; ocean peas get a factor of 2.5 against 1 for classical.
     */
    public static double getPeasFoodRenderRadiusRate(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return 2.5;
        } else {
            return 1;
        }
    }

    /**
     * Both branches return eight drawables in the same order, so a food index chosen for one theme
     * stays in range for the other; a new array is built on each call.
     */
    public static int[] getPeasFoodResArray(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return new int[]{
                    R.drawable.node_oceans_1,
                    R.drawable.node_oceans_2,
                    R.drawable.node_oceans_3,
                    R.drawable.node_oceans_4,
                    R.drawable.node_oceans_5,
                    R.drawable.node_oceans_6,
                    R.drawable.node_oceans_7,
                    R.drawable.node_oceans_8
            };
        } else {
            return new int[]{
                    R.drawable.node1,
                    R.drawable.node2,
                    R.drawable.node3,
                    R.drawable.node4,
                    R.drawable.node5,
                    R.drawable.node6,
                    R.drawable.node7,
                    R.drawable.node8
            };
        }
    }

    public static int getSnakeProtectResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.olgame_oceans_snake_protect_icon;
        } else {
            return R.drawable.snake_protection_icon;
        }
    }

    public static int getPropProtectResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.olgame_oceans_prop_protect_icon;
        } else {
            return R.drawable.ol_prop_protect_icon;
        }
    }

    public static int getPropShieldBtValidResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.ol_robcoin_prop_shield_bt_show;
        } else {
            return R.drawable.ol_prop_shield_bt_show;
        }
    }

    public static int getPropShieldBtInvalidResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.ol_robcoin_prop_shield_bt_gray;
        } else {
            return R.drawable.ol_prop_shield_bt_gray;
        }
    }

    /**
     * Tile size follows the screen width read at call time: a width under 1024 picks 16x16 cells,
     * anything else 32x32. E.g. 720 gives the 16x16 cell, 1080 the 32x32 one. The cached mapResId
     * keeps the width seen at the last refresh.
     */
    public static int getMapResId(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            if (ScreenUtil.getScreenWidth() < 1024) {
                return R.drawable.bgcell_oceans_16x16;
            } else {
                return R.drawable.bgcell_oceans_32x32;
            }
        } else {
            if (ScreenUtil.getScreenWidth() < 1024) {
                return R.drawable.bgcell_16x16;
            } else {
                return R.drawable.bgcell_32x32;
            }
        }
    }

    public static int getTeamScoreColor(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return Color.parseColor("#ffffff");
        } else {
            return Color.parseColor("#566069");
        }
    }

    /**
     * Classical returns the same grey as getTeamScoreColor, so only the ocean theme sets the
     * player's own score apart, in orange.
     */
    public static int getTeamScoreMineColor(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return Color.parseColor("#FFA600");
        } else {
            return Color.parseColor("#566069");
        }
    }

    /**
     * Three entries ordered green, red, yellow, the same order getTeamSmallMapTagId uses.
     */
    public static int[] getTeamAttackBtResIds(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return new int[]{
                    R.drawable.ol_signal_oceans_bt_green,
                    R.drawable.ol_signal_oceans_bt_red,
                    R.drawable.ol_signal_oceans_bt_yellow
            };
        } else {
            return new int[]{
                    R.drawable.ol_signal_bt_green,
                    R.drawable.ol_signal_bt_red,
                    R.drawable.ol_signal_bt_yellow
            };
        }
    }

    /**
     * Eight-digit strings put alpha first; both are fully opaque, white on oceans and black on
     * classical.
     */
    public static int getSpectatorFrameColor(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return Color.parseColor("#ffffffff");
        } else {
            return Color.parseColor("#ff000000");
        }
    }

    /**
     * Not cached by calculate and takes only a theme, so callers supply OTheme.theme or another
     * value themselves; ordered green, red, yellow like the attack buttons.
     */
    public static int[] getTeamSmallMapTagId(int theme) {
        if (theme == THEME_OCEANS) {
            return new int[]{
                    R.drawable.team_green_ocean,
                    R.drawable.team_red_ocean,
                    R.drawable.team_yellow_ocean
            };
        } else {
            return new int[]{
                    R.drawable.team_green_white,
                    R.drawable.team_red_white,
                    R.drawable.team_yellow_white
            };
        }
    }

    /**
     * Also uncached; any theme other than THEME_OCEANS gets the white variant.
     */
    public static int getSelfTagId(int theme) {
        if (theme == THEME_OCEANS) {
            return R.drawable.team_self_ocean;
        } else {
            return R.drawable.team_self_white;
        }
    }

    /**
     * White on oceans and mid grey on classical; cached alongside the matching icon from
     * getSmallMapBigAIComingResId.
     */
    public static int getSmallMapBigAIComingColor(int gameMode, int theme) {
        if (theme == THEME_OCEANS) {
            return Color.parseColor("#ffffff");
        } else {
            return Color.parseColor("#888888");
        }
    }
}
