/*
 * Turns a ThemeInfo into GL textures and colors for the endless-mode board. Every loader branches
 * the same way: an InlineTheme supplies drawable resource ids loaded through TextureLoader's
 * resource methods, and any other theme is cast to OutlineTheme and loaded from its URLs, so
 * callers must pass one of those two types. The food and special-food loaders fall back to
 * EndlessThemes.mDefault when an outline theme reports its lists unavailable. The size getters
 * follow the same fallback, so their counts match the arrays the loaders return.
 */
package com.talvavia.snake.module.gameSingle.theme;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.talvavia.libgl.graphics.format.AtlasFilter;
import com.talvavia.libgl.graphics.format.AtlasFormat;
import com.talvavia.libgl.graphics.format.AtlasWrap;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.resource.loader.TextureLoader;
import com.talvavia.snake.utils.AssertUtils;

/**
 * note：无尽模式的皮肤加载器工具类
 */
public final class EndlessThemeLoader {
    /**
     * The player's chosen endless background wins over the theme, but only in the endless game
     * type and only when its URL is non-null and non-empty; otherwise the theme's own map is used,
     * repeating on both wrap arguments.
     */
    public static GLTexture loadMap(ThemeInfo theme) {
        // 地图背景，游戏类型 1 为无尽模式
        if (GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS) {
            String bgUrl = MyEndlessBgManager.getInstance().getInUsingBgUrl(); // 检测玩家选择的无尽模式地图背景
            if (bgUrl != null && !bgUrl.isEmpty()) {
                return TextureLoader.getGlTextureFromUrl(bgUrl, AtlasFormat.NONE, AtlasFilter.Nearest,
                        AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.Repeat);
            }
        }

        // Inline maps go through the nullable resource variant, as loadBonusMap does, while
        // loadBorder uses getGlTextureFromRes.
        if (theme instanceof InlineTheme) {
            int mapId = ((InlineTheme) theme).map_id;
            return TextureLoader.getNullableGlTextureFromRes(mapId, AtlasFormat.NONE, AtlasFilter.Nearest,
                    AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.Repeat);
        }

        String mapUrl = ((OutlineTheme) theme).map_url;
        return TextureLoader.getGlTextureFromUrl(mapUrl, AtlasFormat.NONE, AtlasFilter.Nearest,
                AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.Repeat);
    }

    public static int loadMapColor(ThemeInfo theme) {
        // assertColor guards Color.parseColor, which throws on strings it cannot parse; a value
        // that fails the check becomes the same string mDefault.map_color holds.
        String mapColor = theme.map_color;
        String safeColor = AssertUtils.assertColor(mapColor) ? mapColor : "#FF721C1C";
        return Color.parseColor(safeColor);
    }

    // 边界贴图
    public static GLTexture loadBorder(ThemeInfo theme) {
        // Same format and filters as loadMap, but the last wrap argument is ClampToEdge rather
        // than Repeat.
        if (theme instanceof InlineTheme) {
            int mapBorderId = ((InlineTheme) theme).map_border_id;
            return TextureLoader.getGlTextureFromRes(mapBorderId, AtlasFormat.NONE, AtlasFilter.Nearest,
                    AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.ClampToEdge);
        }

        String mapBorderUrl = ((OutlineTheme) theme).map_border_url;
        return TextureLoader.getGlTextureFromUrl(mapBorderUrl, AtlasFormat.NONE, AtlasFilter.Nearest,
                AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.ClampToEdge);
    }

    // 食物贴图
    public static GLTexture[] loadFoods(ThemeInfo theme) {
        // Each resource id maps to one texture at the same index, so the default theme's eight ids
        // yield an eight-element array.
        if (theme instanceof InlineTheme) {
            int[] foodIds = ((InlineTheme) theme).food_ids;
            GLTexture[] foodTextures = new GLTexture[foodIds.length];
            for (int i = 0; i < foodIds.length; i++) {
                foodTextures[i] = TextureLoader.getGlTextureFromRes(foodIds[i]);
            }
            return foodTextures;
        }

        OutlineTheme outlineTheme = (OutlineTheme) theme;
        // Recursing on mDefault ends after one step, since it is an InlineTheme.
        if (!outlineTheme.isFoodsAvailable()) {
            return loadFoods(EndlessThemes.mDefault);
        }
        GLTexture[] foodTextures = new GLTexture[outlineTheme.food_urls.size()];
        for (int i = 0; i < outlineTheme.food_urls.size(); i++) {
            String url = outlineTheme.food_urls.get(i);
            foodTextures[i] = TextureLoader.getGlTextureFromUrl(url);
        }
        return foodTextures;
    }

    /**
     * Mirrors loadFoods branch for branch, including the mDefault fallback, so the count equals
     * the length of the array loadFoods returns for the same theme.
     */
    public static int getFoodsSize(ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            return ((InlineTheme) theme).food_ids.length;
        }

        OutlineTheme outlineTheme = (OutlineTheme) theme;
        if (!outlineTheme.isFoodsAvailable()) {
            return getFoodsSize(EndlessThemes.mDefault);
        }
        return outlineTheme.food_urls.size();
    }

    public static int getSpecialFoodSize(ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            // A null id array counts as zero; an empty one also gives zero through its length.
            int[] foodIds = ((InlineTheme) theme).special_food_ids;
            if (foodIds == null) return 0;
            return foodIds.length;
        }

        OutlineTheme outlineTheme = (OutlineTheme) theme;
        if (!outlineTheme.isSpecialFoodsAvailable()) {
            // The fallback reads mDefault.special_food_ids, which the EndlessThemes setup never
            // assigns.
            return getSpecialFoodSize(EndlessThemes.mDefault);
        }
        return outlineTheme.special_food_urls.size();
    }

    public static @Nullable GLTexture[] loadSpecialFoods(ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            int[] specialFoodIds = ((InlineTheme) theme).special_food_ids;
            // Returns null, not an empty array, for both null and empty id lists, so callers must
            // null-check even when getSpecialFoodSize reports zero.
            if (specialFoodIds == null || specialFoodIds.length <= 0) {
                return null;
            }

            GLTexture[] foodTextures = new GLTexture[specialFoodIds.length];
            for (int i = 0; i < specialFoodIds.length; i++) {
                foodTextures[i] = TextureLoader.getGlTextureFromRes(specialFoodIds[i]);
            }
            return foodTextures;
        }

        OutlineTheme outlineTheme = (OutlineTheme) theme;
        if (!outlineTheme.isSpecialFoodsAvailable()) {
            return loadSpecialFoods(EndlessThemes.mDefault);
        }
        GLTexture[] foodTextures = new GLTexture[outlineTheme.special_food_urls.size()];
        for (int i = 0; i < outlineTheme.special_food_urls.size(); i++) {
            String url = outlineTheme.special_food_urls.get(i);
            foodTextures[i] = TextureLoader.getGlTextureFromUrl(url);
        }
        return foodTextures;
    }

    /**
     * This and the other bonus loaders pick one resource id or one URL and use TextureLoader's
     * default texture settings.
     */
    public static GLTexture loadBonusTik(ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            return TextureLoader.getGlTextureFromRes(((InlineTheme) theme).bonus_tik_id);
        }

        return TextureLoader.getGlTextureFromUrl(((OutlineTheme) theme).bonus_tik_url);
    }

    public static GLTexture loadBonusBorder(ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            return TextureLoader.getGlTextureFromRes(((InlineTheme) theme).bonus_border_id);
        }

        return TextureLoader.getGlTextureFromUrl(((OutlineTheme) theme).bonus_border_url);
    }

    public static GLTexture loadBonusMask(ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            return TextureLoader.getGlTextureFromRes(((InlineTheme) theme).bonus_mask_id);
        }

        return TextureLoader.getGlTextureFromUrl(((OutlineTheme) theme).bonus_mask_url);
    }

    public static GLTexture loadBonusMap(ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            int bonusMapId = ((InlineTheme) theme).bonus_map_id;
            return TextureLoader.getNullableGlTextureFromRes(bonusMapId, AtlasFormat.NONE, AtlasFilter.Nearest,
                    AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.Repeat);
        }

        // The outline path uses the URL loader without the format, filter and wrap arguments the
        // inline path passes.
        String bonusMapUrl = ((OutlineTheme) theme).bonus_map_url;
        return TextureLoader.getGlTextureFromUrl(bonusMapUrl);
    }
}
