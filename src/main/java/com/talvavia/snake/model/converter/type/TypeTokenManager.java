/*
 * Central registry that maps numeric article type codes to TypeInfo descriptors, filled once in
 * the constructor of a lazily created singleton. Lookups run from a type code to its TypeInfo,
 * then to its repo, then to the article model, which the worth level, price and show value methods
 * read. Static helpers walk every registered repo to clear ownership data, and three predicates
 * classify type codes by fixed sets of numbers.
 */
package com.talvavia.snake.model.converter.type;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.HashMap;
import java.util.List;

/**
 * 商品类型管理器
 */
public class TypeTokenManager {

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * with class initialisation guaranteeing it is built once.
     */
    private static class SingleHolder{
        private final static TypeTokenManager holder = new TypeTokenManager();
    }

    /**
     * Clears ownership data in every registered repo; a Throwable from one repo is printed and
     * swallowed so the remaining repos are still cleared.
     */
    public static void clearBelongInfo(){
        for (TypeInfo info : getInstance().getTypeInfos().values()) {
            try {
                info.getRepo().clearBelongInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears ownership data in every repo whose code is not in types. Example: types [3, 5] leaves
     * those two repos untouched and clears all others. A null list throws at size().
     */
    public static void clearBelongInfoExclude(List<Integer> types){
        // An empty list means nothing is excluded, so the full clear is reused.
        if(types.size() == 0){
            clearBelongInfo();
        } else {
            for (TypeInfo info : getInstance().getTypeInfos().values()) {
                try {
                    // contains boxes the int code and compares Integer values, so matching is by
                    // value.
                    if(types.contains(info.getType())){
                        continue;
                    }
                    info.getRepo().clearBelongInfo();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keyed by getType(); registerType overwrites on a duplicate code, so the last registration
     * wins.
     */
    private HashMap<Integer, TypeInfo> typeInfos = new HashMap<>();

    // 注册所有商品类型
    public TypeTokenManager(){
        // Order matters only if two TypeInfos share a code, in which case the later one stays.
        registerType(new CardBagTypeInfo());
        registerType(new GiftPackTypeInfo());

        registerType(new GiftTypeInfo());
        registerType(new HeadFrameTypeInfo());
        registerType(new KillStyleChipTypeInfo());
        registerType(new KillStyleTypeInfo());
        registerType(new PropTypeInfo());
        registerType(new RingTypeInfo());
        registerType(new SkinChipTypeInfo());
        registerType(new SkinTypeInfo());
        registerType(new TeamSuitTypeInfo());
        registerType(new VipTypeInfo());
        registerType(new ChatBubbleTypeInfo());
        registerType(new TitleTypeInfo());

        registerType(new GamePropTypeInfo());
        registerType(new GameFaceTypeInfo());
        registerType(new RoomBackgroundTypeInfo());
        registerType(new CardUserInfoBgTypeInfo());
        registerType(new RoomEnterEffectTypeInfo());
        registerType(new BroadcastEffectTypeInfo());

        registerType(new HomepageDecorateTypeInfo());

        registerType(new ChestTypeInfo());

        registerType(new HomepageOpenTypeInfo());
        registerType(new CoupleBgTypeInfo());
        registerType(new OGameBroadcastTypeInfo());
        registerType(new OGameBubbleTypeInfo());
        registerType(new SocialBgTypeInfo());
        registerType(new HomepagePendantTypeInfo());

        registerType(new EndlessBgTypeInfo());
    }

    /**
     * Returns null for an unregistered code; registerType dereferences info, so no null value is
     * ever stored.
     */
    public TypeInfo get(int type){
        if(!typeInfos.containsKey(type)){
            return null;
        }
        return typeInfos.get(type);
    }

    /**
     * Returns null when the type is unregistered; otherwise whatever the repo's getDataById
     * returns, which callers below also treat as possibly null.
     */
    public ArticleBaseModel getArticleBaseModel(int type, int articleId) {
        if(getInstance().get(type) == null){
            return null;
        }
        return getInstance()
                .get(type).getRepo().getDataById(articleId);
    }

    // 获取商品价值等级
    public int getArticleBaseModelWorthLevel(int type, int articleId) {
        ArticleBaseModel model = getArticleBaseModel(type, articleId);
        // Unknown type or missing article both yield worth level 0.
        if(model == null){
            return 0;
        }
        return model.getGoodInfoModel().getWorth_level();
    }

    /**
     * Returns the price for the given price type, or -1 when the article, a matching price entry
     * or a matching pack count is missing. Type 15 is the only code with extra pack handling.
     */
    public int getPrice(int type, int articleId, int priceType, int packCount){
        ArticleBaseModel model = getArticleBaseModel(type, articleId);
        if(model == null){
            return -1;
        }
        List<PriceInfoModel> priceInfoList = model.getGoodInfoModel().getPriceInfos();
        PriceInfoModel priceInfo = null;
        // No break, so with duplicate entries for one price type the last one wins.
        for(PriceInfoModel temp : priceInfoList){
            if(temp.type == priceType){
                priceInfo = temp;
            }
        }
        if(priceInfo == null){
            return -1;
        }
        // Type 15 returns -1 whenever the model is not a PackModel, rather than falling through to
        // the discount price.
        if(type == 15){
            if(model instanceof PackModel){
                PackModel packModel = (PackModel) model;
                // 非多份购买礼包直接使用折扣价
                if(((PackInfoModel)packModel.getInfo()).getPack_type() != 2){
                    return priceInfo.getDiscountPrice();
                }
                // Multi-buy packs price by exact count. Example: entries for counts 1 and 5 with
                // packCount 5 return the count-5 price; packCount 3 matches none and ends at -1.
                for(PackMultiPriceInfoModel temp : ((PackInfoModel)packModel.getInfo()).getMulti_buy_price()){
                    if(temp.count == packCount){
                        return temp.price;
                    }
                }
            }
            return -1;
        }
        return priceInfo.getDiscountPrice();
    }

    /**
     * 获取商品的展示价值
     *
     * @param type goodType
     * @param articleId goodId
     * @param valid 有效期，为正数时不展示
     * @return 展示价值
     */
    public int getShow(int type, int articleId, String valid){
        // 不展示限时的
        if(!TextUtils.isEmpty(valid) && StringUtil.isNumeric(valid) && Integer.valueOf(valid) > 0) {
            // Example: valid "30" passes all three checks and returns 0; null, empty or "0"
            // continue to the lookup.
            return 0;
        }

        // Only codes 5, 3, 44 and 35 get a show value; all others, and unregistered codes, return
        // 0.
        if (!getInstance().isWholeAppearance(type) || getInstance().get(type) == null) {
            return 0;
        }
        ArticleBaseModel model = getInstance().get(type).getRepo().getDataById(articleId);
        // instanceof is false for null, so a missing article also returns 0.
        if (model instanceof AppearanceArticleBaseModel) {
            AppearanceArticleBaseModel tempModel = (AppearanceArticleBaseModel) model;
            // 装扮 限时不展示
            if(((LookBaseModel) tempModel.getInfo()).isLimit()){
                return 0;
            }
            // The cast assumes the info object is a LookBaseModel; any other class throws
            // ClassCastException.
            return ((LookBaseModel) tempModel.getInfo()).getShow_worth();
        } else {
            return 0;
        }
    }


    public static TypeTokenManager getInstance(){
        return SingleHolder.holder;
    }

    private void registerType(TypeInfo info){
        typeInfos.put(info.getType(), info);
    }

    /**
     * Returns the live map, so a caller that modifies it changes the registry itself.
     */
    public HashMap<Integer, TypeInfo> getTypeInfos() {
        return typeInfos;
    }

    /**
     * 商品是否可计数（可拥有多个）
     * @param type 商品类型
     * @return 是否可计数
     */
    public boolean isCountable(int type){
        // True for every code except 5, 3, 44, 12 and 35, including unregistered codes. Example: 7
        // gives true, 44 gives false.
        return type != 5
                && type != 3
                && type != 44
                && type != 12
                && type != 35;
    }

    public boolean isMaterial(int type) {
        // True only for codes 6 and 4, the codes returned by KillStyleChipTypeInfo and
        // SkinChipTypeInfo.
        return type == 6
                || type == 4;
    }

    /**
     * 判断一个商品是否是一个“人”拥有一个，而不是拥有多个
     * @param type 商品类型
     * @return 是否是
     */
    public boolean isWholeAppearance(int type){
        // This set is the non-countable set minus 12, so each whole-appearance code is also
        // non-countable.
        return type == 5     // 击杀效果
                || type == 3 // 皮肤
                || type == 44
                || type == 35;
    }
}
