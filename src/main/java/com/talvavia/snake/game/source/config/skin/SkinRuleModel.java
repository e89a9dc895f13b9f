/*
 * Skin description for one snake that holds a static and a dynamic skin model. initByConfig fills
 * both from a SkinResourceConfig and picks the active one through is_dynamic_skin. The URL, count
 * and readiness getters then dispatch to the active model. SkinRuleTexture objects are built from
 * this model. When one is requested before initialisation, an error event is reported, but the
 * texture is still built.
 */
package com.talvavia.snake.game.source.config.skin;

import android.text.TextUtils;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.game.source.texture.skin.SkinRuleTexture;
import com.talvavia.snake.report.EventBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkinRuleModel {

    public String snake_food_img_url;

    public ArrayList<String> snake_wreck_img_urls;

    public boolean is_dynamic_skin = false;

    /**
     * Stays 1 until initByConfig sets it from the active skin model.
     */
    public int bodyTypeCount = 1;

    public float team_head_adjust_scale = 1.0f;

    /**
     * Stays 1 until initByConfig; falls back to bodyTypeCount when no wreck URLs are configured.
     */
    public int wreckTypeCount = 1;

    public float snake_head_anchor_y_pos;
    public float snake_tail_anchor_y_pos;
    public float snake_second_node_anchor_y_pos;

    public StaticSkinModel staticSkin;
    public DynamicSkinModel dynamicSkin;

    /**
     * Latches true once the active model reports loaded; never reset.
     */
    private boolean cache = false;
    /**
     * Set only at the end of initByConfig, so it reads true only after every field has been
     * written.
     */
    private AtomicBoolean isInited;
    /**
     * Thread that created the texture held in cacheTexture; both are written only inside the
     * synchronized initTextureInfoForEndless.
     */
    private volatile long threadID;
    private volatile WeakReference<SkinRuleTexture> cacheTexture;

    public SkinRuleModel() {
        staticSkin = new StaticSkinModel();
        dynamicSkin = new DynamicSkinModel();
        isInited = new AtomicBoolean(false);
        threadID = 0;
        cacheTexture = null;
    }

    public ArrayList<String> getBodyUrls() {
        ArrayList<String> bodyUrls = null;

        if (useDynamicSkin()) {
            bodyUrls = dynamicSkin.getBodyUrls();
        } else {
            bodyUrls = staticSkin.getBodyUrls();
        }

        return bodyUrls;
    }

    /**
     * Dynamic skins count tail frame URLs; static skins check that the tail URL is non-empty.
     */
    public boolean hasTailNode() {
        boolean hasSecondNode = true;

        if (useDynamicSkin()) {
            hasSecondNode = dynamicSkin.getTailUrls().size() > 0;
        } else {
            hasSecondNode = !TextUtils.isEmpty(staticSkin.getTailUrl());
        }

        return hasSecondNode;
    }

    /**
     * Fills both skin models whatever is_dynamic_skin says, then derives the counts from the one
     * in use.
     */
    public void initByConfig(SkinResourceConfig config) {
        staticSkin.fromConfig(config.staticResource);
        dynamicSkin.fromConfig(config.dynamicResource);

        is_dynamic_skin = config.isDynamicSkin();
        snake_wreck_img_urls = config.snake_wreck_img_urls;
        snake_food_img_url = config.snake_food_img_url;

        // Reads the active model's body count.
        bodyTypeCount = useDynamicSkin() ? dynamicSkin.getBodyTypeCount() : staticSkin.getBodyTypeCount();
        int wreck_count = snake_wreck_img_urls == null ? 0 : snake_wreck_img_urls.size();
        // Example: no wreck URLs and 3 body types gives 3; two wreck URLs gives 2.
        wreckTypeCount = wreck_count == 0 ? bodyTypeCount : wreck_count;

        snake_head_anchor_y_pos = config.snake_head_anchor_y_pos;
        snake_tail_anchor_y_pos = config.snake_tail_anchor_y_pos;
        snake_second_node_anchor_y_pos = config.second_node_anchor_y_pos;
        isInited.set(true);
    }

    /**
     * Reports an error event when called before initByConfig, then still returns a new texture
     * every call.
     */
    public SkinRuleTexture initTextureInfo() {
        if (!isInited.get()) {
            new EventBuilder("SnakeErrorEvent")
                    .addParam("SnakeErrorClass", "SkinRuleModel")
                    .addParam("SnakeErrorInited", String.valueOf(isInited.get()))
                    .execute(3);
        }
        return new SkinRuleTexture(this);
    }

    /**
     * Synchronized so that the check and the update of threadID and cacheTexture happen together.
     * A call from another thread replaces the cache, so calls alternating between threads build a
     * new texture each time.
     */
    public synchronized SkinRuleTexture initTextureInfoForEndless() {
        if (!isInited.get()) {
            new EventBuilder("SnakeErrorEvent")
                    .addParam("SnakeErrorClass", "SkinRuleModel")
                    .addParam("SnakeErrorInited", String.valueOf(isInited.get()))
                    .execute(3);
        }

        // Reuse the texture cached for this thread while it is still reachable
        if (Thread.currentThread().getId() == threadID && cacheTexture != null) {
            SkinRuleTexture cached = cacheTexture.get();
            if (cached != null) {
                return cached;
            }
        }

        SkinRuleTexture texture = new SkinRuleTexture(this);
        // Weakly held, so the texture is rebuilt once nothing else references it.
        cacheTexture = new WeakReference<>(texture);
        threadID = Thread.currentThread().getId();
        return texture;
    }

    public boolean isLoaded() {
        if (cache) {
            return true;
        }

        // Asks only the active model; a false result is not cached, so the next call asks again.
        cache = useDynamicSkin() ? dynamicSkin.isLoaded() : staticSkin.isLoaded();
        return cache;
    }

    private boolean useDynamicSkin() {
        return is_dynamic_skin;
    }
}
