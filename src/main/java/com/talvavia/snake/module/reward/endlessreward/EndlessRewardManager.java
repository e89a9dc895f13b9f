/*
 * Runs the endless-mode reward track. It claims a task's reward from the server, turns returned
 * rewards into what is saved and shown, and decides whether the entrance and the auto-popup appear
 * and which progress segments to draw. getRewardFromServer sends the request and then, on the main
 * thread, marks the task claimed, posts a RefreshRewardEvent, updates diamonds and runs the reward
 * list through getRealRewardList and setCurrencyRewardImgUrl before saving and showing it. The
 * instance methods read the endless reward config from ActivityConfig and compare lengths using
 * both mInfo.len and len minus add_len. The class is a single shared instance, created lazily.
 */
package com.talvavia.snake.module.reward.endlessreward;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.EndlessRewardProgress;
import com.talvavia.snake.module.reward.endlessreward.eventbus.RefreshRewardEvent;
import com.talvavia.snake.module.reward.endlessreward.net.EndlessRewardApi;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 无尽奖励业务管理类
 */
public class EndlessRewardManager {

    /**
     * Builds the list to save and show. An owned skin (type 3) or kill style (type 5) with no use
     * time, passing isMyKAppearanceArticle and having a convert list, is replaced by its currency
     * items; so is any other reward with a convert list. Null input gives an empty list.
     */
    private static List<RewardInfo> getRealRewardList(List<RewardInfo> originRewards) {
        List<RewardInfo> realRewards = new ArrayList<>();
        if (originRewards == null) {
            return realRewards;
        }

        for (RewardInfo rewardInfo : originRewards) {
            // Collects what this one reward becomes: either the reward itself or its convert
            // items.
            List<RewardInfo> rewardInfos = new ArrayList<>();
            // 皮肤分解
            if (rewardInfo.type == 3) {
                // An unowned skin, or one that fails the checks, adds nothing here and is handled
                // by the step after the branches.
                if (MySkinManager.getInstance().getDataById(rewardInfo.skinId) != null) {
                    // 已拥有该皮肤，满足条件时转化为货币
                    if (rewardInfo.getUseTimeNumber() <= 0
                            && MySkinManager.getInstance().isMyKAppearanceArticle(rewardInfo.skinId)
                            && !CollectionUtil.isEmpty(rewardInfo.getConvert())) {
                        rewardInfos.addAll(setCurrencyRewardImgUrl(rewardInfo.getConvert()));
                    }
                }
            }
            // 击杀特效分解
            else if (rewardInfo.type == 5) {
                if (MyKillStyleManager.getInstance().getDataById(rewardInfo.skinId) != null) {
                    // 已拥有该击杀特效，满足条件时转化为货币
                    if (rewardInfo.getUseTimeNumber() <= 0
                            && MyKillStyleManager.getInstance().isMyKAppearanceArticle(rewardInfo.skinId)
                            && !CollectionUtil.isEmpty(rewardInfo.getConvert())) {
                        rewardInfos.addAll(setCurrencyRewardImgUrl(rewardInfo.getConvert()));
                    }
                }
            }

            // 本身发的奖励不可分解——加入
            if (CollectionUtil.isEmpty(rewardInfo.getConvert())) {
                rewardInfos.add(rewardInfo);
            } else if (rewardInfos.isEmpty()) {
                // A reward with a convert list that was not converted above is replaced by its
                // convert items.
                rewardInfos.addAll(setCurrencyRewardImgUrl(rewardInfo.getConvert()));
            }
            realRewards.addAll(rewardInfos);
        }
        return realRewards;
    }

    /**
     * 向服务端领取某个任务的奖励，钻石数大于 0 时花钻领取
     */
    public static Observable<Boolean> getRewardFromServer(Context context, EndlessRewardInfo endlessRewardData, EndlessRewardInfo.TaskInfo taskInfo, int mDiamondNum) {
        int taskId = taskInfo.id;
        // act_id comes from the current endless reward config, and id is the task being claimed.
        HttpRqBody body = HttpRqBody.create()
                .put("act_id", ActivityConfig.getConfig().endlessRewardConfig.act_id)
                .put("id", taskId);
        // diamond is sent only for a paid claim; zero or a negative count makes a normal claim.
        if (mDiamondNum > 0) {
            body.put("diamond", mDiamondNum);
        }
        // The request runs on MiddleIOScheduler. The error toast and the map step run on the main
        // thread, so the UI and EventBus work below happen there.
        return NetAssemblyExt.getApi(EndlessRewardApi.class)
                .getEndlessReward(body.build())
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // The error still reaches the subscriber after the toast, and the local task
                    // state is left unchanged.
                    ToastUtil.show(throwable.getMessage());
                })
                .map(tHttpResult -> {
                    // 修改本地的数据
                    taskInfo.state = 1;
                    // taskInfo.state was set to 1 (claimed) just before this. The shared
                    // endlessRewardData is updated in place and broadcast before the response body
                    // is read.
                    endlessRewardData.refreshTaskInfo(taskInfo);
                    // 刷新发送刷新通知
                    EventBus.getDefault().post(new RefreshRewardEvent(endlessRewardData, taskInfo));
                    // Gson's getAsJsonObject throws if data is not an object; that error reaches
                    // the subscriber after the task was already marked claimed.
                    JsonObject jsonObject = tHttpResult.getData().getAsJsonObject();
                    // 花钻解锁后，应该刷新钻石数
                    if (mDiamondNum > 0 && jsonObject.has("remain_diamond")) {
                        // For a paid claim, the stored diamond count is replaced by the server's
                        // remain_diamond.
                        LoginHelper.setDiamond(jsonObject.get("remain_diamond").getAsInt());
                    }

                    // 奖励的展示
                    if (jsonObject.has("reward_list")) {
                        // The anonymous TypeToken keeps the generic List<RewardInfo> type so Gson
                        // builds RewardInfo items.
                        List<RewardInfo> realRewardList = GsonExt.get().fromJson(jsonObject.get("reward_list"), new TypeToken<List<RewardInfo>>() {
                        }.getType());

                        // 特殊奖励的转化判断：皮肤、击杀特效转货币
                        List<RewardInfo> rewards = getRealRewardList(realRewardList);
                        if (CollectionUtil.isEmpty(rewards)) {
                            // With nothing to save or show, the claim still counts as a success.
                            return true;
                        }
                        ICommAssembly iCommAssembly = AssemblyServer.get(ICommAssembly.class);
                        // Saving uses the converted rewards, while both display paths below take
                        // the server's list as parsed.
                        iCommAssembly.savePromotionReward(rewards, false);
                        RewardInfo reward = rewards.get(0);
                        // The first converted item picks the display. A skin or kill style that
                        // was turned into currency is no longer type 3 or 5, so it goes to the
                        // general reward view.
                        if (reward.type != 3 && reward.type != 5) {
                            iCommAssembly.showGeneralReward(context, realRewardList, false, null);
                        } else {
                            // Read before saveShow stores the new list, so showValuableWholeView
                            // gets the value from before this reward.
                            int lastDiamondNum = LoginHelper.getShow();
                            iCommAssembly.saveShow(realRewardList);
                            iCommAssembly.showValuableWholeView(context, reward.type, reward.skinId,
                                    reward.num, reward.name, reward.use_time, lastDiamondNum, false,
                                    null, 2);
                        }
                    }

                    return true;
                });
    }

    /**
     * Fills imgUrl and name on each convert item from the Currency matched through
     * convert2CurrencyType; an item with no matching Currency keeps its own values. The items are
     * changed in place and the same objects go into the new list, so the source reward's convert
     * list also holds the new fields.
     */
    private static List<RewardInfo> setCurrencyRewardImgUrl(List<RewardInfo> protoConvert) {
        List<RewardInfo> res = new ArrayList<>();
        if (CollectionUtil.isEmpty(protoConvert)) {
            return res;
        }
        for (RewardInfo reward : protoConvert) {
            int currencyType = RewardInfo.convert2CurrencyType(reward.type, reward.skinId);
            Currency currencyWithType = CurrencyManager.getCurrencyWithType(currencyType);
            if (currencyWithType != null) {
                reward.imgUrl = currencyWithType.getThumbnailOrImgUrl();
                reward.name = currencyWithType.getName();
            }
            res.add(reward);
        }
        return res;
    }

    /**
     * 判断 无尽奖励的展示入口 是否展示: 展示无广告化服之外的
     */
    public boolean checkDisplayEntrance(EndlessRewardInfo mInfo) {
        EndlessRewardConfig config = ActivityConfig.getConfig().endlessRewardConfig;
        // No config, or an invalid one, hides the entrance.
        if (config == null || !config.isValid()) {
            return false;
        }
        // Missing data or a finished track also hides it.
        if (mInfo == null || mInfo.isFinish()) {
            return false;
        }
        IAdAssembly adProvider = AssemblyServer.get(IAdAssembly.class);
        // Otherwise the entrance shows, except on channels where IAdAssembly reports no ads.
        return !adProvider.isNoAdChannel();
    }

    /**
     * 判断无尽模式奖励是否需要进行自动展示: 跨天后展示，当天长度没有变化则不弹框
     */
    public boolean checkIsNeedAutoShow(EndlessRewardInfo mInfo) {
        if (!checkDisplayEntrance(mInfo)) {
            return false;
        }
        // 跨天后的逻辑刷新判断
        long lastDisplayTime = EndlessRewardPreUtil.getInstance().getLastDisplayTime();
        // Any last display time that TimeUtil.IsToday rejects makes this return true at once.
        if (!TimeUtil.IsToday(lastDisplayTime)) {
            return true;
        } else {  // 今天的话
            // On the same day, a stored length equal to mInfo.len (which includes add_len) means
            // there is nothing new, so no popup.
            if (EndlessRewardPreUtil.getInstance().equalsLastLength(mInfo.len)) {
                return false;
            }
        }

        // 长度有所增长
        EndlessRewardConfig config = ActivityConfig.getConfig().endlessRewardConfig;
        if (!config.isValid()) {
            return false;
        }
        // 查看新添加的长度是否解锁了皮肤奖励
        for (EndlessRewardConfig.EndlessReward endlessReward : config.endlessRewardList) {
            // A node counts as newly reached when len has passed its unlock_length but len minus
            // add_len had not. For example len 120 with add_len 30 reaches nodes whose
            // unlock_length is 91 to 120.
            if (mInfo.len >= endlessReward.unlock_length && (mInfo.len - mInfo.add_len) < endlessReward.unlock_length) {
                // 新添加的长度存在特殊奖励
                if (endlessReward.rewardInfo.type == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 找到最后一个未领取的重要奖励节点
     * @param isRealLength true 真实的长度  false 始终累加的长度
     */
    public EndlessRewardConfig.EndlessReward findLastImportantReward(boolean isRealLength, EndlessRewardInfo mInfo) {
        EndlessRewardConfig config = ActivityConfig.getConfig().endlessRewardConfig;
        if (!config.isValid()) {
            return null;
        }
        // With isRealLength the added length is taken off; for example len 120 and add_len 30
        // compare as 90.
        long targetLen = mInfo.len;
        if (isRealLength) {
            targetLen -= mInfo.add_len;
        }
        List<EndlessRewardConfig.EndlessReward> endlessRewardList = config.endlessRewardList;
        // Scans from the end of the list and returns the first important node that targetLen
        // reaches and whose task state is 0. If the list is in ascending unlock_length, that is
        // the furthest such node.
        for (int i = endlessRewardList.size() - 1; i >= 0; i--) {
            EndlessRewardConfig.EndlessReward endlessReward = endlessRewardList.get(i);
            // 奖励状态未领取
            if (targetLen >= endlessReward.unlock_length
                    && endlessReward.important == 1
                    && mInfo.getTaskInfoById(endlessReward.id).state == 0) {
                return endlessReward;
            }
        }
        return null;
    }

    /**
     * 获取无尽的奖励进度: 以重要奖励节点划分区间
     */
    public List<EndlessRewardProgress> getRewardProgress(EndlessRewardInfo mInfo) {
        List<EndlessRewardProgress> endlessRewardProgressList = new ArrayList<>();
        EndlessRewardConfig config = ActivityConfig.getConfig().endlessRewardConfig;
        // A list with one node or fewer gives no segments.
        if (!config.isValid() || config.endlessRewardList.size() <= 1) {
            return endlessRewardProgressList;
        }

        // 当前长度，以及不包括累加长度的真实长度
        long currentLen = mInfo.len;
        // The difference between these two lengths is the add_len stretch, which picks out nodes
        // passed only in the latest gain.
        long realLen = mInfo.len - mInfo.add_len;
        List<Integer> rewardedIdList = new ArrayList<>();
        List<EndlessRewardConfig.EndlessReward> importantRewardList = new ArrayList<>();
        // 找出需要展示进度的节点
        int lastNeedRewardId = -1;
        for (int i = 0; i < config.endlessRewardList.size(); i++) {
            EndlessRewardConfig.EndlessReward endlessReward = config.endlessRewardList.get(i);
            if (endlessReward.important == 1) {
                importantRewardList.add(endlessReward);
                // 真实长度未达，累计累加长度后 已达的需要领取的奖励
                if (realLen < endlessReward.unlock_length && currentLen >= endlessReward.unlock_length) {
                    rewardedIdList.add(endlessReward.id);
                }
                // 第一个长度不足的节点，或最后一个节点
                if (i == config.endlessRewardList.size() - 1 || currentLen < endlessReward.unlock_length) {
                    // Only the first node that matches is kept as the target.
                    if (lastNeedRewardId == -1) {
                        // When the last list entry is reached and even realLen passes it, the
                        // target becomes the furthest unclaimed important node by full len. If
                        // findLastImportantReward finds none, it is that last node.
                        if (i == config.endlessRewardList.size() - 1 && realLen >= endlessReward.unlock_length) {
                            EndlessRewardConfig.EndlessReward lastReward = findLastImportantReward(false, mInfo);
                            lastNeedRewardId = lastReward == null ? endlessReward.id : lastReward.id;
                        } else {
                            lastNeedRewardId = endlessReward.id;
                        }
                    }
                }
            }
        }

        // Adds the target unless it is already among the newly crossed nodes, so each id gives one
        // segment.
        if (lastNeedRewardId != -1 && !rewardedIdList.contains(lastNeedRewardId)) {
            rewardedIdList.add(lastNeedRewardId);
        }
        // 进行展示
        for (int id : rewardedIdList) {
            for (int i = 0; i < importantRewardList.size(); i++) {
                if (importantRewardList.get(i).id == id) {
                    EndlessRewardProgress progress = new EndlessRewardProgress();
                    // Each segment runs from the previous important node's unlock_length (0 for
                    // the first) to this node's. For example, important nodes at 50, 100 and 200
                    // with the 100 node's id give the segment 50 to 100.
                    progress.startProgress = (i == 0) ? 0 : importantRewardList.get(i - 1).unlock_length;
                    progress.endProgress = importantRewardList.get(i).unlock_length;
                    progress.nextSkinRewardInfo = Collections.singletonList(importantRewardList.get(i).rewardInfo);

                    endlessRewardProgressList.add(progress);
                }
            }
        }
        return endlessRewardProgressList;
    }

    // 单例
    private EndlessRewardManager() {

    }

    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is built once,
         * at that point.
         */
        private static final EndlessRewardManager singleInstance = new EndlessRewardManager();
    }

    public static EndlessRewardManager getInstance() {
        return EndlessRewardManager.InstanceHolder.singleInstance;
    }

}
