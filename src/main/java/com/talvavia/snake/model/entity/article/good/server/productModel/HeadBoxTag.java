package com.talvavia.snake.model.entity.article.good.server.productModel;

/**
 * Tag shown on head frames (product config avatar_box_tag).
 */
public class HeadBoxTag {
    public int id;
    public String name;
    public String url;
}
