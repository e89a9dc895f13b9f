package com.talvavia.snake.model.entity.article.good.server;

/**
 * One multi-buy option of a pack (pack_type 2): buying `count` packs costs `price` in currency
 * `type`; num and discount are the unit price and percent the price was derived from.
 */
public class PackMultiPriceInfoModel {
    public int count;
    public int type;
    public int price;
    public int num;
    public int discount;
}
