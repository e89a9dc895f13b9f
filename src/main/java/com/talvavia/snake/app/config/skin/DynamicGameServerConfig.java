/*
 * Server layout for an animated skin. Head, second node and tail each have an image list, a flat
 * rule array and one turn time for the normal and speed-up states, while the body has nested rules
 * and one turn time per row. DynamicResourceLocalConfig.fillData normalizes these into uniform
 * arrays.
 */
package com.talvavia.snake.app.config.skin;

import java.util.ArrayList;

/**
 * 动态渲染皮肤的，服务端写的结构
 */
class DynamicGameServerConfig extends BaseGameServerConfig {
    /* --------------- head --------------- */
    public ArrayList<String> head_img_urls;
    public int[] head_rules;
    public int[] head_rules_speedup;
    public int head_turn_time;
    public int head_turn_time_speedup;

    /* --------------- snd node --------------- */
    public ArrayList<String> second_node_img_urls;
    public int[] second_node_rules;
    public int[] second_node_rules_speedup;
    public int second_node_turn_time;
    public int second_node_turn_time_speedup;
    /* --------------- tail --------------- */
    public ArrayList<String> tail_img_urls;
    public int[] tail_rules;
    public int[] tail_rules_speedup;
    public int tail_turn_time;
    public int tail_turn_time_speedup;

    public int[][] body_rules;
    public int[][] body_rules_speedup;
    public int[] body_turn_time;
    public int[] body_turn_time_speedup;
}
