/*
 * Builds one skin's resources from its JSON according to animType. Types 0 and 1 go through the
 * static or dynamic server layout into StaticResourceLocalConfig or DynamicResourceLocalConfig,
 * and type 2 is parsed straight into a FrameResourceConfig. isReady and preload then dispatch on
 * the same type to the holder that was filled, so initFromJson must run first. Readiness is
 * latched in isCached once it turns true.
 */
package com.talvavia.snake.app.config.skin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.interf.IResReady;
import com.talvavia.snake.report.EventBuilder;

import java.util.ArrayList;

/**
 * desc : 皮肤资源数据模型
 */
public class SkinResourceConfig implements IResReady {
    //食物
    public String snake_food_img_url;
    public ArrayList<String> snake_wreck_img_urls;
    //真实使用概率
    private int useProbability;

    public static final int STATIC_ANIM_TYPE = 0;//前端展示静态形象
    public static final int DYNAMIC_ANIM_TYPE = 1;//前端展示动态效果
    public static final int FRAME_RENDER_TYPE = 2;//序列帧动画

    /**
     * Only 1 counts as dynamic and only 2 as frame; any other value takes the static path.
     */
    public int animType = STATIC_ANIM_TYPE;

    public float snake_head_anchor_y_pos;
    public float second_node_anchor_y_pos;
    public float snake_tail_anchor_y_pos;

    // 静态资源
    public StaticResourceLocalConfig staticResource = new StaticResourceLocalConfig();

    // 动态
    public DynamicResourceLocalConfig dynamicResource = new DynamicResourceLocalConfig();

    // 序列帧动画
    public FrameResourceConfig frameResource = new FrameResourceConfig();

    /**
     * Set by isReady and never cleared. Once it is true, isReady and preload return at once.
     */
    private boolean isCached = false;//是否资源都加载的了

    /**
     * 初始化皮肤资源数据
     */
    public void initFromJson(JsonElement element, int animType, int skinId, Gson gson) {
        // The type and id are stored before parsing because isRuleRenderType and isDynamicSkin
        // read this field below.
        this.animType = animType;
        this.skinId = skinId;
        // An id of 0 is reported as an error event, but parsing still continues.
        if (skinId == 0) {
            new EventBuilder("SnakeErrorEvent")
                    .addParam("SnakeErrorClass", "SkinResourceConfig")
                    .addParam("SnakeErrorSkinId", String.valueOf(skinId))
                    .execute(3);
        }
        JsonObject jsonObject = element.getAsJsonObject();
        // Without use_probability_v2 the probability keeps its current value, which is 0 on a new
        // instance. The use_probability field of the server layout is not read here.
        if (jsonObject.has("use_probability_v2")) {
            useProbability = jsonObject.get("use_probability_v2").getAsInt();
        }
        if (isRuleRenderType()) {
            BaseGameServerConfig config = null;

            StaticGameServerConfig staticGameServerConfig = null;
            if (isDynamicSkin()) {
                DynamicGameServerConfig dynamicGameServerConfig = gson.fromJson(element, DynamicGameServerConfig.class);
                dynamicResource.fillData(dynamicGameServerConfig, skinId);
                config = dynamicGameServerConfig;
            } else {
                staticGameServerConfig = gson.fromJson(element, StaticGameServerConfig.class);
                staticResource.fillData(staticGameServerConfig, skinId);
            }
            // Exactly one branch above has run, so config now holds whichever layout was parsed.
            // The anchors, food URL and wreck URLs are read from its shared base fields.
            if (config == null) {
                config = staticGameServerConfig;
            }
            snake_head_anchor_y_pos = config.head_anchor_y_pos;
            snake_tail_anchor_y_pos = config.tail_anchor_y_pos;
            second_node_anchor_y_pos = config.second_node_anchor_y_pos;
            snake_food_img_url = config.food_imgurl;
            snake_wreck_img_urls = config.wreck_img_urls;
        } else {
            // Replaces the default frameResource instance, so any earlier state in it is dropped.
            frameResource = gson.fromJson(element, FrameResourceConfig.class);
        }
    }


    @Override
    public boolean isReady() {
        if (isCached) {
            return true;
        }
        if (isRuleRenderType()) {
            if (isDynamicSkin()) {
                isCached = dynamicResource.isReady();
            } else {
                isCached = staticResource.isReady();
            }
        } else {
            isCached = frameResource.isReady();
        }

        return isCached;
    }

    /**
     * Checks the isCached field instead of calling isReady. A skin whose files are cached but that
     * was never checked therefore still reaches the preload call.
     */
    public void preload() {
        if (isCached) {
            return;
        }

        if (isRuleRenderType()) {
            if (isDynamicSkin()) {
                dynamicResource.preload();
            } else {
                staticResource.preload();
            }
        } else {
            frameResource.preload();
        }
    }

    public int getSkinId() {
        return skinId;
    }

    public int getUseProbability() {
        return useProbability;
    }

    private int skinId;//皮肤ID

    public boolean isDynamicSkin() {
        return animType == DYNAMIC_ANIM_TYPE;
    }

    public boolean isRuleRenderType() {
        return animType != FRAME_RENDER_TYPE;
    }
}
