/*
 * Local copy of an animated skin, built by fillData from the server layout. Image lists are taken
 * over by reference, and rules and turn times go through SkinDataProcessor, so every part ends up
 * with a 2D rule array and a 1D time array. fillData also builds resourceData, the flat URL list
 * that isReady and preload hand to GameResLoader, so it must run before either of them.
 * clipFirstFrame can later reduce every part to its first frame.
 */
package com.talvavia.snake.app.config.skin;

import com.talvavia.snake.resource.loader.GameResLoader;

import java.util.ArrayList;

/**
 * 本地动态配置
 */
public class DynamicResourceLocalConfig {
    /**
     * Flat list of all part URLs in the order head, tail, body, second node. Its elements are
     * copied in fillData, so trimming the part lists later does not shrink it.
     */
    private ArrayList<String> resourceData;

    public ArrayList<String> dynamic_body_img_urls;
    public int skinId;
    //动态形象会有的配置
    public ArrayList<String> dynamic_head_img_urls;
    public int[][] dynamic_head_rules;
    public int[][] dynamic_head_rules_speedup;
    public int[] dynamic_head_turn_time;
    public int[] dynamic_head_turn_time_speedup;
    public ArrayList<String> dynamic_second_node_img_urls;
    public int[][] dynamic_second_node_rules;
    public int[][] dynamic_second_node_rules_speedup;
    public int[] dynamic_second_node_turn_time;
    public int[] dynamic_second_node_turn_time_speedup;
    public ArrayList<String> dynamic_tail_img_urls;
    public int[][] dynamic_tail_rules;
    public int[][] dynamic_tail_rules_speedup;
    public int[] dynamic_tail_turn_time;
    public int[] dynamic_tail_turn_time_speedup;
    public int[][] dynamic_body_rules;
    public int[][] dynamic_body_rules_speedup;
    public int[] dynamic_body_rules_speedup_turn_time;
    public int[] dynamic_body_rules_turn_time;




    /**
     * Only the second-node list is defaulted to empty, and that default is written back into
     * serverConfig as well. The head, tail and body URL lists must be non-null, because their
     * sizes are read below.
     */
    public void fillData(DynamicGameServerConfig serverConfig, int skinId) {
        if (serverConfig.second_node_img_urls == null) {
            serverConfig.second_node_img_urls = new ArrayList<>();
        }
        //动态形象会有的配置
        dynamic_body_img_urls = serverConfig.body_img_urls;

        // These lists are shared with serverConfig, not copied, so clipFirst trims them in place
        // for both objects.
        dynamic_head_img_urls = serverConfig.head_img_urls;
        dynamic_second_node_img_urls = serverConfig.second_node_img_urls;
        dynamic_tail_img_urls = serverConfig.tail_img_urls;
        //添加规则信息
        dynamic_head_rules = SkinDataProcessor.processRuleArray(serverConfig.head_rules);
        dynamic_head_rules_speedup = SkinDataProcessor.processRuleArray(serverConfig.head_rules_speedup);
        dynamic_second_node_rules = SkinDataProcessor.processRuleArray(serverConfig.second_node_rules);
        dynamic_second_node_rules_speedup = SkinDataProcessor.processRuleArray(serverConfig.second_node_rules_speedup);
        // Body rules are already nested and pass through as the same array unless they are null or
        // empty.
        dynamic_body_rules = SkinDataProcessor.processRuleArray(serverConfig.body_rules);
        dynamic_body_rules_speedup = SkinDataProcessor.processRuleArray(serverConfig.body_rules_speedup);
        dynamic_tail_rules = SkinDataProcessor.processRuleArray(serverConfig.tail_rules);
        dynamic_tail_rules_speedup = SkinDataProcessor.processRuleArray(serverConfig.tail_rules_speedup);
        //添加了时间信息
        dynamic_head_turn_time = SkinDataProcessor.processPeriodArray(serverConfig.head_turn_time);
        dynamic_head_turn_time_speedup = SkinDataProcessor.processPeriodArray(serverConfig.head_turn_time_speedup);
        dynamic_second_node_turn_time = SkinDataProcessor.processPeriodArray(serverConfig.second_node_turn_time);
        dynamic_second_node_turn_time_speedup = SkinDataProcessor.processPeriodArray(serverConfig.second_node_turn_time_speedup);
        dynamic_body_rules_turn_time = SkinDataProcessor.processPeriodArray(serverConfig.body_turn_time);
        dynamic_body_rules_speedup_turn_time = SkinDataProcessor.processPeriodArray(serverConfig.body_turn_time_speedup);
        dynamic_tail_turn_time = SkinDataProcessor.processPeriodArray(serverConfig.tail_turn_time);
        dynamic_tail_turn_time_speedup = SkinDataProcessor.processPeriodArray(serverConfig.tail_turn_time_speedup);

        this.skinId = skinId;
        // The capacity is the sum of the four list sizes, so the adds below need no growth.
        resourceData = new ArrayList<>(dynamic_head_img_urls.size() + dynamic_tail_img_urls.size()
                + dynamic_body_img_urls.size() + dynamic_second_node_img_urls.size());
        resourceData.addAll(dynamic_head_img_urls);
        resourceData.addAll(dynamic_tail_img_urls);
        resourceData.addAll(dynamic_body_img_urls);
        resourceData.addAll(dynamic_second_node_img_urls);
    }


    /**
     * 裁剪首帧元素
     */
    private void clipFirst(ArrayList<String> list) {
        // Trims the list in place to its first URL. A null list or one with at most one entry is
        // left unchanged.
        if(list == null || list.size() <= 1){
            return;
        }
        String url = list.get(0);
        list.clear();
        list.add(url);
    }

    /**
     * Returns a new array holding only the first row, for example {{2},{5}} -> {{2}}. Null or
     * empty input gives an empty array, not the {{0}} that SkinDataProcessor produces.
     */
    private int[][] clipFirst(int[][] arr){
        if(arr == null || arr.length == 0){
            return new int[0][];
        }
        return new int[][]{arr[0]} ;
    }

    /**
     * Works the same way for times: {80,90} -> {80}, and null or empty input gives {}.
     */
    private int[] clipFirst(int[] arr){
        if(arr == null || arr.length == 0){
            return new int[0];
        }
        return new int[]{arr[0]}  ;
    }

    /**
     * 裁剪本地资源数据
     * 清除所有资源中的帧, 保留首帧元素
     */
    protected void clipFirstFrame(){
        // Lists are cut in place, while arrays are replaced by new ones. resourceData is not
        // rebuilt, so isReady and preload still cover every URL gathered in fillData.
        clipFirst(dynamic_body_img_urls);
        clipFirst(dynamic_head_img_urls);
        clipFirst(dynamic_second_node_img_urls);
        clipFirst(dynamic_tail_img_urls);


        dynamic_head_rules = clipFirst(dynamic_head_rules );
        dynamic_head_rules_speedup = clipFirst(dynamic_head_rules_speedup);
        dynamic_second_node_rules = clipFirst(dynamic_second_node_rules);
        dynamic_second_node_rules_speedup = clipFirst(dynamic_second_node_rules_speedup) ;
        dynamic_tail_rules = clipFirst(dynamic_tail_rules);
        dynamic_tail_rules_speedup  = clipFirst(dynamic_tail_rules_speedup);
        dynamic_body_rules = clipFirst(dynamic_body_rules);
        dynamic_body_rules_speedup = clipFirst(dynamic_body_rules_speedup);

        dynamic_head_turn_time = clipFirst(dynamic_head_turn_time);
        dynamic_head_turn_time_speedup = clipFirst(dynamic_head_turn_time_speedup);
        dynamic_second_node_turn_time = clipFirst(dynamic_second_node_turn_time);
        dynamic_second_node_turn_time_speedup = clipFirst(dynamic_second_node_turn_time_speedup);
        dynamic_tail_turn_time = clipFirst(dynamic_tail_turn_time);
        dynamic_tail_turn_time_speedup = clipFirst(dynamic_tail_turn_time_speedup);
        dynamic_body_rules_turn_time = clipFirst(dynamic_body_rules_turn_time);
        dynamic_body_rules_speedup_turn_time = clipFirst(dynamic_body_rules_speedup_turn_time);
    }

    /**
     * Counts the head, tail and body URLs; second-node URLs are not part of this count.
     */
    public int getNeedLoadImageCount() {
        return dynamic_head_img_urls.size() + dynamic_tail_img_urls.size() + dynamic_body_img_urls.size();
    }

    /**
     * resourceData is only assigned in fillData, which has to run before this check.
     */
    public boolean isReady() {
        return GameResLoader.isSkinCached(resourceData);
    }

    public void preload() {
        GameResLoader.preloadImage(resourceData);
    }
}
