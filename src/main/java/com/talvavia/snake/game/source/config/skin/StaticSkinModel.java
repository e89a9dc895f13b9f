/*
 * Skin model for static skins, with one image URL each for head, tail and second node and a list
 * of body URLs. fromConfig copies these from a StaticResourceLocalConfig and keeps the config for
 * readiness checks, which latch true once it reports ready. fromConfig and every body URL getter
 * report an error event whenever the body list is null.
 */
package com.talvavia.snake.game.source.config.skin;

import android.text.TextUtils;

import com.talvavia.snake.app.config.skin.StaticResourceLocalConfig;
import com.talvavia.snake.report.EventBuilder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class StaticSkinModel extends SnakeSkinModel {

    public String snake_head_img_url;
    public ArrayList<String> snake_body_img_urls;
    public String snake_tail_img_url;
    public String snake_second_node_img_url;

    /**
     * 皮肤id
     */
    public int skinId = -1;

    private boolean cache = false;
    private StaticResourceLocalConfig staticResource;
    private AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * Reports only when the body list is null; param names the calling method, and the event
     * carries the init flag and skinId.
     */
    private void collectError(String param){
        if(snake_body_img_urls == null){
            new EventBuilder("SnakeErrorEvent")
                    .addParam("SnakeErrorClass", "StaticSkinModel")
                    .addParam("SnakeErrorInited", String.valueOf(isInited.get()))
                    .addParam("SnakeErrorSkinId", String.valueOf(skinId))
                    .addParam("SnakeErrorParam", param)
                    .execute(3);
        }
    }

    /**
     * When not cached, asks the config; if not ready it starts a preload and returns false, so
     * callers poll until ready.
     */
    @Override
    public boolean checkReadyAndLoad() {
        if (cache) {
            return true;
        }

        cache = staticResource.isReady();
        if (!cache) {
            staticResource.preload();
        }

        return cache;
    }

    /**
     * isInited is set before collectError, so an event sent from here reports the model as
     * initialised.
     */
    public void fromConfig(StaticResourceLocalConfig staticConfig) {
        staticResource = staticConfig;

        int skin_id = staticConfig.skinId;

        skinId = skin_id;
        snake_head_img_url = staticConfig.snake_head_img_url;
        snake_body_img_urls = staticConfig.snake_body_img_urls;
        snake_tail_img_url = staticConfig.snake_tail_img_url;
        snake_second_node_img_url = staticConfig.second_node_img_url;
        isInited.set(true);
        collectError("fromConfig");
    }


    @Override
    public int getBodyTypeCount() {
        collectError("getBodyTypeCount");
        // A null body list counts as 0 body types.
        return snake_body_img_urls != null ? snake_body_img_urls.size() : 0;
    }

    @Override
    public String getBodyUrl(){
        collectError("getBodyUrl");
        // First body URL, or "" when the list is null or empty.
        return snake_body_img_urls != null && snake_body_img_urls.size() > 0 ? snake_body_img_urls.get(0) : "";
    }

    @Override
    public ArrayList<String> getBodyUrls() {
        collectError("getBodyUrls");
        // May return null; SkinRuleModel.getBodyUrls passes that on unchanged.
        return snake_body_img_urls;
    }

    @Override
    public boolean hasSecondNode() {
        // False for a null or empty URL.
        return !TextUtils.isEmpty(snake_second_node_img_url);
    }

    @Override
    public String getSecondNodeUrl() {
        return snake_second_node_img_url;
    }

    /**
     * Latched readiness check like checkReadyAndLoad, but it never starts a preload; it needs
     * fromConfig first.
     */
    @Override
    public boolean isLoaded() {
        if(cache){
            return true;
        }

        cache = staticResource.isReady();
        return cache;
    }

    @Override
    public String getHeadUrl() {
        return snake_head_img_url;
    }

    @Override
    public String getTailUrl() {
        return snake_tail_img_url;
    }
}
