/*
 * Describes a recharge pack as Gson reads it from JSON: goods, pack type, limits, display window,
 * prices and rewards. The time checks compare showStart and showEnd in seconds against
 * ServerTimeHelper's corrected time divided by 1000. getTargetAppleInfo looks up goodsId in the
 * goods list of ConfigManager's order config. The bought flag is set and read through setBought
 * and isBought.
 */
package com.talvavia.snake.model.entity.article.reward;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class ReChargePackV2Info {

    @SerializedName("goods_id")
    public int goodsId;

    @SerializedName("pack_id")
    public int packId;

    @SerializedName("pack_type")
    public int packType;

    @SerializedName("title")
    public String title;

    @SerializedName("bg_imgurl")
    public String bgImgUrl;

    @SerializedName("tips_imgurl")
    public String tipsImgUrl;

    @SerializedName("buy_limitation")
    public int buyLimitation;

    @SerializedName("buy_limit")
    public int buyLimit;

    @SerializedName("popup_limitation")
    public int popupLimitation;

    @SerializedName("popup_limit")
    public int popupLimit;

    @SerializedName("show_start")
    public long showStart;

    @SerializedName("show_end")
    public long showEnd;

    /**
     * These start as empty lists, so an object built without these keys gives empty lists rather
     * than null.
     */
    @SerializedName("price_info")
    public List<PriceInfo> priceInfoList = new ArrayList<>();
    @SerializedName("reward")
    public List<RewardInfo> rewardInfoList = new ArrayList<>();
    @SerializedName("reward_preview")
    public List<String> preViewRewardImgList = new ArrayList<>();

    @SerializedName("btn_imgurl")
    public String btnImgUrl;


    @SerializedName("icon_imgurl")
    public String iconImgUrl;

    private boolean isBought = false;

    /**
     * 返回倒计时的时间
     */
    public long getCountdownTime(){
        // Dividing by 1000 puts the corrected time in the same seconds unit as showEnd, and
        // Math.max clamps a past end to 0: with showEnd 1000 and now 1200 the result is 0, not
        // -200.
        long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
        return Math.max(0, showEnd - currentTime);
    }

    public AppleInfo getTargetAppleInfo() {
        // Returns the first config entry whose goods_id equals goodsId, or null when the list is
        // null, empty or has no match.
        ArrayList<AppleInfo> allappleInfos = ConfigManager.getInstance().getmConfig().orderConfig.allappleInfos;
        if (allappleInfos != null && allappleInfos.size() > 0) {
            for (AppleInfo appleInfo : allappleInfos) {
                if (appleInfo.goods_id == goodsId) {
                    return appleInfo;
                }
            }
        }
        return null;
    }

    /**
     * 是否在展示时间内
     */
    public boolean isShowTime() {
        long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
        // Both bounds are inclusive: with showStart 100 and showEnd 200, the times 100 and 200
        // both count as inside the window.
        if (currentTime >= showStart && currentTime <= showEnd) {
            return true;
        }
        return false;
    }


    public boolean isBought() {
        return isBought;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    public static class PriceInfo {
        @SerializedName("type")
        public int type;

        @SerializedName("num")
        public int num;

        @SerializedName("discount")
        public int discount;

    }

}
