/*
 * Local resource set for a static skin. fillData takes the head, second-node and tail URLs and the
 * body list from the server layout. It then builds resourceData, the flat list that isReady and
 * preload hand to GameResLoader.
 */
package com.talvavia.snake.app.config.skin;

import android.text.TextUtils;

import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.loader.GameResLoader;

import java.util.ArrayList;

/**
 * 本地静态资源配置
 */
public class StaticResourceLocalConfig {
    private ArrayList<String> resourceData;

    public String snake_head_img_url;
    public String second_node_img_url;
    public String snake_tail_img_url;
    public int skinId;
    public ArrayList<String> snake_body_img_urls = new ArrayList<>();


    public void fillData(StaticGameServerConfig serverConfig, int skinId) {
        // A missing or empty second-node URL becomes an empty string. That value is written back
        // into serverConfig and still added to resourceData.
        if (TextUtils.isEmpty(serverConfig.second_node_img_url)) {
            serverConfig.second_node_img_url = "";
        }
        // A null body list is reported as an error event. snake_body_img_urls then keeps its
        // current value, which is an empty list on a new instance.
        if (serverConfig.body_img_urls == null) {
            new EventBuilder("SnakeErrorEvent")
                    .addParam("SnakeErrorClass", "SkinResourceConfig")
                    .addParam("SnakeErrorSkinId", String.valueOf(skinId))
                    .addParam("SnakeErrorParam", "body_img_urls_null")
                    .execute(3);
        }
        if (serverConfig.body_img_urls != null) {
            snake_body_img_urls = serverConfig.body_img_urls;
        }
        snake_head_img_url = serverConfig.head_img_url;
        second_node_img_url = serverConfig.second_node_img_url;
        snake_tail_img_url = serverConfig.tail_img_url;

        this.skinId = skinId;

        // The order is head, body, tail, second node. For example, two body URLs give five
        // entries, matching the capacity of 3 plus the body count.
        resourceData = new ArrayList<>(3 + snake_body_img_urls.size());
        resourceData.add(snake_head_img_url);
        resourceData.addAll(snake_body_img_urls);
        resourceData.add(snake_tail_img_url);
        resourceData.add(second_node_img_url);
    }

    public boolean isReady() {
        return GameResLoader.isSkinCached(resourceData);
    }

    public void preload() {
        GameResLoader.preloadImage(resourceData);
    }
}
