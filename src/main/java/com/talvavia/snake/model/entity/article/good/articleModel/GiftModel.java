/*
 * Wraps one gift's info and store data and derives its price, per-quantity rewards, animations and
 * time-window visibility from them. Cost flows getCost → getCostAtTime → getDiscountAtTime →
 * isInDiscount, using server-corrected time, while the activity banner and picture-wall checks use
 * the device clock; both work in seconds. Quantity-specific data comes from the number config list
 * through getNumberConfig, and the charm, bless and animation lookups all query it with quantity
 * 1.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.CharmExpConfig;
import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.GiftCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftModel extends GiftCountableBaseModel<GiftInfoModel> implements GiftModelImpl {

    @Override
    public GiftModel get() {
        return this;
    }

    @Override
    public boolean equalWithId(int id) {
        return getId() == id;
    }

    public String getActBannerImgUrl() {
        return getInfo().getActBannerImgurl();
    }

    public long getActEndTime() {
        return getInfo().getActEndTime();
    }

    public long getActStartTime() {
        return getInfo().getActStartTime();
    }

    /**
     * False when info is missing; otherwise true only while device time in seconds lies in the
     * activity window with both ends inclusive, e.g. start 100 and end 200 show at 100 and 200 but
     * not at 201.
     */
    public boolean canShowActBanner() {
        if (getInfo() == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        long startTime = getInfo().getActStartTime();
        long endTime = getInfo().getActEndTime();
        return currentTime >= startTime && currentTime <= endTime;
    }

    public String getActThumbnail() {
        return getInfo().getActThumbnail();
    }

    /**
     * Builds a per-gift, per-quantity key, e.g. id 5 and num 10 give "5:num:10", so different
     * quantities of one gift get distinct keys.
     */
    public String getAnimKey(int num) {
        return getId() + ":num:" + num;
    }

    public String getBannerLink() {
        if (getInfo() == null) {
            return "";
        }
        return getInfo().getBannerLink();
    }

    /**
     * Scales the per-unit bless value of the quantity-1 config by num, e.g. bless 3 and num 10
     * give 30; 0 when no quantity-1 config exists.
     */
    public int getBlessValue(int num) {
        GiftNumberConfig giftNumberConfig = getNumberConfig(1);
        if (giftNumberConfig == null) {
            return 0;
        }
        return giftNumberConfig.bless * num;
    }

    /**
     * Returns the animation of the first entry whose buffId matches, skipping null entries, or
     * null when none matches; the list getter never yields null, so the loop needs no guard.
     */
    public GiftNumberAnimConfig getBuffAnimConfigById(int buffId) {
        for (GiftInfoModel.BuffAnimConfig buffAnimConfig : getBuffAnimConfigList()) {
            if (buffAnimConfig != null && buffAnimConfig.buffId == buffId) {
                return buffAnimConfig.animConfig;
            }
        }
        return null;
    }

    public List<GiftInfoModel.BuffAnimConfig> getBuffAnimConfigList() {
        // Missing info or missing list yields a fresh empty list, so callers can iterate without
        // null checks.
        if (getInfo() == null || getInfo().buffAnimConfigList == null) {
            return new ArrayList<>();
        }
        return getInfo().buffAnimConfigList;
    }

    /**
     * Same pattern as getBlessValue, using the charm field of the quantity-1 config.
     */
    public int getCharmValue(int num) {
        GiftNumberConfig giftNumberConfig = getNumberConfig(1);
        if (giftNumberConfig == null) {
            return 0;
        }
        return giftNumberConfig.charm * num;
    }

    public String getCornerUrl() {
        return getInfo().getCornerUrl();
    }

    public int getCost() {
        // Server-corrected milliseconds are divided down to seconds to match the seconds value the
        // discount window is compared against.
        return getCostAtTime(ServerTimeHelper.getCorrectTime() / 1000);
    }

    public int getCostAtTime(long actualTimeInSeconds) {
        // Integer math truncates: original 99 at discount 85 gives 99*85/100 = 84; outside a
        // discount the factor is 100 and the cost is unchanged.
        return getOriginalCost() * getDiscountAtTime(actualTimeInSeconds) / 100;
    }

    public int getCostType() {
        return getGoodInfoModel().getPriceInfoModel().type;
    }

    public int getDiscountAtTime(long actualTimeInSeconds) {
        // Stays 100, meaning no discount, unless the time is inside the discount window and the
        // entry found below also reports isDiscount.
        int discount = 100;
        if (isInDiscount(actualTimeInSeconds)) {
            // 只看第一条价格信息
            Iterator<PriceInfoModel> iterator = getGoodInfoModel().getPriceInfos().iterator();
            if (iterator.hasNext()) {
                PriceInfoModel discountInfo = iterator.next();
                if (discountInfo.isDiscount()) {
                    discount = discountInfo.discount;
                }
            }
        }
        return discount;
    }

    /**
     * Formats a percent-style discount: values outside 1..99 give an empty string, 80 gives "8",
     * 85 stays "85", and single digits become tenths, e.g. 5 gives "0.5".
     */
    public String getDisplayDiscount(int discount) {
        String ret;
        if (discount <= 0 || discount >= 100) {
            ret = "";
        } else if (discount >= 10) {
            ret = String.valueOf(discount % 10 == 0 ? discount / 10 : discount);
        } else {
            ret = String.valueOf(discount / 10F);
        }
        return ret;
    }

    public int getDisplay() {
        return getInfo().getDisplay();
    }

    public GiftNumberAnimConfig getGiftNumberAnimConfig(int num) {
        GiftNumberConfig giftNumberConfig = getNumberConfig(1);
        if (giftNumberConfig == null) {
            return null;
        }
        return giftNumberConfig.anim;
    }

    public String getImgUrl() {
        return getGoodInfoModel().getThumnailOrImgUrl();
    }

    @Override
    public int getItemType() {
        return 9;
    }

    public int getLimitGiftId() {
        if (getInfo() == null) {
            return 0;
        }
        return getInfo().time_limit_gift_id;
    }

    public String getName() {
        return getDisplayName();
    }

    /**
     * Returns the first config whose num equals giftNumber, or null when the list is missing or
     * nothing matches. In low-performance mode an animType of 3 is rewritten to 1 on that config
     * object itself before it is returned.
     */
    @Nullable
    public GiftNumberConfig getNumberConfig(int giftNumber) {
        if (getNumConfig() == null) {
            return null;
        }
        for (GiftNumberConfig config : getNumConfig()) {
            if (config.num == giftNumber) {
                if (AppSettingConfig.isLowPerformance() && config.anim != null && config.anim.animType == 3) {
                    config.anim.animType = 1;
                }
                return config;
            }
        }
        return null;
    }

    public int getOriginalCost() {
        return getGoodInfoModel().getPriceInfoModel().num;
    }

    public String getUnit() {
        return getInfo().getUnit();
    }

    public int getWishMessageSwitch() {
        return getInfo().getWishMessageSwitch();
    }

    public boolean isInDiscount(long actualTimeInSeconds) {
        return getGoodInfoModel().getDiscount_start() <= actualTimeInSeconds && getGoodInfoModel().getDiscount_end() >= actualTimeInSeconds;
    }

    public boolean isPrivilegeGift() {
        return getInfo().is_privilege_gift;
    }

    public boolean canBeDisplayed() {
        return getGoodInfoModel().canShowInStore();
    }

    /**
     * Non-privilege gifts are never hidden; a privilege gift is hidden exactly when CharmExpConfig
     * reports the privilege disabled for the given level and exp.
     */
    public boolean privilegeGiftNeedHide(int lv, int privilegeModelexp) {
        if (!isPrivilegeGift()) {
            return false;
        }
        boolean privilegeModelEnable = CharmExpConfig.isPrivilegeEnabled(lv, privilegeModelexp);
        return !privilegeModelEnable;
    }

    public void setName(String name) {
        getGoodInfoModel().setName(name);
    }

    /**
     * Source 2 picks the world list; every other value, unknown ones included, falls back to the
     * regular list.
     */
    public List<Integer> getNumberList(int giftSource) {
        if (giftSource == 2) {
            return getWorldNumList();
        } else {
            return getNumList();
        }
    }

    /**
     * 世界广播的礼物数量配置
     */
    public List<Integer> getWorldNumList() {
        return getInfo().getWorldNumList();
    }

    public List<Integer> getNumList() {
        return getInfo().getNumList();
    }

    public List<GiftNumberConfig> getNumConfig() {
        return getInfo().getNumConfig();
    }

    public boolean isRocketGift() {
        return getId() == 30186 || getId() == 30187;
    }

    public String getPictureWallPreviewImgUrl() {
        if (getInfo() != null && getInfo().photo_wall_config != null) {
            return getInfo().photo_wall_config.effect_img;
        }
        return "";
    }

    /**
     * Requires open == 1 and the device time in seconds within the inclusive start-to-end window;
     * missing info or photo-wall config gives false.
     */
    public boolean canShowPictureWallPreviewIcon() {
        if (getInfo() != null && getInfo().photo_wall_config != null) {
            boolean open = getInfo().photo_wall_config.open == 1;
            long currentTime = System.currentTimeMillis() / 1000;
            long startTime = getInfo().photo_wall_config.start_time;
            long endTime = getInfo().photo_wall_config.end_time;
            return open && currentTime >= startTime && currentTime <= endTime;
        }
        return false;
    }
}
