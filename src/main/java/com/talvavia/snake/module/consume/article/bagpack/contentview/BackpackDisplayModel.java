/*
 * Supplies the backpack screen's item lists, one per numeric category type: getDataList picks a
 * source by type, and most sources return a singleton manager's list as is. Props and rings are
 * built from the whole shop catalogue instead, filtered by what the player holds through
 * LoginHelper. For props, timed entries come first, soonest to expire first, and permanent ones
 * follow. Every type gets the same empty-state description, and async loading goes through
 * ArticleDataLoader.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.display.PropLimitModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.article.backpack.MyGameFaceManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPropManager;
import com.talvavia.snake.model.manager.article.store.article.ShopRingManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDataLoader;
import com.talvavia.snake.module.consume.article.displayview.IArticleDisplayModel;
import com.talvavia.snake.module.login.LoginHelper;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BackpackDisplayModel implements IArticleDisplayModel {

    /**
     * Returns a new list, empty when the input is empty; otherwise it holds the three groups that
     * orderChipInfoListByRule builds, and the input list is only read.
     */
    private List<MaterialBaseModel> getOrderedChipInfoList(List<MaterialBaseModel> list) {
        ArrayList<MaterialBaseModel> newCardList = new ArrayList<>();
        if (list.size() != 0) {
            orderChipInfoListByRule(list, newCardList);
        }
        return newCardList;
    }

    private ArrayList getPropos() {
        List<PropModel> list = ShopPropManager.getInstance().getAllData();
        ArrayList items = new ArrayList();
        for (PropModel propModel : list) {
            PropModel customerObj = LoginHelper.getPropModel(propModel.getId());
            // Most timed kinds are picked by the shop copy's prop type, but type 9 is read from
            // the player's copy, which is only reached when the shop type is none of 5, 6, 7 or
            // 10. Each qualifying prop adds one PropLimitModel per limit item, so a prop held with
            // three expiry times shows three entries.
            if (propModel.getInfo().getPropType() == 6 || propModel.getInfo().getPropType() == 5
                    || propModel.getInfo().getPropType() == 7 || propModel.getInfo().getPropType() == 10
                    || customerObj.getInfo().getPropType() == 9) {
                for (LimitItem limitItem : customerObj.getBelongInfo().getLimitItems()) {
                    items.add(new PropLimitModel(limitItem, propModel));
                }
            }
        }
        // limited props are ordered by expire time
        Collections.sort(items, (o, t1) -> {
            // Sorts by ascending expire_time, so the soonest to expire comes first; at this point
            // the list holds only PropLimitModel entries, and the stable sort keeps shop order on
            // ties.
            if (o instanceof PropLimitModel && t1 instanceof PropLimitModel) {
                PropLimitModel o1 = (PropLimitModel) o;
                PropLimitModel t = (PropLimitModel) t1;
                return Long.compare(o1.limitItem.expire_time, t.limitItem.expire_time);
            }
            return 0;
        });
        // A second pass appends permanent props after the timed block, in shop order: the player
        // must hold a copy, its limit time must be zero or less, and it must be available.
        for (ArticleBaseModel articleBaseModel : list) {
            PropModel tempData = (PropModel) articleBaseModel;
            PropModel customerObj = LoginHelper.getPropModel(tempData.getId());
            if (customerObj != null && MyPropManager.getInstance().getLimitPropTime(customerObj) <= 0 && customerObj.getBelongInfo().isAvailable()) {
                // This id is skipped only as a permanent prop; the first loop does not exclude it,
                // so it can still show as timed entries.
                if (tempData.getId() == 20004) {
                    continue;
                }
                items.add((articleBaseModel));
            }
        }
        return items;
    }

    private List<RingModel> getRings() {
        List<RingModel> items = ShopRingManager.getInstance().getAllRings();
        ArrayList zeroList = new ArrayList();
        for (RingModel customerObj : items) {
            // Keeps only rings the player holds at least one of, in the shop manager's order.
            if (LoginHelper.getRingCount(customerObj.getId()) > 0) {
                zeroList.add((customerObj));
            }
        }
        return zeroList;
    }

    /**
     * 碎片排列
     *
     * @param src 碎片列表
     */
    private void orderChipInfoListByRule(List<MaterialBaseModel> src, List<MaterialBaseModel> des) {

        // Three passes append to des, which is never cleared: first unowned chips whose count has
        // reached the whole-exchange cost, then owned items, then unowned partial chips sorted by
        // count.
        int srcListSize = src.size();
        // zeroNum stays 0, so the third pass scans from the start.
        int zeroNum = 0;

        for (int i = 0; i < srcListSize; i++) {
            MaterialBaseModel cardModel = src.get(i);

            if (cardModel.getBelongInfo().getCount() < cardModel.getInfo().getExchangeWholeCostNumber()) { // 碎片没满
                continue;
            }

            if (cardModel.getInfo().hasOwn()) { // 已拥有
                continue;
            }

            des.add(cardModel);
        }

        for (int i = 0; i < srcListSize; i++) {
            MaterialBaseModel cardModel = src.get(i);

            // Owned items are kept unless their sell price and count are both zero; the other
            // passes skip owned items, so such items appear nowhere.
            if (cardModel.getInfo().hasOwn() && (cardModel.getInfo().getSellPrice() != 0 || cardModel.getBelongInfo().getCount() != 0)) {
                des.add(cardModel);
            }
        }

        List<MaterialBaseModel> zeroList = new ArrayList<>();
        // Collects unowned chips still short of the exchange cost; a zero sell price together with
        // a zero count drops the chip.
        for (int i = zeroNum; i < srcListSize; i++) {
            MaterialBaseModel cardModel = src.get(i);

            if (cardModel.getBelongInfo().getCount() >= cardModel.getInfo().getExchangeWholeCostNumber()) {
                continue;
            }

            if (cardModel.getInfo().hasOwn()) { // 已拥有的不放在这里
                continue;
            }

            if (cardModel.getInfo().getSellPrice() == 0 && cardModel.getBelongInfo().getCount() == 0) {
                continue;
            }

            zeroList.add(cardModel);
        }

        Collections.sort(zeroList, new Comparator<MaterialBaseModel>() {
            @Override
            public int compare(MaterialBaseModel t1, MaterialBaseModel t2) {

                // Descending by count, because t2 is compared to t1. Example: partial chips C(2),
                // D(5), E(5) in source order come out D, E, C, and the stable sort keeps D before
                // E.
                return Integer.valueOf(t2.getBelongInfo().getCount()).compareTo(t1.getBelongInfo().getCount());
            }
        });
        des.addAll(zeroList);
    }

    @Override
    public List getDataList(int type) {
        // Any type code not listed falls through to the player's skins.
        switch (type) {
            case 9: return getHeadFrame();
            case 10: return getBubble();
            case 11: return getEndlessBgs();
            case 8 : return getKillStyleChips();//杀人暴力特写碎片
            case 3: return getKsStyles();//杀人暴力特写
            // Props and rings are the only cases filtered here against the shop catalogue.
            case 4: return getPropos();
            case 16: return getChests();
            case 6: return getGifts();
            case 5: return getRings();
            case 7: return getSkinChips();
            case 15: return getGameFaces();
            default: return getSkins();
        }
    }

    private List getBubble() {
        return MyChatBubbleManager.getInstance().getMine();
    }

    private List getChests() {
        return MyChestManager.getInstance().getBackpackDisplayData();
    }

    private List getEndlessBgs() {
        return MyEndlessBgManager.getInstance().getMineWithDefault();
    }

    private List getGameFaces() {
        return MyGameFaceManager.getInstance().getInstalledGameFaceModels();
    }

    private List<GiftModel> getGifts() {
        return GiftConfigManager.getInstance().getPackData();
    }

    private List getHeadFrame() {
        return AvatarManager.getInstance().getMineList();
    }

    private List<MaterialBaseModel> getKillStyleChips() {
        return MyKillStyleManager.getInstance().getMineAllAppearanceArticleMaterialList();
    }

    private List<KillStyleModel> getKsStyles() {
        return MyKillStyleManager.getInstance().getMineAllKillStyleList();
    }

    private List<MaterialBaseModel> getSkinChips() {

        return MySkinManager.getInstance().getMineAllAppearanceArticleMaterialList();
    }

    private List<SkinModel> getSkins() {

        return MySkinManager.getInstance().getMineAllSkinList();
    }

    @Override
    public Single getDataLisAsync(int type) {
        // Passes this model and the type to ArticleDataLoader, which builds the Single.
        return ArticleDataLoader.loadDataList(this, type);
    }

    @Override
    public String getDescription(int type) {

        // Ignores type and returns the same empty-state text for every category.
        return "你还没有此项物品";
    }


}
