/*
 * Gson model of a month card response that holds two optional cards, each with a state code and a
 * server pack list. syncPacks merges that server list with the local MonthCardConfig entry into
 * localPackInfos, putting the free pack first and attaching original prices. updatePackInfo later
 * refreshes only the bought counts. MonthCardInfo answers each check true when either card does,
 * skipping a null card. syncPackPrice must run before hasActiveFreePack can find any local pack.
 */
package com.talvavia.snake.store.model.define;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.MonthCardConfig;
import com.talvavia.snake.model.manager.article.store.article.ShopPackManager;
import com.talvavia.snake.store.ui.monthcard.helper.StoreMonthCardHelper;

import java.util.ArrayList;
import java.util.List;

public class MonthCardResult {

    public static class PackInfo {
        @SerializedName("count")
        public int count;
        @SerializedName("pack_id")
        public int packId;
    }

    public static class LocalPackInfo extends PackInfo {
        /**
         * Marks the card's free pack, whose original price syncPacks sets to 0.
         */
        public boolean isFreePack = false;
        public int oPrice;
        /**
         * Copied from the card's isActive at sync time and not updated when state changes later.
         */
        public boolean isActive;
    }

    public static class CardItem {
        /**
         * 状态 0-已领 1-未领 2-未生效 3-已过期
         */
        @SerializedName("state")
        public int state;
        /**
         * 过期日期
         */
        @SerializedName("expire_time")
        public long expireTime;

        @SerializedName("pack_info")
        public List<PackInfo> packInfos;

        public List<LocalPackInfo> localPackInfos;

        /**
         * Looks up the config's original price for packId; returns -1 when the card, its pack list
         * or a matching pack is absent.
         */
        private int getPackOPrice(MonthCardConfig.MonthCard monthCard, int packId) {
            if (null != monthCard && null != monthCard.packItemList) {
                for (MonthCardConfig.PackItem packItem : monthCard.packItemList) {
                    if (packItem.packId == packId) {
                        return packItem.oPrice;
                    }
                }
            }
            return -1;
        }

        /**
         * Only the first free pack in localPackInfos decides the result. It counts while its
         * bought count is below the shop's buy limit: count 1 with limit 3 gives true, and count 3
         * gives false. A missing shop entry or a negative limit gives false.
         */
        public boolean hasActiveFreePack() {
            if (!isActive()) {
                return false;
            }
            if (null == localPackInfos || localPackInfos.isEmpty()) {
                return false;
            }
            for (LocalPackInfo localPackInfo : localPackInfos) {
                if (localPackInfo.isFreePack) {
                    ArticleBaseModel packInfo = ShopPackManager.getInstance().getPackInfo(localPackInfo.packId);
                    if (null == packInfo) {
                        return false;
                    }
                    int buy_limit = packInfo.getGoodInfoModel().getBuy_limit();

                    if (buy_limit < 0) {
                        return false;
                    }
                    return localPackInfo.count < buy_limit;
                }
            }
            return false;
        }

        /**
         * Set by syncPacks from its argument; syncPackPrice passes true only for the
         * little_month_card entry.
         */
        public boolean isValuableCard;

        //价格信息来源配置表,购买情况来源状态信息
        public void syncPacks(MonthCardConfig.MonthCard card, boolean isValuableCard) {
            // Rebuilds localPackInfos from scratch, so earlier local counts are dropped; card must
            // be non-null.
            this.isValuableCard = isValuableCard;
            if (null == localPackInfos) {
                localPackInfos = new ArrayList<>();
            }
            localPackInfos.clear();
            // With a server list, pack ids below 1 are skipped, the free pack goes to index 0 and
            // the others keep server order. For example, server packs 5 then 9 with freePackId 9
            // give [9 at price 0, 5 at its config price].
            if (null != packInfos && !packInfos.isEmpty()) {
                for (PackInfo packInfo : packInfos) {
                    if (packInfo.packId < 1) {
                        continue;
                    }
                    LocalPackInfo localPackInfo = new LocalPackInfo();
                    localPackInfo.isFreePack = packInfo.packId == card.freePackId;
                    localPackInfo.packId = packInfo.packId;
                    localPackInfo.count = packInfo.count;
                    localPackInfo.oPrice = localPackInfo.isFreePack ? 0 : getPackOPrice(card, packInfo.packId);
                    localPackInfo.isActive = isActive();

                    if (localPackInfo.isFreePack) {
                        localPackInfos.add(0, localPackInfo);
                    } else {
                        localPackInfos.add(localPackInfo);
                    }
                }
            } else {
                // Without server packs the list comes from config alone, with every count 0;
                // packItemList must be non-null here.
                List<MonthCardConfig.PackItem> packItems = card.packItemList;

                if (card.freePackId > 0) {
                    LocalPackInfo localPackInfo = new LocalPackInfo();
                    localPackInfo.isFreePack = true;
                    localPackInfo.packId = card.freePackId;
                    localPackInfo.count = 0;
                    localPackInfo.oPrice = 0;
                    localPackInfo.isActive = isActive();
                    localPackInfos.add(localPackInfo);
                }

                for (MonthCardConfig.PackItem packItem : packItems) {
                    LocalPackInfo localPackInfo = new LocalPackInfo();
                    localPackInfo.isFreePack = false;
                    localPackInfo.packId = packItem.packId;
                    localPackInfo.count = 0;
                    localPackInfo.oPrice = packItem.oPrice;
                    localPackInfo.isActive = isActive();
                    localPackInfos.add(localPackInfo);
                }
            }
        }

        //按packId更新本地礼包的购买数量
        public void updatePackInfo(List<PackInfo> newPackInfos) {
            // Never adds or removes entries. Each new count goes to the first local pack with the
            // same id, and unmatched ids are ignored. Nothing happens before syncPacks has filled
            // the list.
            if (null == newPackInfos) {
                return;
            }
            if (newPackInfos.isEmpty()) {
                return;
            }
            if (null == localPackInfos || localPackInfos.isEmpty()) {
                return;
            }
            for (PackInfo packInfo : newPackInfos) {
                for (LocalPackInfo localPackInfo : localPackInfos) {
                    if (localPackInfo.packId == packInfo.packId) {
                        localPackInfo.count = packInfo.count;
                        break;
                    }
                }
            }
        }

        public boolean canReceive() {
            return state == 1;
        }

        public boolean isReceived() {
            return state == 0;
        }

        /**
         * Any state other than 2 or 3 counts as active, including values outside the four
         * documented codes.
         */
        public boolean isActive() {
            return state != 2 && state != 3;
        }

        public boolean isOutDate() {
            return state == 3;
        }

    }

    public static class MonthCardInfo {
        @SerializedName("little_month_card")
        public CardItem valuableCard;
        @SerializedName("super_month_card")
        public CardItem superCard;

        public boolean canDailyRewardReceive() {
            return (valuableCard != null && valuableCard.canReceive()) || (superCard != null && superCard.canReceive());
        }

        public boolean hasActiveFreePack() {
            return (valuableCard != null && valuableCard.hasActiveFreePack()) || (superCard != null && superCard.hasActiveFreePack());
        }

        public boolean isMonthCardActive() {
            return (valuableCard != null && valuableCard.isActive()) || (superCard != null && superCard.isActive());
        }

        /**
         * Passes true for little_month_card and false for super_month_card, each with its own
         * config card from StoreMonthCardHelper.
         */
        public void syncPackPrice() {
            if (null != valuableCard) {
                valuableCard.syncPacks(StoreMonthCardHelper.getValuableCard(), true);
            }
            if (null != superCard) {
                superCard.syncPacks(StoreMonthCardHelper.getSuperCard(), false);
            }
        }
    }

    @SerializedName("month_card")
    public MonthCardInfo monthCardInfo;

}
