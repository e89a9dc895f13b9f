/*
 * Fields shared by the static and dynamic server skin layouts, filled by Gson under their
 * snake_case names. SkinResourceConfig copies the anchors, food URL and wreck URLs from here.
 */
package com.talvavia.snake.app.config.skin;

import java.util.ArrayList;

/**
 * 独立皮肤的配置文件，服务端写的结构
 */
class BaseGameServerConfig {
    /* --------------- body --------------- */
    //身体形象
    public ArrayList<String> body_img_urls;

    public String food_imgurl;

    public ArrayList<String> wreck_img_urls;
    public int use_probability;
    /* --------------- position --------------- */
    public float head_anchor_y_pos;
    public float tail_anchor_y_pos;
    public float second_node_anchor_y_pos;
}
