/*
 * Describes one card bag: rare and general reward lists, counters for free, half-price and
 * accumulated free draws, animation resources, a version, a type code, a red-dot flag, a guarantee
 * reward and a skin-guarantee flag. Purchase options live in multi_buy_price as rows of
 * MultiBuyPriceBean. getCurrencyType reads the currency of the first option in the first row.
 * MultiBuyPriceBean.getPrice works out the shown price from the stored price and the halfPrice
 * flag, so the stored value remains the full price.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class CardBagInfoModel {
    /**
     * NORMAL and HIGH are the codes 4 and 1 that the type field comment gives for normal and
     * high-level bags.
     */
    public static final int NORMAL = 4;
    public static final int HIGH = 1;
    public static final int TIMES_LIMIT = 3;
    public static final int TIME_LIMIT = 2;


    private List<RewardInfo> rare_reward_list;// “稀有品”中的奖励
    private List<RewardInfo> general_reward_list;// “普通品”中的奖励
    private int ad_times;// 免费次数（包括广告）
    private int discount_times;// 半价次数
    private int lucky_times;// 累计的免费次数
    private String animation;// 动画标识（对应于用那种动画表现）
    private String animation_frame;// 动画的图片资源
    private long version;// 版本标识
    private int type; // 该卡包的类型，1代表高级的，4代表普通卡包
    private boolean needAdRedDot; //当前是否需要广告红点
    private RewardInfo baodi_reward;//当前卡包的保底goods
    private List<List<MultiBuyPriceBean>> multi_buy_price;// 购买多个的价格, [[货币类型，消耗，折扣关系, 按钮名称, 可使用免费时间], []]
    private int skin_baodi;//是否支持皮肤保底

    /**
     * Returns -1 when multi_buy_price is null or empty, or when its first row is null or empty.
     * Otherwise it returns the currency_type of the first bean in the first row. Example:
     * [[bean(currency 2), bean(currency 5)]] gives 2, and [[]] gives -1. Only the first bean is
     * read, so other buttons may use other currencies.
     */
    public int getCurrencyType() {

        //取第一个按钮的货币类型,有的按钮Model不存在所以要判空
        return multi_buy_price != null&& multi_buy_price.size() > 0 ? multi_buy_price.get(0) != null &&multi_buy_price.get(0).size() > 0 ? multi_buy_price.get(0).get(0).currency_type : -1 : -1;
    }

    /**
     * True only when skin_baodi is exactly 1; 0, which is also the unset default, or any other
     * value means no skin guarantee.
     */
    public boolean isSupportSkinGuarantee(){
       return skin_baodi == 1;
    }

    public int getAdOrFree_times() {
        return ad_times;
    }

    public String getAnimation() {
        return animation;
    }

    public String getAnimation_frame() {
        return animation_frame;
    }

    /**
     * Returns baodi_reward as stored; this class has no setter for it.
     */
    public RewardInfo getCardGuarantee() {
        return baodi_reward;
    }

    public int getDiscount_times() {
        return discount_times;
    }

    public List<RewardInfo> getGeneral_reward_list() {
        return general_reward_list;
    }

    public int getLucky_times() {
        return lucky_times;
    }

    public List<List<MultiBuyPriceBean>> getMulti_buy_price() {
        return multi_buy_price;
    }


    public List<RewardInfo> getRare_reward_list() {
        return rare_reward_list;
    }

    public int getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    public boolean isNeedAdRedDot() {
        return needAdRedDot;
    }

    public void setAd_times(int ad_times) {
        this.ad_times = ad_times;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setAnimation_frame(String animation_frame) {
        this.animation_frame = animation_frame;
    }



    public void setDiscount_times(int discount_times) {
        this.discount_times = discount_times;
    }

    public void setGeneral_reward_list(List<RewardInfo> general_reward_list) {
        this.general_reward_list = general_reward_list;
    }

    public void setLucky_times(int lucky_times) {
        this.lucky_times = lucky_times;
    }

    public void setMulti_buy_price(List<List<MultiBuyPriceBean>> multi_buy_price) {
        this.multi_buy_price = multi_buy_price;
    }

    public void setNeedAdRedDot(boolean needAdRedDot) {
        this.needAdRedDot = needAdRedDot;
    }

    public void setRare_reward_list(List<RewardInfo> rare_reward_list) {
        this.rare_reward_list = rare_reward_list;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Takes an int although version is a long, so a value set here is widened and limited to the
     * int range.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * One purchase button: stored full price, count, currency code, label, and flags for half
     * price and for using free time.
     */
    public static class MultiBuyPriceBean {
        private int price;
        private int count;
        private int currency_type;
        private String buttonDesc;
        private boolean halfPrice;
        private boolean useFreeTime;

        /**
         * With halfPrice off, returns price unchanged. With it on, returns half rounded up for odd
         * prices: (int)(price * 0.5f) + price % 2, so 7 gives 3 + 1 = 4 and 8 gives 4 + 0 = 4.
         */
        public int getPrice() {
            return isHalfPrice() ? (int) (this.price *(isHalfPrice()?0.5f :1) )+ (int) (price % 2) : price;
        }

        public String getButtonDesc() {
            return buttonDesc;
        }

        public int getCount() {
            return count;
        }


        /**
         * Named money_type but reads and writes currency_type, the same value that the outer
         * getCurrencyType reads.
         */
        public int getMoney_type() {
            return currency_type;
        }

        public boolean isHalfPrice() {
            return halfPrice;
        }

        public boolean isUseFreeTime() {
            return useFreeTime;
        }

        public void setButtonDesc(String buttonDesc) {
            this.buttonDesc = buttonDesc;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHalfPrice(boolean halfPrice) {
            this.halfPrice = halfPrice;
        }

        public void setMoney_type(int currency_type) {
            this.currency_type = currency_type;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setUseFreeTime(boolean useFreeTime) {
            this.useFreeTime = useFreeTime;
        }
    }
}
