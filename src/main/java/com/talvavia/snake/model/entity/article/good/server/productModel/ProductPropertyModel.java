/*
 * Gson-mapped store properties: default skin and team suit ids, thumbnail borders, currencies,
 * avatar box tags, worth level icons, a recommendation config and a checksum.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.ArticleBorderConfig;
import com.talvavia.snake.model.entity.article.good.RecommandConfig;

import java.util.List;

public class ProductPropertyModel {

    public List<Integer> default_skin_list;
    public List<Integer> default_team_suit;
    public List<ArticleBorderConfig> thumbnail_border;
    public List<Currency> currency_list;
    public List<HeadBoxTag> avatar_box_tag;
    /**
     * Stays 0 when the JSON has no checksum.
     */
    public long checksum = 0L;

    @SerializedName("worth_level_icon")
    public List<WorthLevelIcon> worth_level_icon;   // 价值等级对应的标签icon

    /**
     * Starts as an empty RecommandConfig, so it is non-null when new_store_recommend is absent.
     */
    @SerializedName("new_store_recommend")
    public RecommandConfig recommendConfig = new RecommandConfig();

}
