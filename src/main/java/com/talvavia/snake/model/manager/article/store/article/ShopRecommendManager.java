/*
 * Builds the store's recommended goods list from a RecommandConfig. It looks up each configured
 * type and ID in the skin, kill-style, prop and pack managers, and skips entries that cannot be
 * sold or are already owned. The config is public mutable state set from outside, and
 * getRecommandGoods works from a copy of it. Goods are taken in four tiers (highest, high, low and
 * backfill), each capped by a limit. Backfill only tops up what high and low failed to supply
 * toward the config total.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.model.entity.article.good.RecommandConfig;
import com.talvavia.snake.model.entity.article.good.RecommandGoodConfig;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

import java.util.ArrayList;
import java.util.List;

public class ShopRecommendManager {

    private static class SingletonHolder {
        private final static ShopRecommendManager instance = new ShopRecommendManager();
    }

    public static ShopRecommendManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean chipTabABTest = true;

    /**
     * Starts as a default config, so getRecommandGoods has something to copy before any setter
     * runs.
     */
    public RecommandConfig recommandConfig = new RecommandConfig();


    public void setChipTabABTest(boolean chipTabABTest) {
        this.chipTabABTest = chipTabABTest;
    }

    public void setRecommandConfig(RecommandConfig recommandConfig) {
        this.recommandConfig = recommandConfig;
    }


    /**
     * 获取所有的推荐商品
     */
    public List<ArticleBaseModel> getRecommandGoods() {
        List<ArticleBaseModel> recommandGoods = new ArrayList<ArticleBaseModel>();
        // 对配置做一份拷贝
        RecommandConfig recommandConfigTemp = RecommandConfig.copy(recommandConfig);

        // The highest tier is capped at its own list size, so every eligible entry in it is kept.
        List<ArticleBaseModel> hightestGoods = processArticles(recommandConfigTemp.hightestItems, recommandConfigTemp.hightestItems.size());
        recommandGoods.addAll(hightestGoods);

        // Remembers the size of the highest tier so it can be left out when measuring what high
        // and low contributed.
        int recommandProold = recommandGoods.size();

        List<ArticleBaseModel> highGoods = processArticles(recommandConfigTemp.highItems, recommandConfigTemp.highTotal);
        recommandGoods.addAll(highGoods);

        List<ArticleBaseModel> lowGoods = processArticles(recommandConfigTemp.lowItems, recommandConfigTemp.lowTotal);
        recommandGoods.addAll(lowGoods);

        // Backfill tops up only high plus low toward total. Example: if total is 6, high yields 2
        // and low yields 1, then recommandLuck is 3 and up to 3 backfill goods are added. If high
        // and low already yield 6 or more, no backfill runs.
        int recommandLuck = recommandGoods.size() - recommandProold;

        int backfil = recommandConfigTemp.total;

        if (backfil > recommandLuck) {
            int count = backfil - recommandLuck;
            List<ArticleBaseModel> backfilGoods = processArticles(recommandConfigTemp.backItems, count);
            recommandGoods.addAll(backfilGoods);
        }

        return recommandGoods;

    }


    /**
     * 根据商品类型获取商品详情
     */
    private List<ArticleBaseModel> processArticles(List<RecommandGoodConfig> recommandGoods, int limit) {
        // Walks the configs in order and stops once limit goods are collected, so a limit of zero
        // or less returns an empty list. Unknown types and IDs with no matching model are skipped,
        // so fewer than limit goods can come back.
        List<ArticleBaseModel> goods = new ArrayList<ArticleBaseModel>();

        for (int i = 0; i < recommandGoods.size(); i++) {
            // 判断加入个数是否达到上限
            if (goods.size() >= limit) {
                break;
            }

            RecommandGoodConfig temp = recommandGoods.get(i);

            int type = temp.getType();
            int id = temp.getId();

            // 对于类型为皮肤
            if (type == 3) {
                SkinModel skinModel = ShopSkinManager.getInstance().getConfigById(id);
                if (null == skinModel) {
                    continue;
                }

                // 如果已经拥有永久皮肤了，则跳过
                if (skinModel.getBelongInfo().isForever()) {
                    continue;
                }

                // 服务端控制是否可在商店出售
                if (skinModel.getGoodInfoModel().canShowInStore() == false) {
                    continue;
                }

                // 判断是否已经拥有
                if (ShopSkinManager.getInstance().hasOwnSuchArticleSeries(skinModel.getInfo().getBase_level_id())) {
                    continue;
                }

                goods.add(skinModel);
            } else if (type == 5) {// 对于类型为击杀特效
                KillStyleModel killStyleModel = ShopKillStyleManager.getInstance().getConfigById(id);
                if (null == killStyleModel) {
                    continue;
                }

                // 如果已经拥有永久击杀特效了，则跳过
                if (killStyleModel.getBelongInfo().isForever()) {
                    continue;
                }

                // 服务端控制是否可在商店出售
                if (killStyleModel.getGoodInfoModel().canShowInStore() == false) {
                    continue;
                }

                // 判断是否已经拥有
                if (ShopKillStyleManager.getInstance().hasOwnSuchArticleSeries(killStyleModel.getInfo().getBase_level_id())) {
                    continue;
                }

                goods.add(killStyleModel);
            } else if (type == 7) { // 对于类型为道具
                // A prop only needs to exist and be allowed in the store; ownership is not
                // checked.
                PropModel propModel = ShopPropManager.getInstance().getDataById(id);

                // 服务端控制是否可在商店出售
                if (null != propModel && propModel.getGoodInfoModel().canShowInStore()) {
                    goods.add(propModel);
                }
            } else if (type == 15) {// 对于类型为礼包促销
                PackModel packModel = ShopPackManager.getInstance().getPackInfo(id);
                // 只显示支持普通商店、可在商店出售且未达购买上限的礼包
                if (null != packModel
                        && packModel.getGoodInfoModel().canShowInStore()
                        && packModel.getGoodInfoModel().isSupportNormalStore()
                        && !packModel.hasReachMaxCanBuyTimes()) {

                    goods.add(packModel);
                }
            }
        }

        return goods;
    }

}
