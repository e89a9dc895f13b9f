/*
 * Builds a frame-based skin from a FrameResourceConfig by reading two kinds of named resources
 * from the skin folder. The type 4 entry names a JSON config whose skin, decorate and speed_effect
 * sections replace the defaults. Each type 1 name is loaded as a plist atlas through
 * SnakeResHelper.getAtlas. After that, initTexture resolves decoration and speed-effect textures
 * against those atlases. The model is available once at least one atlas was loaded and the skin
 * section passes SkinModel.isAvailable.
 */
package com.talvavia.snake.game.source.config.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.skin.FrameResourceConfig;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.SnakeResHelper;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.util.ArrayList;
import java.util.List;

public class SnakeResModel implements IAvailable {

    @SerializedName("skin")
    public SkinModel skinModel = new SkinModel();

    @SerializedName("decorate")
    public ArrayList<DecorateModel> decorateModels = new ArrayList<>();

    @SerializedName("speed_effect")
    public OrnamentModel speedEffectModel = new OrnamentModel();

    /**
     * Filled only by parseAtlas and never cleared, so calling initByConfig twice appends each
     * atlas again.
     */
    private ArrayList<AtlasEntity> parseAtlas = new ArrayList<>();

    public SnakeResModel() {
    }

    /**
     * Atlases are added in the order of the entries and names.
     */
    private void parseAtlas(String resourceUrl, List<NameModel> resourceNames) {
        for (NameModel resourceName : resourceNames) {
            if (resourceName.type == 1) {
                for (String name : resourceName.names) {
                    AtlasEntity atlasEntity = SnakeResHelper.getAtlas(resourceUrl, name);
                    parseAtlas.add(atlasEntity);
                }

            }
        }
    }

    /**
     * If several type 4 entries have names, the last one wins and only its first name is used. For
     * example, [type 4 ["a.json"], type 4 ["b.json", "c.json"]] reads "b.json".
     */
    private void parseConfig(String resourceUrl, List<NameModel> resourceNames) {
        String configPath = null;
        for (NameModel resourceName : resourceNames) {
            if (resourceName.type == 4 && resourceName.names.size() > 0) {
                configPath = resourceName.names.get(0);
            }
        }
        // Without a config entry the default empty SkinModel stays, so isAvailable remains false.
        if (TextUtils.isEmpty(configPath)) {
            return;
        }
        String config = SnakeResHelper.getConfig(resourceUrl, configPath);
        // Empty text also covers a failed read, because getConfig returns "" then.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // A root that isn't a JSON object throws here and lands in the catch, leaving every
            // section at its previous value.
            JsonObject rootObj = parser.parse(config).getAsJsonObject();
            // Each section is replaced only when its key is present and it decodes to non-null. A
            // failure partway leaves the sections that were already applied in place.
            if (rootObj.has("skin")) {
                SkinModel model = gson.fromJson(rootObj.get("skin"), SkinModel.class);
                if (model != null) {
                    skinModel = model;
                }
            }
            if (rootObj.has("decorate")) {
                ArrayList<DecorateModel> decorateModels = gson.fromJson(rootObj.get("decorate"), new TypeToken<ArrayList<DecorateModel>>() {
                }.getType());
                if (decorateModels != null) {
                    this.decorateModels = decorateModels;
                }
            }
            if (rootObj.has("speed_effect")) {
                OrnamentModel ornamentModel = gson.fromJson(rootObj.get("speed_effect"), OrnamentModel.class);
                if (ornamentModel != null) {
                    speedEffectModel = ornamentModel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(e);
            // A second entry records which resource URL had the bad config.
            CrashLog.logException(new Exception("error skin resourceUrl = " + resourceUrl));
        }
    }

    public void initByConfig(FrameResourceConfig frameResourceConfig) {
        String resourceUrl = frameResourceConfig.resourceUrl;
        List<NameModel> resourceNames = frameResourceConfig.resourceNames;

        // Config parsing and atlas loading don't depend on each other; a config failure still
        // loads the atlases.
        parseConfig(resourceUrl, resourceNames);
        parseAtlas(resourceUrl, resourceNames);
    }

    /**
     * Resolves only decoration and speed-effect frames; the skinModel frames are not touched here.
     */
    public void initTexture() {
        for (DecorateModel decorateModel : decorateModels) {
            for (FrameModel frameModel : decorateModel.frame.frameModels) {
                getFrameTextureRegion(this, frameModel);
            }
            for (FrameModel frameModel : decorateModel.speedFrame.frameModels) {
                getFrameTextureRegion(this, frameModel);
            }
        }
        for (FrameModel frameModel : speedEffectModel.frameModels) {
            getFrameTextureRegion(this, frameModel);
        }
    }

    /**
     * Same lookup as DecorateModel.getFrameTextureRegion, done against this model's own atlases.
     */
    private GLTextureRegion getFrameTextureRegion(SnakeResModel snakeResModel, FrameModel frameModel) {
        ArrayList<AtlasEntity> atlas = snakeResModel.getAtlas();
        return AtlasTextureManager.getInstance().getTextureRegion(atlas, frameModel.textureName);
    }

    public ArrayList<AtlasEntity> getAtlas() {
        return parseAtlas;
    }

    @Override
    public boolean isAvailable() {
        // Both a loaded atlas and a valid skin section are required; decorations and the speed
        // effect are optional.
        return parseAtlas.size() > 0 && skinModel.isAvailable();
    }
}
