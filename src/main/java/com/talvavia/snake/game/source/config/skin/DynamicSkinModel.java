/*
 * Skin model for animated skins, with four parts: head, tail, body and second node. fromConfig
 * copies a frame URL list for each part, plus timing arrays and rule matrices in normal and
 * speedup variants, from a DynamicResourceLocalConfig. It also keeps that config for readiness
 * checks. fromConfig must run before checkReadyAndLoad or isLoaded, because both dereference the
 * stored config. Readiness latches: once the config reports ready, both methods return true
 * without asking again.
 */
package com.talvavia.snake.game.source.config.skin;

import com.talvavia.snake.app.config.skin.DynamicResourceLocalConfig;

import java.util.ArrayList;

public class DynamicSkinModel extends SnakeSkinModel {

    /**
     * Assigned by reference in fromConfig, so these are the config's own lists, not copies.
     */
    public ArrayList<String> dynamic_head_img_urls;
    public ArrayList<String> dynamic_tail_img_urls;
    public ArrayList<String> dynamic_body_img_urls;
    public ArrayList<String> dynamic_second_node_img_urls;

    /**
     * Per-part timing arrays, each with a separate speedup variant; the body pair comes from
     * differently named config fields.
     */
    public int[] dynamic_head_turn_time;
    public int[] dynamic_head_turn_time_speedup;
    public int[] dynamic_tail_turn_time;
    public int[] dynamic_tail_turn_time_speedup;
    public int[] dynamic_body_rules_turn_time;
    public int[] dynamic_body_rules_turn_time_speedup;
    public int[] dynamic_second_node_turn_time;
    public int[] dynamic_second_node_turn_time_speedup;

    /**
     * Per-part rule matrices; getBodyTypeCount reads the width of the first body row.
     */
    public int[][] dynamic_head_rules;
    public int[][] dynamic_head_rules_speedup;
    public int[][] dynamic_tail_rules;
    public int[][] dynamic_tail_rules_speedup;
    public int[][] dynamic_body_rules;
    public int[][] dynamic_body_rules_speedup;
    public int[][] dynamic_second_node_rules;
    public int[][] dynamic_second_node_rules_speedup;

    /**
     * Latched true by the first successful readiness check and never reset, even if fromConfig
     * later assigns another config.
     */
    private boolean cache = false;
    private DynamicResourceLocalConfig dynamicResource;

    /**
     * When not cached, asks the config whether it is ready. If not, it starts a preload and
     * returns false, so callers poll until a later call sees it ready.
     */
    @Override
    public boolean checkReadyAndLoad() {
        if (cache) {
            return true;
        }

        cache = dynamicResource.isReady();
        if (!cache) {
            dynamicResource.preload();
        }
        return cache;
    }

    /**
     * Replaces the stored config and every field; it does not clear the readiness latch.
     */
    public void fromConfig(DynamicResourceLocalConfig config) {
        dynamicResource = config;

        dynamic_head_img_urls = config.dynamic_head_img_urls;
        dynamic_tail_img_urls = config.dynamic_tail_img_urls;
        dynamic_body_img_urls = config.dynamic_body_img_urls;
        dynamic_second_node_img_urls = config.dynamic_second_node_img_urls;

        dynamic_head_turn_time = config.dynamic_head_turn_time;
        dynamic_head_turn_time_speedup = config.dynamic_head_turn_time_speedup;
        dynamic_tail_turn_time = config.dynamic_tail_turn_time;
        dynamic_tail_turn_time_speedup = config.dynamic_tail_turn_time_speedup;
        dynamic_body_rules_turn_time = config.dynamic_body_rules_turn_time;
        // The speedup body timing is read from the config field
        // dynamic_body_rules_speedup_turn_time.
        dynamic_body_rules_turn_time_speedup = config.dynamic_body_rules_speedup_turn_time;
        dynamic_second_node_turn_time = config.dynamic_second_node_turn_time;
        dynamic_second_node_turn_time_speedup = config.dynamic_second_node_turn_time_speedup;

        dynamic_head_rules = config.dynamic_head_rules;
        dynamic_head_rules_speedup = config.dynamic_head_rules_speedup;
        dynamic_tail_rules = config.dynamic_tail_rules;
        dynamic_tail_rules_speedup = config.dynamic_tail_rules_speedup;
        dynamic_body_rules = config.dynamic_body_rules;
        dynamic_body_rules_speedup = config.dynamic_body_rules_speedup;
        dynamic_second_node_rules = config.dynamic_second_node_rules;
        dynamic_second_node_rules_speedup = config.dynamic_second_node_rules_speedup;
    }

    /**
     * Same latched readiness check as checkReadyAndLoad, but it never starts a preload.
     */
    @Override
    public boolean isLoaded() {
        if (cache) {
            return true;
        }
        cache = dynamicResource.isReady();
        return cache;
    }

    /**
     * Column count of the first body rule row; for example [[0, 1, 2], [2, 1, 0]] gives 3. Needs
     * at least one row.
     */
    @Override
    public int getBodyTypeCount() {
        return dynamic_body_rules[0].length;
    }

    @Override
    public String getBodyUrl() {
        // Returns the first frame URL, or "" when the list is empty.
        return dynamic_body_img_urls.size() > 0 ? dynamic_body_img_urls.get(0) : "";
    }

    @Override
    public ArrayList<String> getBodyUrls() {
        return dynamic_body_img_urls;
    }

    @Override
    public boolean hasSecondNode() {
        // True when the second-node frame list has any entry.
        return !dynamic_second_node_img_urls.isEmpty();
    }

    @Override
    public String getSecondNodeUrl() {
        return dynamic_second_node_img_urls.size() > 0 ? dynamic_second_node_img_urls.get(0) : "";
    }

    public ArrayList<String> getSecondNodeUrls() {
        return dynamic_second_node_img_urls;
    }

    @Override
    public String getTailUrl() {
        return dynamic_tail_img_urls.size() > 0 ? dynamic_tail_img_urls.get(0) : "";
    }

    public ArrayList<String> getTailUrls() {
        return dynamic_tail_img_urls;
    }

    public ArrayList<String> getHeadUrls() {
        return dynamic_head_img_urls;
    }

    @Override
    public String getHeadUrl() {
        return dynamic_head_img_urls.size() > 0 ? dynamic_head_img_urls.get(0) : "";
    }

}
