/*
 * Reads and writes the ownership data of props looked up through ShopPropManager. Counts can be
 * set outright or accumulated: addPropInfo adds them either as separate time-limited items or as a
 * count plus an expiry. getInUseProp selects the card that expires soonest. The super-ad, apple
 * and discount card getters build on it, and refreshPriceInfo applies the chosen card's effect to
 * a price.
 */
package com.talvavia.snake.model.manager.article.backpack;

import androidx.annotation.Nullable;

import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.store.article.ShopPropManager;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class MyPropManager {

    private static class InstanceHolder {
        private static MyPropManager sKillStyleHolder = new MyPropManager();
    }

    public static MyPropManager getInstance() {
        return InstanceHolder.sKillStyleHolder;
    }

    /**
     * 设置道具数量
     */
    public void setPropCount(int articleId, int count) {
        // Unknown article ids are ignored silently.
        PropModel model = ShopPropManager.getInstance().getDataById(articleId);
        if (model != null) {
            model.getBelongInfo().setCount(count);
        }
    }

    public int getPropCount(int articleId) {
        PropModel model = ShopPropManager.getInstance().getDataById(articleId);
        if (model == null) {
            return 0;
        }
        return model.getBelongInfo().getCount();
    }

    /**
     * 设置道具的过期时间
     * 直接设置方式
     */
    public void setPropInfo(int articleId, int count, long expireTime) {
        // Count and expiry are both overwritten; nothing is accumulated.
        PropModel model = ShopPropManager.getInstance().getDataById(articleId);
        if (model != null) {
            model.getBelongInfo().setCount(count);
            model.getBelongInfo().setExpireTime(expireTime);
        }
    }

    public void setLimitItems(int articleId, List<LimitItem> limitItems) {
        PropModel model = ShopPropManager.getInstance().getDataById(articleId);
        if (model != null) {
            model.getBelongInfo().setLimitItems(limitItems);
        }
    }

    /**
     * 添加道具过期时间
     * 累加方式
     */
    public void addPropInfo(int articleId, int count, long expireTime) {
        PropModel model = ShopPropManager.getInstance().getDataById(articleId);
        if (model != null) {
            NumBaseBelongInfoModel belongInfoModel = (NumBaseBelongInfoModel) model.getBelongInfo();
			// Props with a limit time get one LimitItem per unit, each expiring expireTime seconds
			// after now. A non-positive expireTime falls back to the prop's limit time. For
			// example, count 3 with expireTime 0 and a limit of 86400 adds three items, each
			// ending now+86400.
			long limitExpireTime = getLimitPropTime(articleId);
			if (limitExpireTime > 0) {
				expireTime = expireTime <= 0 ? limitExpireTime : expireTime;
				for (int i = 0; i < count; i++) {
					LimitItem item = new LimitItem(articleId, 1, ServerTimeHelper.getCorrectTime() / 1000 + expireTime);
					belongInfoModel.addLimitItem(item);
				}
			} else {
				// Other props add to the forever count, unless a duration is given.
				int finalCount = belongInfoModel.getForeverCount() + count;

				//只要有时间，就当有时间道具来用
				if (expireTime > 0) {
					// Any positive duration turns the count into 1 and extends expiry from the
					// later of the current expiry and now. An already-passed expiry gives
					// now+expireTime; an expiry at now+100 gives now+100+expireTime.
					finalCount = 1;
					long curExpireTime = belongInfoModel.getExpireTime();
					if (curExpireTime < ServerTimeHelper.getCorrectTime() / 1000) {
						curExpireTime = ServerTimeHelper.getCorrectTime() / 1000;
					}
					belongInfoModel.setExpireTime(curExpireTime + expireTime);
				} else {
					// With no duration the expiry is cleared to 0 and the forever count plus the
					// new count is kept.
					belongInfoModel.setExpireTime(0);
				}
				belongInfoModel.setCount(finalCount);
			}
        }
    }

	public long getLimitPropTime(int articleId) {
		PropModel propModel = ShopPropManager.getInstance().getDataById(articleId);
		return getLimitPropTime(propModel);
	}

	public long getLimitPropTime(PropModel propModel) {
		// Only prop types 5, 6, 7, 9 and 10 report their use_limit_time. Any other type, or a null
		// model, gives 0.
		if (propModel != null && (propModel.getInfo().getPropType() == 5
				|| propModel.getInfo().getPropType() == 6
				|| propModel.getInfo().getPropType() == 7
				|| propModel.getInfo().getPropType() == 10
				|| propModel.getInfo().getPropType() == 9)) {
			return propModel.getInfo().getUse_limit_time();
		}
		return 0;
	}
    /**
     * 获取道具过期时间
     */
    public long getPropExpireTime(int articleId) {
        PropModel model = ShopPropManager.getInstance().getDataById(articleId);
        if (model == null) {
            return 0L;
        }
        // Returns 0 when the article id is unknown.
        return model.getBelongInfo().getExpireTime();
    }

    public List<PropModel> getPropListByType(int type) {
        // Scans every shop prop, and the result is a new list, so callers may remove entries
        // without touching the shop's data.
        List<PropModel> list = ShopPropManager.getInstance().getAllData();
        List<PropModel> propList = new ArrayList<>();
        for (PropModel model : list) {
            if (model.getInfo().getPropType() == type) {
                propList.add(model);
            }
        }
        return propList;
    }

    public PropModel getPropModel(int propId){
        return ShopPropManager.getInstance().getDataById(propId);
    }

    /**
     * 获取 使用中的 super ad卡片
     */
    @Nullable
    public PropModel getInUseSuperAdCard() {
        return getInUseProp(getPropListByType(10));
    }

    /**
     * 获取 使用中的 苹果卡片
     */
    @Nullable
    public PropModel getInUseAppleRewardCard() {
        return getInUseProp(getPropListByType(5));
    }

    @Nullable
    private static PropModel getInUseProp(List<PropModel> cardList) {
        // Skips cards whose getRecentestLimit is 0. Among the rest it takes the smallest value,
        // and on a tie the larger effect. Values 0, 500, 300 (effect 2) and 300 (effect 5) pick
        // the 300 card with effect 5. Returns null when no card qualifies.
        PropModel inUseModel = null;
        long cardRemainTime = 0;
        for (PropModel p : cardList) {
            long remain = p.getBelongInfo().getRecentestLimit();
            if (remain == 0) {
                // 跳过永久卡
                continue;
            }

            // 默认选中最近到期的
            if (cardRemainTime == 0 || remain < cardRemainTime) {
                inUseModel = p;
                cardRemainTime = remain;
                continue;
            }

            // 一样时 选择 相对效果大的
            if (remain == cardRemainTime && inUseModel.getInfo().getEffect() < p.getInfo().getEffect()) {
                inUseModel = p;
            }
        }

        return inUseModel;
    }

    /**
     * 获取 使用中的 折扣卡片
     */
    @Nullable
    public PropModel getInUseDiscountCard(ArticleBaseModel articleModel, List<PriceInfoModel> priceInfoModels) {
        // The first price entry that yields a card wins. An empty list or no match gives null.
        for (PriceInfoModel priceInfo : priceInfoModels) {
            PropModel inUseModel = getInUseDiscountCard(articleModel, priceInfo);
            if (inUseModel != null) {
                return inUseModel;
            }
        }

        return null;
    }

    /**
     * A card applies only when get_method is 0, the price is not discounted and the price type is
     * 2. Type 6 cards are then filtered by use range and threshold before the soonest-expiring one
     * is chosen.
     */
    @Nullable
    public PropModel getInUseDiscountCard(ArticleBaseModel articleModel, PriceInfoModel priceInfo) {
        // 非金币，非组合不使用卡
        if (articleModel.getGoodInfoModel().getGet_method() != 0) {
            return null;
        }

        // 打折状态不使用卡
        if (priceInfo.isDiscount()) {
            return null;
        }

        // 非金币不使用卡
        if (priceInfo.type != 2) {
            return null;
        }

        // 折扣卡
        List<PropModel> cardList = getPropListByType(6);
        for (int i = 0; i < cardList.size(); i++) {

            PropModel p = cardList.get(i);
            PropInfoModel info = p.getInfo();

            //判断范围
            if (!info.getUse_range().contains(articleModel.getItemType())) {
                // After a removal, i is stepped back so the element that shifts into slot i is not
                // skipped.
                cardList.remove(i);
                i--;
                continue;
            }

            // 判断门槛
            if (priceInfo.num < info.getUse_threshold()) {
                // Cards whose threshold is above the price are removed. A price num of 80 against
                // a threshold of 100 drops the card.
                cardList.remove(i);
                i--;
                continue;
            }
        }

        return getInUseProp(cardList);
    }

    /**
     * Uses the same type and discount guards as card selection. The discount price is the original
     * price minus the card effect, so 100 with an effect of 20 gives 80.
     */
    public void refreshPriceInfo(PriceInfoModel priceInfoModel, PropModel inUseModel) {
        if (inUseModel == null) {
            return;
        }

        if (priceInfoModel.type != 2) {
            return;
        }

        if (priceInfoModel.isDiscount()) {
            return;
        }

        priceInfoModel.discountPrice = priceInfoModel.getOriginalPrice() - inUseModel.getInfo().getEffect();
    }

}
