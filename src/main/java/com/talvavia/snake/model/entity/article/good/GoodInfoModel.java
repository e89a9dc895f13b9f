/*
 * Gson-mapped shop goods record covering how the item is obtained, its texts and images, a price
 * list, sale and discount windows, and purchase limits. Window checks compare the unix-second
 * fields with ServerTimeHelper.getCorrectTime() divided by 1000, so server time is in milliseconds
 * and the fields are in seconds. Price accessors hand out copies of PriceInfoModel entries,
 * keeping the stored discount only while isLimitDiscount() holds and forcing 100 otherwise. A
 * type-5 price entry's num serves as a goods id that links the record to an AppleInfo. get_method
 * drives isDisplay, isNeedBuy and isGetByChip, and together with the sale window decides
 * canShowInStore.
 */
package com.talvavia.snake.model.entity.article.good;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodInfoModel {
    private int get_method; // 商品获取方式 0: 金币|砸蛋币购买, 1: 免费, 2: 碎片, -1: 不在任何商店中售卖
    @Deprecated
    private String desc;//描述
    private String name;
    private String corner_desc;
    private String imgurl;
    private String thumbnail; // 比如 数量多的表情包对应的缩略图, 没有则为空
    private String support_version;//支持版本
    private String get_method_desc; // 获取方式简介
    private List<PriceInfoModel> price_info;//支持的支付方式
    private long add_time;

    /**
     * All four are unix seconds. A show_start or show_end of 0 means no bound in outOfShowTime and
     * isLimitSell. When discount_start and discount_end are both 0, isLimitDiscount is false.
     */
    private long show_start; //商品出售起始时间 unix
    private long show_end;
    private long discount_start;
    private long discount_end;
    private int buy_limit; // 有效次数, 默认为0
    private int buy_limitation; // 起效时间段, buy_limit > 0 时有效 1: 永久限购，2: 每天限购， 3: 每周限购

    private String btn_jumpurl;// 点击前往, 需要前端自定义跳转, 商城使用
    private String btn_text;// 点击按钮文字, 只对猎人徽章, 抢金币样式商品生效

    @SerializedName("badge_url")
    private String badgeUrl; // 闯关徽章-徽章小图标
    private boolean isNew;
    private int worth_level; //物品价值等级

    /**
     * Uses only the first type-2 entry and applies that entry's own isDiscount() rather than the
     * discount window. Integer math truncates: num 599 with discount 85 gives 50915 / 100 = 509.
     * With no type-2 entry the result stays 0.
     */
    public int getApplePrice() {
        int price = 0;
        for (PriceInfoModel model : price_info) {
            if (model.type == 2) {
                //如果有打折， 优先返回折后价格
                return model.isDiscount() ? (model.num * model.discount) / 100 : model.num;
            }
        }
        return price;
    }

    /**
     * Builds the label from getBuyLimitType() plus the count. For example, buy_limitation 2 and
     * buy_limit 3 give 今日限购3次. An unknown limitation leaves just 3次, and a limit of 0 or less
     * gives an empty string.
     */
    public String getBuyLimitDescription() {
        if (getBuy_limit() <= 0) {
            return "";
        }
        return String.format(getBuyLimitType() + "%d次", getBuy_limit());
    }

    /**
     * Reads the type-5 entry's num as a goods id; returns -1 when there is no type-5 entry or no
     * price list.
     */
    public int getGoodId() {
        PriceInfoModel priceInfoModel = getPriceInfoModelByType(5);
        if (priceInfoModel == null) {
            return -1;
        }
        return priceInfoModel.num;
    }

    /**
     * Collects every type-3 entry as a copy, keeping its discount inside the discount window and
     * resetting it to 100 outside it.
     */
    public List<PriceInfoModel> getHappyPrice() {
        List<PriceInfoModel> happyPriceInfo = new ArrayList<>();
        boolean isDiscount = isLimitDiscount();
        for (PriceInfoModel priceInfoModel : price_info) {
            if (priceInfoModel.type == 3) {
                PriceInfoModel happyPrice = getPriceConsiderDiscount(priceInfoModel, isDiscount);
                happyPriceInfo.add(happyPrice);
            }
        }
        return happyPriceInfo;
    }

    //计算限时折扣的剩余时间
    public String getLimitDiscountTime() {
        // leftTime turns negative once the window has passed and is passed to TimeUtil unchanged.
        long curTime = ServerTimeHelper.getCorrectTime() / 1000;
        long leftTime = discount_end - curTime;//秒

        return "限时折扣: 剩余" + TimeUtil.secondToDayOrHour(leftTime);
    }

    //计算限时出售的剩余时间
    public String getLimitSellTime() {
        // Same as getLimitDiscountTime, but counts down to show_end.
        long curTime = ServerTimeHelper.getCorrectTime() / 1000;
        long leftTime = show_end - curTime;//秒

        return "限时出售: 剩余" + TimeUtil.secondToDayOrHour(leftTime);
    }

    /**
     * Builds a new object so the stored price_info entries are never changed. Discount 100 means
     * full price, as the num * discount / 100 formula in getApplePrice shows.
     */
    private PriceInfoModel getPriceConsiderDiscount(PriceInfoModel model, boolean isDiscount) {
        PriceInfoModel priceInfoModel = new PriceInfoModel();
        priceInfoModel.type = model.type;
        priceInfoModel.num = model.num;
        if (!isDiscount) {
            priceInfoModel.discount = 100;
        } else {
            priceInfoModel.discount = model.discount;
        }
        return priceInfoModel;
    }

    // 除抢金币外的所有价格
    public List<PriceInfoModel> getNormalPrice() {
        List<PriceInfoModel> normalPriceInfo = new ArrayList<>();
        // A missing price list yields an empty list, not null.
        if (this.price_info == null) {
            return normalPriceInfo;
        }

        boolean isDiscount = isLimitDiscount();

        // Type-3 entries go only to getHappyPrice, so the two methods split price_info between
        // them, both returning discount-adjusted copies.
        for (PriceInfoModel priceInfoModel : price_info) {
            if (priceInfoModel.type == 3) {
                continue;
            }
            PriceInfoModel normalPrice = getPriceConsiderDiscount(priceInfoModel, isDiscount);
            normalPriceInfo.add(normalPrice);
        }
        return normalPriceInfo;
    }

    public PriceInfoModel getPriceInfoModel() {
        if (price_info == null) {
            return null;
        }
        // The loop returns on its first pass, so only the first entry is used; an empty list gives
        // null.
        for (PriceInfoModel priceInfoModel : price_info) {
            return getPriceConsiderDiscount(priceInfoModel, isLimitDiscount());
        }
        return null;
    }

    public PriceInfoModel getPriceInfoModelByType(int type) {
        if (price_info == null) {
            return null;
        }
        // The first matching entry wins; later entries of the same type are ignored.
        for (PriceInfoModel priceInfoModel : price_info) {
            if (priceInfoModel.type == type) {
                return getPriceConsiderDiscount(priceInfoModel, isLimitDiscount());
            }
        }
        return null;
    }

    /**
     * Needs ConfigManager's config and its orderConfig to be loaded. Matches the type-5 num
     * against AppleInfo.goods_id and returns the first hit, or null.
     */
    public AppleInfo getTargetAppleInfo() {
        PriceInfoModel priceInfoModel = getPriceInfoModelByType(5);
        if (priceInfoModel == null) {
            return null;
        }
        ArrayList<AppleInfo> allAppleInfos = ConfigManager.getInstance().getmConfig().orderConfig.allappleInfos;
        if (allAppleInfos != null && allAppleInfos.size() > 0) {
            for (AppleInfo appleInfo : allAppleInfos) {
                if (appleInfo.goods_id == priceInfoModel.num) {
                    return appleInfo;
                }
            }
        }
        return null;
    }

    /**
     * Does the same match against a list the caller passes, with no global lookup; a null or empty
     * list gives null.
     */
    public AppleInfo getTargetAppleInfo(ArrayList<AppleInfo> appleInfos) {
        PriceInfoModel priceInfoModel = getPriceInfoModelByType(5);
        if (priceInfoModel == null) {
            return null;
        }

        if (appleInfos != null && appleInfos.size() > 0) {
            for (AppleInfo appleInfo : appleInfos) {
                if (appleInfo.goods_id == priceInfoModel.num) {
                    return appleInfo;
                }
            }
        }
        return null;
    }

    public String getThumnailOrImgUrl() {
        if (TextUtils.isEmpty(thumbnail)) {
            return imgurl;
        }
        return thumbnail;
    }

    /**
     * Returns the stored first entry itself, not a copy, and without the discount-window
     * adjustment that getPriceInfoModel applies.
     */
    public PriceInfoModel getUniquePriceInfo() {
        if (price_info == null || price_info.size() == 0) {
            return null;
        }
        return price_info.get(0);
    }

    public boolean isLimitDiscount() {
        long curTime = ServerTimeHelper.getCorrectTime() / 1000;
        // Both ends are inclusive, so a time equal to discount_start or discount_end still counts
        // as discounted.
        return discount_start <= curTime && discount_end >= curTime;
    }

    /**
     * True only while show_end is set and still in the future; show_start is not checked here.
     */
    public boolean isLimitSell() {
        if (show_end > 0) {
            long curTime = ServerTimeHelper.getCorrectTime() / 1000;
            long leftTime = show_end - curTime;//秒

            if (leftTime > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportCurrency(int type) {
        // Reads the raw price list, so the discount state plays no part.
        for (PriceInfoModel priceInfoModel : getPriceInfos()) {
            if (priceInfoModel.type == type) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportNormalStore() {
        List<PriceInfoModel> priceInfos = getPriceInfos();
        // 默认全部支持
        if (priceInfos == null || priceInfos.size() == 0) {
            return true;
        }

        // A sole entry of type 3 or type 6 keeps the goods out of the normal store; a list such as
        // [3, 1] still returns true.
        if (priceInfos.size() == 1 && priceInfos.get(0).type == 3) {
            return false;
        }

        if (priceInfos.size() == 1 && priceInfos.get(0).type == 6) {
            return false;
        }

        return true;
    }

    public boolean outOfShowTime() {
        long curTime = ServerTimeHelper.getCorrectTime() / 1000;
        // The comparisons are strict, so at exactly show_start or show_end the goods are still
        // inside the window.
        boolean isBefore = show_start > 0 && show_start > curTime;
        boolean isAfter = show_end > 0 && show_end < curTime;

        return isBefore || isAfter;
    }

    // 是否需要显示在商店里面
    public boolean canShowInStore() {
        // Shown only when the goods are inside the sale window and get_method is not -1.
        if (!outOfShowTime() && isDisplay()) {
            return true;
        }
        return false;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public String getBtn_jumpurl() {
        return btn_jumpurl;
    }

    public String getBtn_text() {
        return btn_text;
    }

    /**
     * Maps buy_limitation 1, 2 and 3 to permanent, daily and weekly labels; any other value,
     * including 0, gives an empty string.
     */
    public String getBuyLimitType() {
        switch (getBuy_limitation()) {
            case 1:
                return "永久限购";
            case 2:
                return "今日限购";
            case 3:
                return "本周限购";
            default:
                return "";
        }
    }

    public int getBuy_limit() {
        return buy_limit;
    }

    public int getBuy_limitation() {
        return buy_limitation;
    }

    public String getCorner_desc() {
        return corner_desc;
    }

    public String getDesc() {
        return desc;
    }

    public long getDiscount_end() {
        return discount_end;
    }

    public long getDiscount_start() {
        return discount_start;
    }

    public int getGet_method() {
        return get_method;
    }

    public String getGet_method_desc() {
        return get_method_desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public List<PriceInfoModel> getPriceInfos() {
        return price_info;
    }

    public long getShow_end() {
        return show_end;
    }

    public long getShow_start() {
        return show_start;
    }

    public String getSupport_version() {
        return support_version;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWorth_level() {
        return worth_level;
    }

    public boolean isBuyLimit() {
        if (buy_limit > 0) {
            return true;
        }
        return false;
    }

    // 是否在商店中售卖
    public boolean isDisplay() {
        return get_method != -1;
    }

    //判断是否通过碎片获得
    public boolean isGetByChip() {
        return get_method == 2;
    }

    /**
     * Only get_method 0 counts; free (1), chip (2) and unsold (-1) goods all return false.
     */
    public boolean isNeedBuy() {
        return get_method == 0;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Rob-coin support means a type-3 entry exists, the same type that getHappyPrice collects.
     */
    public boolean isSupportRobCoinStore() {
        return isSupportCurrency(3);
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setBtn_jumpurl(String btn_jumpurl) {
        this.btn_jumpurl = btn_jumpurl;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setBuy_limit(int buy_limit) {
        this.buy_limit = buy_limit;
    }

    public void setBuy_limitation(int buy_limitation) {
        this.buy_limitation = buy_limitation;
    }

    public void setCorner_desc(String corner_desc) {
        this.corner_desc = corner_desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount_end(long discount_end) {
        this.discount_end = discount_end;
    }

    public void setDiscount_start(long discount_start) {
        this.discount_start = discount_start;
    }

    public void setGet_method(int get_method) {
        this.get_method = get_method;
    }

    public void setGet_method_desc(String get_method_desc) {
        this.get_method_desc = get_method_desc;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setPrice_info(List<PriceInfoModel> price_info) {
        this.price_info = price_info;
    }

    public void setShow_end(long show_end) {
        this.show_end = show_end;
    }

    public void setShow_start(long show_start) {
        this.show_start = show_start;
    }

    public void setSupport_version(String support_version) {
        this.support_version = support_version;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWorth_level(int worth_level) {
        this.worth_level = worth_level;
    }
}
