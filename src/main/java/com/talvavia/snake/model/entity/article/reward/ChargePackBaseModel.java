package com.talvavia.snake.model.entity.article.reward;

/**
 * Common look of a charge pack dialog: background image and animated image.
 */
public class ChargePackBaseModel {
    public String bg_imgurl;
    public String gif_imgurl;
}
