/*
 * Process-wide singleton holding the recharge reward state that decides which reward entry icons
 * and red dots are shown. getServerConfig requests the charge-reward config; on success it
 * preloads the images of whatever first-charge, RMB, life-pack and relive-pack data is set, posts
 * RefreshRewardTipsViewEvent and runs the optional action. Three fields are kept in step by paired
 * setters: firstChargeState, hasFirstCharge and isFirstChargeRewardReceived. The shouldShow*
 * checks read them together with the config objects. The class also claims first-charge rewards,
 * stores trial-skin data in preferences and reports whether a given reward type's data is missing.
 */
package com.talvavia.snake.model.manager.article;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.ad.SkinTrialMsg;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.entity.article.reward.RMBRewardInfo;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo3;
import com.talvavia.snake.model.entity.article.reward.monthcharge.MonthChargeModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshRewardTipsViewEvent;
import com.talvavia.snake.net.http.api.GetChargeRewardConfigApi;
import com.talvavia.snake.net.http.api.GetFirstChargeRewardApi;
import com.talvavia.snake.net.http.api.GetTrialSkinMsgApi;
import com.talvavia.snake.net.http.handler.FirstChargeRewardHandler;
import com.talvavia.snake.net.http.handler.GetChargeRewardConfigHandler;
import com.talvavia.snake.net.http.handler.SkinTrialMsgHandler;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RewardConfigManager {
    private FirstChargeBaseModel firstChargeRewardBaseInfo;//首充数据
    /**
     * Advanced by the boolean setters but only set directly through setHasFirstCharge(int);
     * setFirstChargeRewardReceived(int) does not touch it.
     */
    private int firstChargeState = 0;//0=未充值 1=已充值  2=领取过奖励
    private boolean hasFirstCharge = false;//是否有过首次充值

    private MonthChargeModel monthChargeModel;//月卡数据

    private boolean isFirstChargeRewardReceived = false;//首充是否领取了奖励
    private boolean isRMBRewardBought = false;//RMB礼包是否购买
    private LifePackInfo lifePackInfo;
    private ArrayList<RelivePackInfo> lifeRelivePackInfos = new ArrayList<>();
    private RMBRewardInfo rmbRewardInfo;

    private static class SingleHolder {
        static final RewardConfigManager INSTANCE = new RewardConfigManager();
    }

    public static RewardConfigManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public FirstChargeBaseModel getFirstChargeRewardBaseInfo() {
        return firstChargeRewardBaseInfo;
    }

    public void setFirstChargeRewardBaseInfo(FirstChargeBaseModel firstChargeRewardBaseInfo) {
        this.firstChargeRewardBaseInfo = firstChargeRewardBaseInfo;
    }

    public int getFirstChargeState() {
        return firstChargeState;
    }

    /**
     * Maps a state code to the received flag. Only 2 yields true; 0, 1 and any other value yield
     * false, because of the reset on the first line.
     */
    public void setFirstChargeRewardReceived(int state) {
        isFirstChargeRewardReceived = false;
        if (state == 1) {
            isFirstChargeRewardReceived = false;
        } else if (state == 2) {
            isFirstChargeRewardReceived = true;
        }
    }

    /**
     * Passing true also moves firstChargeState to 2. Passing false leaves firstChargeState as it
     * was, so it can still read 2.
     */
    public void setFirstChargeRewardReceived(boolean firstChargeRewardReceived) {
        isFirstChargeRewardReceived = firstChargeRewardReceived;
        if (firstChargeRewardReceived) {
            this.firstChargeState = 2;
        }
    }

    /**
     * Any nonzero state, including 2 or a negative value, counts as charged.
     */
    public void setHasFirstCharge(int firstChargeState) {
        this.firstChargeState = firstChargeState;
        if (firstChargeState == 0) {
            hasFirstCharge = false;
        } else {
            hasFirstCharge = true;
        }
    }

    public void setHasFirstCharge(boolean hasFirstCharge) {
        this.hasFirstCharge = hasFirstCharge;
        // Raises the state from 0 to 1 but never lowers a 2. Passing false leaves firstChargeState
        // unchanged.
        if (hasFirstCharge && firstChargeState < 1) {
            firstChargeState = 1;
        }
    }

    public boolean hasFirstCharged() {
        return hasFirstCharge;
    }

    public boolean isFirstChargeRewardReceived() {
        return isFirstChargeRewardReceived;
    }

    public boolean isRMBRewardBought() {
        return isRMBRewardBought;
    }

    /**
     * Any nonzero state counts as bought.
     */
    public void setRMBRewardBought(int state) {
        if (state == 0) {
            isRMBRewardBought = false;
        } else {
            isRMBRewardBought = true;
        }
    }

    public void setRMBRewardBought(boolean rmbRewardBought) {
        isRMBRewardBought = rmbRewardBought;
    }

    public LifePackInfo getLifePackInfo() {
        return lifePackInfo;
    }

    public void setLifeRelivePackInfo(ArrayList<RelivePackInfo> lifeRelivePackInfo) {
        // A null argument keeps the previous packs rather than clearing them.
        if (lifeRelivePackInfo != null) {
            // The passed list's elements are copied into this manager's own list, so later adds or
            // removes on the caller's list do not change it.
            this.lifeRelivePackInfos.clear();
            this.lifeRelivePackInfos.addAll(lifeRelivePackInfo);
        }
    }

    public void setLifePackInfo(LifePackInfo lifePackInfo) {
        this.lifePackInfo = lifePackInfo;
    }

    public boolean isLifePackValid() {
        // State 0 means valid; any other state, or no pack at all, is invalid.
        return lifePackInfo != null && lifePackInfo.state == 0;
    }

    public void setLifePackValid(boolean flag) {
        // Writes into the shared LifePackInfo object itself, so every holder of that reference
        // sees the change; it does nothing when no pack is set.
        if (lifePackInfo != null) {
            lifePackInfo.state = flag ? 0 : 1;
        }
    }

    /**
     * Matches on pack_id and returns the first match, or null when none matches.
     */
    public RelivePackInfo getLifeRelivePackInfoByPackId(int pack_id){
        for (RelivePackInfo relivePackInfo : lifeRelivePackInfos) {
            if(relivePackInfo.pack_id == pack_id){
                return relivePackInfo;
            }
        }
        return null;
    }
    /**
     * Matches on goods_id, not pack_id, and removes only the first match. The removal happens
     * after the loop so the list is not changed while it is being iterated.
     */
    public void removeLifeRelivePackInfoById(int goodsId){
        RelivePackInfo removeInfo = null;
        for (RelivePackInfo relivePackInfo : lifeRelivePackInfos) {
            if(relivePackInfo.goods_id == goodsId){
                removeInfo = relivePackInfo;
                break;
            }
        }
        if(removeInfo != null){
            lifeRelivePackInfos.remove(removeInfo);
        }
    }

    public RMBRewardInfo getRmbRewardInfo() {
        return rmbRewardInfo;
    }

    public void setRmbRewardInfo(RMBRewardInfo rmbRewardInfo) {
        this.rmbRewardInfo = rmbRewardInfo;
    }

    public MonthChargeModel getMonthChargeModel() {
        return monthChargeModel;
    }

    public void setMonthChargeModel(MonthChargeModel monthChargeModel) {
        this.monthChargeModel = monthChargeModel;
    }

    /**
     * 刷新配置上的充值等级状态数据，不会请求网络，仅修改本地的数据
     */
    public void check2RefreshChargeLvState(int chargeLv) {
        // Only the FirstChargeRewardInfo3 config has tiers; other configs are left untouched.
        if (firstChargeRewardBaseInfo instanceof FirstChargeRewardInfo3) {
            FirstChargeRewardInfo3 firstChargeRewardBaseInfo3 = (FirstChargeRewardInfo3) firstChargeRewardBaseInfo;
            //6元刷新
            if (chargeLv >= 6 && firstChargeRewardBaseInfo3.rewardList3.get(0).state == 0) {
                firstChargeRewardBaseInfo3.rewardList3.get(0).state = 1;
            }
            //30元刷新
            if (chargeLv >= 30 && firstChargeRewardBaseInfo3.rewardList3.get(1).state == 0) {
                firstChargeRewardBaseInfo3.rewardList3.get(1).state = 1;
            }
        }
    }

    public boolean shouldShowFirstChargeIcon() {
        // No config means no entry icon, whatever the charge flags say.
        if (firstChargeRewardBaseInfo == null) {
            return false;
        }
        if (firstChargeRewardBaseInfo instanceof FirstChargeRewardInfo3) {
            FirstChargeRewardInfo3 rewardInfo3 = (FirstChargeRewardInfo3) firstChargeRewardBaseInfo;
            //只要满足执行充值等级有一个没有充值，就一直显示入口
            return !rewardInfo3.hasChargeAllLevel();
        } else {
            // For a config without tiers, the icon shows only until the first charge is recorded.
            return !hasFirstCharge;
        }
    }

    /**
     * Red dot rule: for the tiered config it asks whether any reward is waiting to be claimed;
     * otherwise it requires a recorded charge whose reward has not yet been received.
     */
    public boolean shouldShowFirstChargeIconWithReddot() {
        if (firstChargeRewardBaseInfo == null) {
            return false;
        }
        if (firstChargeRewardBaseInfo instanceof FirstChargeRewardInfo3) {
            FirstChargeRewardInfo3 rewardInfo3 = (FirstChargeRewardInfo3) firstChargeRewardBaseInfo;
            return rewardInfo3.hasReward2Receive();
        } else {
            return hasFirstCharge && !isFirstChargeRewardReceived;
        }
    }

    public boolean shouldShowRMBRewardIcon() {
        // The icon shows only when RMB reward data exists and the reward has not been bought.
        if (rmbRewardInfo != null) {
            return !isRMBRewardBought;
        }
        return false;
    }

    public void getServerConfig() {
        getServerConfig(null);
    }

    public void getServerConfig(Runnable successAction) {
        // The handler decides what the response fills in; the success branch below only reads
        // whatever fields are set at that moment.
        GetChargeRewardConfigApi.getChargeRewardConfig(new GetChargeRewardConfigHandler.Callback() {
            @Override
            public void onSuccess() {
                // Preloading comes before the refresh event, so views redrawn by the event can
                // find the images already requested.
                handleImgPreDownload();
                EventBus.getDefault().post(new RefreshRewardTipsViewEvent());

                if (successAction != null) {
                    successAction.run();
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the message is only shown to the user; successAction does not run and
                // no event is posted.
                ToastUtil.show(msg);
            }
        });
    }

    //图片预下载功能
    private void handleImgPreDownload() {
        // Each URL is preloaded only when its owner object exists and the URL is non-empty, so
        // partial configs are handled piece by piece.
        if (firstChargeRewardBaseInfo != null && !TextUtils.isEmpty(firstChargeRewardBaseInfo.bg_imgurl)) {
            ImageLoaderUtil.preload(firstChargeRewardBaseInfo.bg_imgurl);
        }
        if (firstChargeRewardBaseInfo != null && !TextUtils.isEmpty(firstChargeRewardBaseInfo.gif_imgurl)) {
            ImageLoaderUtil.preload(firstChargeRewardBaseInfo.gif_imgurl);
        }
        if (firstChargeRewardBaseInfo != null && !TextUtils.isEmpty(firstChargeRewardBaseInfo.tipsImgUrl)) {
            ImageLoaderUtil.preload(firstChargeRewardBaseInfo.tipsImgUrl);
        }
        if (rmbRewardInfo != null && !TextUtils.isEmpty(rmbRewardInfo.bg_imgurl)) {
            ImageLoaderUtil.preload(rmbRewardInfo.bg_imgurl);
        }
        if(rmbRewardInfo != null && !TextUtils.isEmpty(rmbRewardInfo.gif_imgurl)){
            ImageLoaderUtil.preload(rmbRewardInfo.gif_imgurl);
        }
        if(rmbRewardInfo != null && !TextUtils.isEmpty(rmbRewardInfo.tipsImgUrl)){
            ImageLoaderUtil.preload(rmbRewardInfo.tipsImgUrl);
        }
        if(lifePackInfo != null && !TextUtils.isEmpty(lifePackInfo.tips_imgurl)){
            ImageLoaderUtil.preload(lifePackInfo.tips_imgurl);
        }
        if(lifePackInfo != null && !TextUtils.isEmpty(lifePackInfo.bg_imgurl)){
            ImageLoaderUtil.preload(lifePackInfo.bg_imgurl);
        }
        if(lifePackInfo != null && !TextUtils.isEmpty(lifePackInfo.gif_imgurl)){
            ImageLoaderUtil.preload(lifePackInfo.gif_imgurl);
        }
        // Null entries in the relive list are skipped rather than dereferenced.
        for (RelivePackInfo relivePackInfo : lifeRelivePackInfos) {
            if(relivePackInfo != null && !TextUtils.isEmpty(relivePackInfo.bg_imgurl)){
                ImageLoaderUtil.preload(relivePackInfo.bg_imgurl);
            }
            if(relivePackInfo != null && !TextUtils.isEmpty(relivePackInfo.gif_imgurl)){
                ImageLoaderUtil.preload(relivePackInfo.gif_imgurl);
            }
        }
    }

    /**
     * callback must not be null, since both branches call it.
     */
    public void receiveFirstChargeReward(int goodId, int resourceId, int lv, final Callback callback) {
        GetFirstChargeRewardApi.getFirstChargeReward(goodId, resourceId, lv, new FirstChargeRewardHandler.Callback() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfos) {
                callback.onSuccess(rewardInfos);
            }

            @Override
            public void onFail(String msg) {
                // The failure message is shown here, and the callback's onFail receives none.
                ToastUtil.show(msg);
                callback.onFail();
            }
        });
    }

    public void getTrialSkinMsg() {
        GetTrialSkinMsgApi.getTrialSkinMsg(new SkinTrialMsgHandler.Callback() {
            @Override
            public void onSuccess(List<SkinTrialMsg> skinTrialMsgs) {
                LogUtils.e("dev", "getTrialSkinMsg onSuccess: skinTrialMsgs = " + skinTrialMsgs);
                // An empty or missing list clears both stored keys, so stale trial skins do not
                // linger.
                if (skinTrialMsgs == null || skinTrialMsgs.isEmpty()) {
                    PrefUtil.getInstance().clear("trial_skin_id");
                    PrefUtil.getInstance().clear("trial_skin_use_time");
                    return;
                }

                StringBuilder skinId = new StringBuilder();
                StringBuilder useTime = new StringBuilder();
                // Both strings are joined with ":" in the same order, so the i-th ids and times
                // pair up. For messages (skinId 5, useTime 60) and (7, 120), it stores "5:7" and
                // "60:120", with no trailing separator.
                for (int i = 0; i < skinTrialMsgs.size(); i++) {
                    skinId.append(skinTrialMsgs.get(i).skinId);
                    useTime.append(skinTrialMsgs.get(i).useTime);

                    if (i != skinTrialMsgs.size() - 1) {
                        skinId.append(":");
                        useTime.append(":");
                    }

                }
                PrefUtil.getInstance().setString("trial_skin_id", skinId.toString());
                PrefUtil.getInstance().setString("trial_skin_use_time", useTime.toString());
                LogUtils.e("dev", "getTrialSkinMsg skinId: " + skinId.toString() + " useTime: " + useTime.toString());
            }

            @Override
            public void onFail(String msg) {
                // A failure only logs, so previously stored trial-skin values stay in preferences.
                LogUtils.e("dev", "getTrialSkinMsg onFail: " + msg);
            }
        });
    }

    /**
     * Same as getServerConfig() with no success action; the view refresh comes from the event
     * posted on success.
     */
    public void refreshConfigAndView() {
        getServerConfig();
    }

    /**
     * Codes 1, 2 and 3 select the first-charge, RMB and life-pack data. Any other code reports
     * true, as if the data were missing.
     */
    public boolean dataIsNull(int rewardType) {
        if (rewardType == 1) {
            return firstChargeRewardBaseInfo == null;
        } else if (rewardType == 2) {
            return rmbRewardInfo == null;
        } else if (rewardType == 3) {
            return lifePackInfo == null;
        }
        return true;
    }

    public interface Callback {
        void onSuccess(ArrayList<RewardInfo> rewardInfos);

        void onFail();
    }
}
