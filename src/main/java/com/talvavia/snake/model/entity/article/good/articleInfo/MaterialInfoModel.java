/*
 * Describes a material chip and answers shop questions about it by looking up the whole item the
 * chip composes into. chip_type picks the lookup: 4 goes to the skin shop manager and 6 to the
 * kill-style shop manager, and the first compose_list entry names the target item. From that
 * config the class derives the chip count an exchange needs and whether the whole item is owned
 * forever. hasComplete checks every compose entry against its level group instead. Sell price,
 * price type and currency icon all come from the first sell_price entry.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.GoodsComposedModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;

import java.util.List;

/**
 * 材料item
 */
public class MaterialInfoModel {

    /**
     * Only 4 and 6 reach the shop managers; any other value makes the exchange cost 0, hasOwn
     * false and hasComplete true.
     */
    private int chip_type; //碎片类型：4皮肤，6杀人动画
    private List<GoodsComposedModel> compose_list; //只使用第1个
    private List<PriceInfoModel> sell_price; //出售价格
    private String level_url;

    /**
     * is_personal counts as personalized only when it equals this value; 0 or any other value does
     * not.
     */
    private static final int PERSONAL = 1;
    private int is_personal; //是否是个性化

    @SerializedName("act_start_time")
    public long act_start_time;

    @SerializedName("act_end_time")
    public long act_end_time;

    @SerializedName("middle_item_id")
    public String middle_item_id;

    @SerializedName("middle_item_num")
    public int middle_item_num;

    /**
     * 获取兑换整件皮肤或杀人动画所需的碎片数量
     * @return 兑换数量
     */
    public int getExchangeWholeCostNumber() {
        // A null or empty compose list returns 0 before any manager is touched.
        if (compose_list == null || compose_list.size() <= 0) return 0;

        if (chip_type == 4) {
            // The config is fetched once for the null check and again to read it. A missing config
            // gives 0, otherwise the cost comes from that config's info through
            // getUniqueWholeCostNumber.
            if (ShopSkinManager.getInstance().getConfigById(compose_list.get(0).getItemId()) == null) return 0;
            return ShopSkinManager.getInstance().getConfigById(compose_list.get(0).getItemId()).getInfo().getUniqueWholeCostNumber();
        } else if (chip_type == 6) {
            // Same lookup through the kill-style manager for chip_type 6.
            if (ShopKillStyleManager.getInstance().getConfigById(compose_list.get(0).getItemId()) == null) return 0;
            return ShopKillStyleManager.getInstance().getConfigById(compose_list.get(0).getItemId()).getInfo().getUniqueWholeCostNumber();
        } else {
            return 0;
        }
    }

    /**
     * Returns num of the first sell_price entry because the loop returns on its first pass; a null
     * or empty list gives -1.
     */
    public int getSellPrice() {
        if (sell_price != null)
            for (PriceInfoModel priceInfoModel : sell_price) {
                return priceInfoModel.num;
            }
        return -1;
    }

    /**
     * Same first-entry rule as getSellPrice, returning the currency type, or -1 when there is no
     * entry.
     */
    public int getSellPriceType() {
        if (sell_price != null)
            for (PriceInfoModel priceInfoModel : sell_price) {
                return priceInfoModel.type;
            }
        return -1;
    }

    /**
     * Uses the type from getSellPriceType, so an item with no price asks the currency manager for
     * type -1.
     */
    public String getSellCurrencyIconUrl() {
        return CurrencyManager.getInstance().getCurrencyUrlWithType(getSellPriceType());
    }


    public void setChip_type(int chip_type) {
        this.chip_type = chip_type;
    }

    public void setCompose_list(List<GoodsComposedModel> compose_list) {
        this.compose_list = compose_list;
    }

    public void setSell_price(List<PriceInfoModel> sell_price) {
        this.sell_price = sell_price;
    }

    public void setIs_personal(int is_personal) {
        this.is_personal = is_personal;
    }

    public int getChip_type() {
        return chip_type;
    }

    public List<GoodsComposedModel> getCompose_list() {
        return compose_list;
    }

    public int getIs_personal() {
        return is_personal;
    }

    public String getLevelUrl() {
        return level_url;
    }

    /**
     * Owned means the first compose target is held forever according to its belong info; a null or
     * empty list, a missing config or another chip type gives false.
     */
    public boolean hasOwn() {//是否拥有
        if (compose_list == null || compose_list.size() <= 0) return false;

        if (chip_type == 4) {
            if (ShopSkinManager.getInstance().getConfigById(compose_list.get(0).getItemId()) == null) return false;
            return ShopSkinManager.getInstance().getConfigById(compose_list.get(0).getItemId()).getBelongInfo().isForever();
        } else if (chip_type == 6) {
            if (ShopKillStyleManager.getInstance().getConfigById(compose_list.get(0).getItemId()) == null) return false;
            return ShopKillStyleManager.getInstance().getConfigById(compose_list.get(0).getItemId()).getBelongInfo().isForever();
        } else {
            return false;
        }
    }

    /**
     * 是否集齐碎片：永久拥有同组中等级不低于目标的皮肤或者杀人动画即视为集齐
     */
    public boolean hasComplete() {//是否集齐碎片
        // A null or empty compose list counts as complete, while hasOwn returns false for the same
        // input.
        if (CollectionUtil.isEmpty(compose_list)) return true;

        if (chip_type == 4) {
            for (GoodsComposedModel compose : compose_list) {
                // Each compose entry is checked on its own and every one must pass; a config
                // missing from the shop logs an error and fails the whole check.
                ArticleBaseModel<SkinInfoModel, ?> skinModel = ShopSkinManager.getInstance().getConfigById(compose.getItemId());
                if (skinModel == null) {
                    LogUtils.e("snake", "skinModel hasComplete error");
                    return false;
                }
                boolean isHas = false;
                // Gets every skin that shares the target's base level id. The target counts as
                // collected if any group member is owned forever at a level at least the target's:
                // for target level 2, a group owning level 3 forever passes, and owning only level
                // 1 does not.
                List<SkinModel> skinModelList = ShopSkinManager.getInstance().getSkinGroupBySkinId(skinModel.getInfo().getBase_level_id());
                for (SkinModel groupSkinModel : skinModelList) {
                    if (groupSkinModel.getBelongInfo().isForever() && groupSkinModel.getInfo().getLevel() >= skinModel.getInfo().getLevel()) {
                        isHas = true;
                        break;
                    }
                }

                if (!isHas) {
                    return false;
                }
            }

            return true;
        } else if (chip_type == 6) {
            for (GoodsComposedModel compose : compose_list) {
                ArticleBaseModel<KillStyleInfoModel, ?> killStyleModel = ShopKillStyleManager.getInstance().getConfigById(compose.getItemId());

                if (killStyleModel == null) {
                    LogUtils.e("snake", "killStyleModel hasComplete error");
                    return false;
                }

                boolean isHas = false;
                // Same group rule as the skin branch, using the kill-style group for the target's
                // base level id.
                List<KillStyleModel> skinStyleModelList = ShopKillStyleManager.getInstance().getKsGroupByKsId(killStyleModel.getInfo().getBase_level_id());
                for (KillStyleModel groupKillStyleModel : skinStyleModelList) {
                    if (groupKillStyleModel.getBelongInfo().isForever() && groupKillStyleModel.getInfo().getLevel() >= killStyleModel.getInfo().getLevel()) {
                        isHas = true;
                        break;
                    }
                }

                if (!isHas) {
                    return false;
                }
            }

            return true;
        } else {
            // Chip types other than 4 and 6 are treated as complete.
            return true;
        }
    }

    /**
     * True whenever at least one price entry exists, the same case in which getSellPrice returns a
     * real price instead of -1.
     */
    public boolean isSalable() {
        return sell_price != null && sell_price.size() > 0;
    }

    public boolean isPersonal() {
        return is_personal == PERSONAL;
    }

    public List<PriceInfoModel> getSellPriceModel() {
        return sell_price;
    }
}
