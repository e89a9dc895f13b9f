/*
 * One reward item (type, id, count and display data) read from JSON, plus static helpers that turn
 * rewards into display text. convert2CurrencyType maps some server reward types to client currency
 * types. getConvertDesc, getRewardType and getConvertRewardName try a currency name first, then
 * fall back to names from TypeTokenManager, MiddlewareRepo or CurrencyManager. The "convert" field
 * may hold one object or an array; getConvert parses it lazily and caches the list that
 * getConvertContent and isConverted read. cloneForMerge and mergeAndAdd combine repeated rewards
 * that share a type and id.
 */
package com.talvavia.snake.model.entity.system;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.converter.type.TypeInfo;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.repo.MiddlewareRepo;

import java.util.ArrayList;
import java.util.List;

public class RewardInfo {
    /**
     * 金币
     */
    public static final int REWARD_COIN = 1;
    /**
     * 苹果
     */
    public static final int REWARD_APPLE = 2;
    /**
     * 皮肤
     */
    public static final int REWARD_SKIN = 3;
    public static final int REWARD_SKIN_CHIP = 4;
    public static final int REWARD_EFFECT = 5;
    public static final int REWARD_EFFECT_CHIP = 6;
    public static final int REWARD_PROP = 7;
    /**
     * 水晶
     */
    public static final int REWARD_CRYSTAL = 8;
    public static final int REWARD_GIFT = 9;
    public static final int REWARD_HAPPY_COIN = 10;
    public static final int REWARD_TYPE_EVENT_PROP = 11;
    public static final int REWARD_MEDAL_COIN = 29;
    public static final int REWARD_TITLE = 30;
    public static final int REWARD_ROOM_ENTER_EFFECT = 38;
    public static final int REWARD_BROADCAST_EFFECT = 39;
    public static final int REWARD_HOMEPAGE_DECORATE = 40;
    public static final int REWARD_CHEST = 41;
    public static final int REWARD_HOMEPAGE_OPEN = 42;
    public static final int REWARD_COUPLE_BACKGROUND = 43;
    public static final int REWARD_TEAM_SUIT = 44;
    public static final int REWARD_OGAME_BUBBLE = 46;
    public final static int REWARD_OGAME_BROADCAST = 45;
    public static final int REWARD_SOCIAL_BG = 47;
    public static final int REWARD_HOMEPAGE_PENDANT = 48;
    public static final int REWARD_ENDLESS_BACKGROUND = 49;

    // 防沉迷房间背景
    public static final int REWARD_ROOM_BACKGROUND = 36;
    // 防沉迷可收集背景
    public static final int REWARD_ROOM_CARD_BACKGROUND = 37;

//  特权卡
    public static final int REWARD_TYPE_VIP_CARD = 26;
    @Deprecated
//  幸运礼包
    public static final int REWARD_TYPE_LUCKY_BAG = 20;
//  头像盒子
    public static final int REWARD_TYPE_AVATAR_BOX = 12;
//  通行证宝箱
    public static final int REWARD_PASS_BOX = 32;
//  聊天气泡
    public static final int REWARD_TYPE_CHAT_BUBBLE = 27;
//  系统buff
    public static final int REWARD_TYPE_BUFF = 28;
//  金豆
    public static final int REWARD_TYPE_GOLD_BEAN = 21;
//  贝壳,五彩豆
    public static final int REWARD_TYPE_COLORFUL_BEAN = 23;
//  押注币
    public static final int REWARD_TYPE_BET_COIN = 22;

// 卡包礼包
    public static final int REWARD_TYPE_CARD_BAG = 24;
//  志愿徽章
    public static final int REWARD_TYPE_HONOR = 16;
//  戒指
    public static final int REWARD_TYPE_RING = 17;

//  拼图礼包
    public static final int REWARD_TYPE_PUZZLE = 18;

//  实物道具
    public static final int REWARD_TYPE_REAL_REWARD = 19;

//装扮盲盒
    public static final int REWARD_GAME_FACE = 35;
//礼包
    public static final int REWARD_TYPE_GIFT_PACKS = 15;
//  表情中标记为重要道具
    public static final int IsNotValuable = 0;
    /**
     * Compared against the is_valuable field, which defaults to IsNotValuable.
     */
    public static final int IsValuable = 1;

//导师点
    public static final int REWARD_MENTOR_POINT_ID = 158;
//缘分值
    public static final int REWARD_MENTOR_BOND_ID = 159;

    /**
     * skinId holds the item id for every reward type, not only skins.
     */
    public static RewardInfo create(int type, int id, int num) {
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.skinId = id;
        rewardInfo.type = type;
        rewardInfo.num = num;
        return rewardInfo;
    }

    /**
     * Returns "" when nothing was converted. If the first converted entry is a skin or effect
     * chip, all converted counts are summed into one description, using the first entry's type and
     * this reward's skinId. Example: chips of 3 and 2 give "5碎片" when no currency matches.
     * Otherwise each entry is described on its own and joined with "、", and entries with an empty
     * description still receive a separator.
     */
    public static String getConvertContent(RewardInfo rewardInfo) {
        if (rewardInfo.getConvert() == null || rewardInfo.getConvert().size() < 1) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (rewardInfo.getConvert().get(0).type == RewardInfo.REWARD_EFFECT_CHIP || rewardInfo.getConvert().get(0).type == RewardInfo.REWARD_SKIN_CHIP) {
            int num = 0;
            for (RewardInfo convertInfo : rewardInfo.getConvert()) {
                num += convertInfo.num;
            }
            builder.append(getConvertDesc(num, rewardInfo.getConvert().get(0).type, rewardInfo.skinId));
        } else {
            for (RewardInfo convertInfo : rewardInfo.getConvert()) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(getConvertDesc(convertInfo));
            }
        }
        return builder.toString();
    }

    public static String getConvertDesc(RewardInfo rewardInfo) {
        return getConvertDesc(rewardInfo.num, rewardInfo.type, rewardInfo.skinId);
    }

    /**
     * A matching currency gives num followed by the currency name. For example, type 1 maps to
     * currency type 1, so num 100 gives "100" plus that name. Chips give num + "碎片". Other types
     * give "name*num", or "" when no name is found.
     */
    public static String getConvertDesc(int num, int type, int id) {
        int currencyType = convert2CurrencyType(type, id);
        if (CurrencyManager.getInstance().isCurrency(currencyType)) {
            Currency currency = CurrencyManager.getCurrencyWithType(currencyType);
            return num + currency.getName();
        }
        switch (type) {
            case RewardInfo.REWARD_SKIN_CHIP:
            case REWARD_EFFECT_CHIP:
                return num + "碎片";
            default:
                String typeName = getConvertRewardName(type, id);
                return !TextUtils.isEmpty(typeName) ? typeName + "*" + num : "";
        }
    }

    /**
     * Lookup order: article display name, then the middleware name for event props, then a
     * currency found by reward type; "" if none of these match.
     */
    private static String getConvertRewardName(int type, int id) {
        ArticleBaseModel articleBaseModel = TypeTokenManager.getInstance().getArticleBaseModel(type, id);
        if (articleBaseModel != null) {
            return articleBaseModel.getDisplayName();
        }
        if (type == REWARD_TYPE_EVENT_PROP) {
            return MiddlewareRepo.getInstance().findMiddlewareById(String.valueOf(id)).name;
        } else {
            Currency currency = CurrencyManager.getCurrencyWithRewardType(type);
            if (currency != null) {
                return currency.getName();
            }
        }
        return "";
    }

    /**
     * 将服务端道具枚举 转化成前端货币枚举
     *
     * @param type 道具类型
     * @param id   道具id
     */
    public static int convert2CurrencyType(int type, int id) {
        // Props map to currency 4 only with id 20004; other props break out of the switch to -1,
        // as do unlisted types. Example: type 8 gives 8, while type 7 with id 1 gives -1.
        switch (type) {
            case RewardInfo.REWARD_COIN:
                return 1;
            case RewardInfo.REWARD_APPLE:
                return 2;
            case RewardInfo.REWARD_PROP:
                if (id == 20004) {
                    return 4;
                }
                break;
            case RewardInfo.REWARD_HAPPY_COIN:
                return 3;
            case RewardInfo.REWARD_CRYSTAL:
                return 8;
            case RewardInfo.REWARD_TYPE_COLORFUL_BEAN:
                return 10;
            case RewardInfo.REWARD_TYPE_GOLD_BEAN:
                return 6;
            case RewardInfo.REWARD_TYPE_BET_COIN:
                return 7;
            case RewardInfo.REWARD_TYPE_HONOR:
                return 9;
        }
        return -1;
    }

    /**
     * Tries the currency name first, then the TypeTokenManager type name. Among unregistered types
     * only the puzzle type gets a fixed name; the rest give "".
     */
    public static String getRewardType(int type, int id) {
        int currencyType = convert2CurrencyType(type, id);
        if (CurrencyManager.getInstance().isCurrency(currencyType)) {
            return CurrencyManager.getInstance().getCurrencyNameWithType(currencyType);
        }
        TypeInfo info = TypeTokenManager.getInstance().get(type);
        if (info == null) {
            switch (type) {
                case REWARD_TYPE_PUZZLE:
                    return "拼图碎片";
                default:
                    break;
            }
        }
        return info != null ? info.getTypeName() : "";
    }

    public static boolean isCurrencyType(int type) {
        return CurrencyManager.getInstance().isCurrency(type);
    }

    public static boolean needRewardNum(int type) {
        return TypeTokenManager.getInstance().isCountable(type);
    }

    @SerializedName("type")
    public int type;
    @SerializedName("skin_id")
    public int skinId;
    @SerializedName("num")
    public int num;
    @SerializedName("time")
    public long time;
    @SerializedName("imgurl")
    public String imgUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("is_valuable")
    private int isValuable = IsNotValuable;
    @SerializedName("badge")
    public String badge;
    @SerializedName("convert_desc")
    public String convertDesc;
    /**
     * Raw "convert" JSON, read through getConvert into convertList.
     */
    @SerializedName("convert")
    private JsonElement convertJson;
    private ArrayList<RewardInfo> convertList;
    @SerializedName("convert_detail")
    public List<RewardInfo> convertDetail;
    /**
     * When non-empty, getDisplayNum shows this instead of num.
     */
    @SerializedName("big_num")
    public String bigNum;
    /**
     * Kept as text; getUseTimeNumber turns it into a number.
     */
    @SerializedName("use_info")
    public String use_time;
    @SerializedName("mark_id")
    public int markId;


    /**
     * Matches on type and id only; counts and display fields are ignored.
     */
    public boolean equal(RewardInfo rewardInfo) {
        return type == rewardInfo.type && skinId == rewardInfo.skinId;
    }

    /**
     * Copies identity, count, display and use-time fields, but not time, convert data,
     * convertDetail, bigNum or markId.
     */
    public RewardInfo cloneForMerge() {
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.type = type;
        rewardInfo.skinId = skinId;
        rewardInfo.num = num;
        rewardInfo.imgUrl = imgUrl;
        rewardInfo.name = name;
        rewardInfo.badge = badge;
        rewardInfo.isValuable = isValuable;
        rewardInfo.use_time = use_time;
        return rewardInfo;
    }


    public String getConvertName() {
        switch (type) {
            case REWARD_SKIN:
                return "皮肤";
            case REWARD_EFFECT:
                return "击杀效果";
        }
        return "物品";
    }

    /**
     * Example: type 3 with skinId 10 gives "type:3,id:10".
     */
    public String getKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("type:").append(type).append(",").append("id:").append(skinId);
        return builder.toString();
    }

    public String getRewardTime() {
        // time is in seconds, so it is multiplied by 1000 as a long before formatting.
        return TimeUtil.formatTimeYMDHm(time * 1000L);
    }

    public boolean isConverted() {
        return getConvert() != null && getConvert().size() > 0;
    }

    /**
     * An array becomes a list and a single object becomes a one-element list; the result is cached
     * after success. On a parse error the stack trace is printed and null is returned, and the
     * parse runs again on the next call because convertList stays null.
     */
    public ArrayList<RewardInfo> getConvert() {
        if (convertList == null && convertJson != null) {
            try {
                if (convertJson.isJsonArray()) {
                    convertList = GsonExt.get().fromJson(convertJson, new TypeToken<List<RewardInfo>>() {
                    }.getType());
                } else {
                    RewardInfo convertInfo = GsonExt.get().fromJson(convertJson, RewardInfo.class);
                    if (convertInfo != null) {
                        convertList = new ArrayList<>();
                        convertList.add(convertInfo);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return convertList;
    }

    public boolean isValuable() {
        return isValuable == IsValuable;
    }

    /**
     * Example: num 5 with an empty bigNum gives "5".
     */
    public String getDisplayNum() {
        if (!TextUtils.isEmpty(bigNum)) {
            return bigNum;
        }
        return String.valueOf(num);
    }

    /**
     * Returns 0 for empty or non-numeric text. Values outside int range make Integer.valueOf
     * throw, which is caught and also gives 0.
     */
    public long getUseTimeNumber() {
        try {
            if (TextUtils.isEmpty(use_time) || !StringUtil.isNumeric(use_time)) {
                return 0;
            }
            return Integer.valueOf(use_time);
        } catch (Throwable throwable) {
        }
        return 0;
    }

    /**
     * Countable types, judged by other's type, add counts, e.g. 3 + 2 = 5. Other types take
     * other's id instead and keep this num.
     */
    public void mergeAndAdd(RewardInfo other) {
        if (needRewardNum(other.type)) {
            num += other.num;
        } else {
            this.skinId = other.skinId;
        }
    }
}
