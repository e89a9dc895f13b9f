/*
 * Picks team-mode head and body textures for a snake from its team, and supplies the team skin's
 * repeat rates. The team index from the current game info selects both a configured URL and a
 * built-in drawable. The drawable is used when no URL exists for that index or the URL load
 * returns null. Repeat rates come from configuration when present and well formed, otherwise from
 * built-in values.
 */
package com.talvavia.snake.game.source.texture;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.resource.loader.TextureLoader;

/**
 * 组队模式专用纹理
 */

public final class TeamTextureContacts {

    private static int[] teamHeadSkin = {R.drawable.team_skin_green_long_head, R.drawable.team_skin_red_long_head, R.drawable.team_skin_yellow_long_head};
    private static int[] teamBodySkin = {R.drawable.team_skin_green_long_body, R.drawable.team_skin_red_long_body, R.drawable.team_skin_yellow_long_body};
    /**
     * Built-in fractions used when configuration gives no usable repeat rates.
     */
    private static float[] teamSkinRepeatRate = {0.18105263f, 0.39157894f, 0.5978947f, 0.8f};

    public static GLTexture getBodyGLTexture(int bid) {
        int teamIndex = GameStatus.gameInfo.getTeamIndexByBid(bid);
        // Indices past the three built-in skins fall back to the first team's skin.
        if (teamIndex >= teamBodySkin.length) {
            teamIndex = 0;
        }
        return getTexture(ConfigManager.getInstance().getmConfig().olGameConfig.teamSuit.body, teamBodySkin, teamIndex);
    }

    public static GLTexture getHeadGLTexture(int bid) {
        int teamIndex = GameStatus.gameInfo.getTeamIndexByBid(bid);
        // The head index is checked against the body array, which has the same length as the head
        // array.
        if (teamIndex >= teamBodySkin.length) {
            teamIndex = 0;
        }
        return getTexture(ConfigManager.getInstance().getmConfig().olGameConfig.teamSuit.head, teamHeadSkin, teamIndex);
    }


    public static float[] getTeamRepeatRate() {
        float[] repeatRate = null;
        if (ConfigManager.getInstance().getmConfig().olGameConfig.teamSuit.repeatRate != null) {
            try {
                int[] values = ConfigManager.getInstance().getmConfig().olGameConfig.teamSuit.repeatRate;
                repeatRate = new float[4];
                // The fifth configured integer divides the first four; for example, {1, 2, 3, 4,
                // 5} gives 0.2, 0.4, 0.6, 0.8. An array shorter than five throws, is caught, and
                // the built-in rates are used; a zero divisor does not throw, because this is
                // float division.
                repeatRate[0] = (float) values[0] / values[4];
                repeatRate[1] = (float) values[1] / values[4];
                repeatRate[2] = (float) values[2] / values[4];
                repeatRate[3] = (float) values[3] / values[4];
            } catch (Exception e) {
                //格式不对
                repeatRate = null;
            }
        }
        if (repeatRate != null) {
            return repeatRate;
        }
        return teamSkinRepeatRate;
    }

    private static GLTexture getTexture(String[] urls, int[] temaSkin, int index) {
        int skinId = 0;
        // Uses the drawable for this index, or the first drawable when the index is out of range.
        if (temaSkin != null && index < temaSkin.length) {
            skinId = temaSkin[index];
        } else {
            skinId = temaSkin[0];
        }
        GLTexture texture = null;
        // A URL is tried only when the configured array reaches this index, and the drawable id is
        // passed with it.
        if (urls != null && index < urls.length) {
            texture = TextureLoader.getGlTextureFromUrl(urls[index], skinId);
        }
        // Falls back to the bundled drawable when there is no URL or its load returned null.
        if (texture == null) {
            texture = TextureLoader.getGlTextureFromRes(skinId);
        }
        return texture;
    }

}
