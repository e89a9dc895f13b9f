package com.talvavia.snake.app.config.skin;

/**
 * One image url per part, unlike the url lists and rules of the dynamic config.
 */
class StaticGameServerConfig extends BaseGameServerConfig {

    /* --------------- head --------------- */
    //头
    public String head_img_url;
    /* --------------- second node --------------- */
    //第二节身体
    public String second_node_img_url;
    /* --------------- tail --------------- */
    //尾
    public String tail_img_url;

}
