/*
 * Builds and caches, per skin id, the extra textures a snake skin needs for wreck pieces and food
 * drops. Rule-rendered skins load one wreck texture per wreck type from URLs, falling back to body
 * URLs, plus one food texture. Other skins take a single wreck region from their atlas list and
 * fall back to the default drop resource. Access goes through class-level synchronized methods,
 * and the cache is emptied on GL release.
 */
package com.talvavia.snake.game.source.texture;

import android.util.SparseArray;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.glbase.GLObserver;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class ExtraTextureManager {

    private final SparseArray<ExtraTextureInfo> extraArray = new SparseArray<>();

    ExtraTextureManager() {
        GLObserver.registerReleaseListener(ExtraTextureManager::clear);
    }

    public static synchronized void clear() {
        ExtraTextureManager manager = getInstance();
        manager.extraArray.clear();
    }

    public static synchronized ExtraTextureInfo getExtraTextureInfo(SnakeResInfo snakeResInfo) {
        ExtraTextureManager tTextureManager = ExtraTextureManager.getInstance();
        SparseArray<ExtraTextureInfo> extraArray = tTextureManager.extraArray;
        // The cache is checked with indexOfKey, so a stored entry is found by skin id regardless
        // of its contents.
        if (extraArray.indexOfKey(snakeResInfo.skin_id) >= 0) {
            return extraArray.get(snakeResInfo.skin_id);
        }
        ExtraTextureInfo extraTextureInfo = new ExtraTextureInfo();

        if (snakeResInfo.isRuleRenderType()) {
            // Wreck textures fill slots 0 to wreckTypeCount-1 and the food texture takes the slot
            // after them. For example, with 3 wreck types, slots 0-2 are wrecks and slot 3 is
            // food.
            GLTextureRegion[] textureRegions = new GLTextureRegion[snakeResInfo.wreckTypeCount + 1];
            SkinRuleModel skinRuleModel = snakeResInfo.skinRuleModel;
            // When dedicated wreck URLs exist, each wreck type uses the URL at its own index.
            if (skinRuleModel.snake_wreck_img_urls.size() > 0) {
                for (int i = 0; i < skinRuleModel.wreckTypeCount; i++) {
                    GLTexture texture = TextureLoader.getGlTextureFromUrl(skinRuleModel.snake_wreck_img_urls.get(i), TextureContacts.Extra.default_wreck_id);
                    textureRegions[i] = new GLTextureRegion(texture);
                }
            } else {
                ArrayList<String> textures = skinRuleModel.getBodyUrls();
                int tSize = textures.size();
                for (int i = 0; i < skinRuleModel.wreckTypeCount; i++) {
                    GLTexture texture = null;
                    // Body URLs fill the wreck slots in order; wreck types beyond the body list
                    // get a region built from a null texture.
                    if (i < tSize) {
                        texture = TextureLoader.getGlTextureFromUrl(textures.get(i), TextureContacts.Extra.default_wreck_id);
                    }
                    textureRegions[i] = new GLTextureRegion(texture);
                }
            }

            GLTexture texture = TextureLoader.getGlTextureFromUrl(skinRuleModel.snake_food_img_url, TextureContacts.Extra.default_drop_id);
            textureRegions[skinRuleModel.wreckTypeCount] = new GLTextureRegion(texture);

            extraTextureInfo.extraTextures = textureRegions;
            // zOrderStep is the wreck type count for rule skins and 0 for atlas skins, set before
            // setDefaultDropZOrder is called.
            extraTextureInfo.zOrderStep = skinRuleModel.wreckTypeCount;
            extraTextureInfo.setDefaultDropZOrder();
        } else {
            ArrayList<AtlasEntity> atlas = snakeResInfo.snakeResModel.getAtlas();
            // Searches the skin's atlas list in order for its wreck frame name.
            GLTextureRegion texture = AtlasTextureManager.getInstance().getTextureRegion(atlas, snakeResInfo.snakeResModel.skinModel.wreckName);
            GLTexture glTexture = texture.getGlTexture();
            extraTextureInfo.zOrderStep = 0;
            // The atlas result is replaced with the default drop drawable when it has no GL
            // texture, has texture id 0, or is the shared empty region.
            if (glTexture == null
                    || glTexture.getTextureId() == 0
                    || texture == AtlasTextureManager.getInstance().getEmptyTexture()) {
                glTexture = TextureLoader.getGlTextureFromRes(TextureContacts.Extra.default_drop_id);
                texture = new GLTextureRegion(glTexture);
            }
            extraTextureInfo.setDefaultDropZOrder();
            extraTextureInfo.extraTextures = new GLTextureRegion[1];
            extraTextureInfo.extraTextures[0] = texture;
        }

        // Stored even when fallbacks were used, so each skin is built once until clear runs.
        extraArray.put(snakeResInfo.skin_id, extraTextureInfo);
        return extraTextureInfo;
    }

    public static ExtraTextureManager getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final ExtraTextureManager holder = new ExtraTextureManager();
    }
}
