/*
 * Decides, from server progress items and per-activity reward config, whether the new-player
 * reward entrance shows or pops up by itself, what state a day's rewards are in, and which
 * progress segments the endless reward bar draws. Config comes from ConfigManager for the entrance
 * check and from MeetupABManager everywhere else. Progress is a length: info.len is the current
 * value and info.add_len the latest gain, so len - add_len is the value before that gain, and
 * rewards are crossed when that earlier value is below unlock_length and len is not. Task state 0
 * counts as unlocked but unclaimed; getRewardFromServer sets state 1 after a successful claim,
 * then converts and shows the returned rewards.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.activity.NewMeetupConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.EndlessRewardProgress;
import com.talvavia.snake.module.reward.newplayerreward.net.NewMeetupApi;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class NewPlayerRewardUtil {
    //普通状态
    public static final int STATE_NORMAL = 0;
    //当前天已经全部领取
    public static final int STATE_ALREADY_ALL_GET = 1;
    //当前天有奖励没领取
    public static final int STATE_HAS_REWARD_NOT_GET = 2;
    //未解锁
    public static final int STATE_LOCKED = 3;
    // 已有奖励被领取
    public static final int STATE_HAS_REWARD_ALREADY_GET = 4;

    public static int sBuffIconState = 0;

    /**
     * Ten string resources named one to ten, indexed by number minus one; getDayCnDesc joins them
     * to build larger numbers.
     */
    private static final int[] TITLE_INDEX_RES = {R.string.one, R.string.two, R.string.three, R.string.four,
            R.string.five, R.string.six, R.string.seven, R.string.eight, R.string.nine, R.string.ten};

    /**
     * @return 是否显示入口
     */
    public static boolean checkIsDisplayEntrance(List<NewMeetupInfoItem> infos) {
        // The entrance is hidden for a null or empty list, or when the ad assembly reports a no-ad
        // channel.
        if (infos == null || infos.size() == 0 || AssemblyServer.get(IAdAssembly.class).isNoAdChannel())
            return false;
        // If every item's progress is finished there is nothing left to show.
        boolean isAllFinish = true;
        for (NewMeetupInfoItem info : infos) {
            if (!info.progress.isFinish()) {
                isAllFinish = false;
                break;
            }
        }
        if (isAllFinish)
            return false;
        NewMeetupConfig config = ConfigManager.getInstance().getmConfig().activityConfig.newMeetupConfigV3;
        List<NewMeetupConfig.MeetupConfigItem> list = config.list;
        if (list == null || list.size() == 0)
            return false;
        // Config items are matched to progress by actId, and the match ignores isFinish. The first
        // match with at least one day and a finish_time, given in seconds and scaled to
        // milliseconds, still in the future shows the entrance. An expired match only ends the
        // inner loop, so later config items are still checked.
        for (NewMeetupConfig.MeetupConfigItem item : list) {
            for (NewMeetupInfoItem infoItem : infos) {
                if (item.actId == infoItem.progress.actId) {
                    //任务未结束，显示，结束的时间也要记得转换
                    if (item.getDayCount() > 0 && (item.finish_time * 1000L) > System.currentTimeMillis())
                        return true;
                    else
                        break;
                }
            }
        }
        return false;
    }

    /**
     * @return 是否需要自动弹渐加券的
     */
    public static boolean checkIsNeedAutoShow(List<NewMeetupInfoItem> infos) {
        //入口没有直接判false
        if (!checkIsDisplayEntrance(infos))
            return false;
        // Only the first unfinished activity decides the auto popup.
        NewMeetupInfo info = null;
        for (NewMeetupInfoItem item : infos) {
            if (!item.progress.isFinish()) {
                info = item.progress;
                break;
            }
        }
        if (info == null)
            return false;
        //今天第一次进入，显示
        if (!TimeUtil.IsToday(NewPlayerRewardPreUtil.getInstance().getLastDisplayTime(info.actId)))
            return true;
        //已经显示过当前已解锁的奖励，不显示
        if (NewPlayerRewardPreUtil.getInstance().isLengthAlreadyStored(info.actId, info.len))
            return false;

        // Uses the per-activity config from MeetupABManager, not the ConfigManager list used for
        // the entrance check.
        NewMeetupConfig.MeetupConfigItem config = MeetupABManager.getInstance().getMeetupConfig(info.actId);
        List<NewMeetupConfig.SingleDayRewardList> meetupList = config.days_list;
        for (NewMeetupConfig.SingleDayRewardList item : meetupList) {
            List<NewMeetupConfig.SingleRewardItem> rewardList = item.day_reward_list;
            if (rewardList == null || rewardList.size() == 0)
                continue;
            for (NewMeetupConfig.SingleRewardItem rewardItem : rewardList) {
                long curLen = info.len;
                int unlockLen = rewardItem.unlock_length;
                //满足当前长度超过解锁长度，并且加的长度不足以覆盖当前解锁长度
                //奖励类型为3的才显示
                if (curLen >= unlockLen && curLen - info.add_len < unlockLen
                        && !CollectionUtil.isEmpty(rewardItem.reward_list)
                        && rewardItem.reward_list.get(0).type == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param ignorePlus 是否忽略刚加的分
     * @return 已解锁且未领取的重要奖励中，解锁长度最大的一个
     */
    public static NewMeetupConfig.SingleRewardItem findLastImportantReward(boolean ignorePlus, final NewMeetupInfo info) {
        final NewMeetupConfig.MeetupConfigItem config = MeetupABManager.getInstance().getMeetupConfig(info.actId);
        if (config.getDayCount() <= 0)
            return null;
        NewMeetupConfig.SingleRewardItem lastUnlockReward = null;
        // With ignorePlus the latest gain is subtracted, so only rewards unlocked before it count.
        long curLen = info.len - (ignorePlus ? info.add_len : 0);
        for (int i = 0; i < config.getDayCount(); i++) {
            NewMeetupConfig.SingleDayRewardList rewardList = config.days_list.get(i);
            List<NewMeetupConfig.SingleRewardItem> items = rewardList.day_reward_list;
            int size = items.size();
            for (int j = 0; j < size; j++) {
                NewMeetupConfig.SingleRewardItem reward = items.get(j);
                if (curLen >= reward.unlock_length && reward.important == 1) {
                    NewMeetupInfo.NewMeetupTaskInfo taskInfo = info.getTaskInfoById(reward.id);
                    // Only rewards with task info in state 0 count. The highest unlock_length
                    // wins, and on a tie the one found first is kept. The result is null when
                    // nothing qualifies.
                    if (taskInfo != null && taskInfo.state == 0 && (lastUnlockReward == null || lastUnlockReward.unlock_length < reward.unlock_length)) {
                        lastUnlockReward = reward;
                    }
                }
            }

        }
        return lastUnlockReward;
    }

    /**
     * 获取当天的奖励状态
     */
    public static int getAllDayRewardState(int index, NewMeetupInfo info) {
        NewMeetupConfig.MeetupConfigItem config = MeetupABManager.getInstance().getMeetupConfig(info.actId);
        // An index outside the configured days gives STATE_NORMAL rather than an exception.
        if (index < 0 || index >= config.getDayCount())
            return STATE_NORMAL;
        List<NewMeetupConfig.SingleRewardItem> items = config.days_list.get(index).day_reward_list;
        boolean isAllGet = true;
        // The first unlocked reward still in state 0 returns STATE_HAS_REWARD_NOT_GET at once. A
        // locked reward, or one without task info, clears isAllGet. A day with an empty reward
        // list therefore counts as all collected.
        for (int i = 0; i < items.size(); i++) {
            NewMeetupConfig.SingleRewardItem reward = items.get(i);
            int length = reward.unlock_length;
            NewMeetupInfo.NewMeetupTaskInfo taskInfo = info.getTaskInfoById(reward.id);
            if (info.len >= length && null != taskInfo) {
                if (taskInfo.state == 0)
                    return STATE_HAS_REWARD_NOT_GET;
            } else {
                isAllGet = false;
            }
        }
        return isAllGet ? STATE_ALREADY_ALL_GET : STATE_NORMAL;
    }

    /**
     * @return 获取天的中文描述
     */
    public static String getDayCnDesc(int dayNum) {
        String cnDes = "";
        // 1 to 10 map straight to one resource.
        if (dayNum > 0 && dayNum <= TITLE_INDEX_RES.length) {
            cnDes = ResHelper.getString(TITLE_INDEX_RES[dayNum - 1]);
        } else if (dayNum > 10 && dayNum < 20) {
            int index = dayNum % 10 - 1;
            cnDes = ResHelper.getString(R.string.ten) + ResHelper.getString(TITLE_INDEX_RES[index]);
        } else if (dayNum >= 20 && dayNum < 100) {
            cnDes = ResHelper.getString(TITLE_INDEX_RES[dayNum / 10 - 1]) + ResHelper.getString(R.string.ten);
            int num = dayNum % 10;
            if (num != 0) {
                cnDes += ResHelper.getString(TITLE_INDEX_RES[num - 1]);
            }
        }
        return cnDes;
    }

    /**
     * 获取解锁当天的奖励状态
     */
    public static int getUnlockDayRewardState(int index, NewMeetupInfo info) {
        NewMeetupConfig.MeetupConfigItem config = MeetupABManager.getInstance().getMeetupConfig(info.actId);
        // Unlike getAllDayRewardState this does no bounds check, so index must be a valid position
        // in days_list.
        List<NewMeetupConfig.SingleRewardItem> items = config.days_list.get(index).day_reward_list;
        for (int i = 0; i < items.size(); i++) {
            NewMeetupConfig.SingleRewardItem reward = items.get(i);
            int length = reward.unlock_length;
            NewMeetupInfo.NewMeetupTaskInfo taskInfo = info.getTaskInfoById(reward.id);
            // Any unlocked reward already claimed, with state 1, marks the day; a day where
            // nothing has been claimed yet stays STATE_NORMAL.
            if (info.len >= length && null != taskInfo) {
                if (taskInfo.state == 1) {
                    return STATE_HAS_REWARD_ALREADY_GET;
                }
            }
        }
        return STATE_NORMAL;
    }

    /**
     * 向服务器领取赠送赛奖励，可选择使用钻石
     */
    public static Observable<Boolean> getRewardFromServer(final Context context, final NewMeetupInfo info, final NewMeetupInfo.NewMeetupTaskInfo taskInfo, boolean use_diamond) {
        // The request carries the task id, the activity id and a 1/0 flag saying whether diamonds
        // are spent.
        RequestBody body = HttpRqBody.create()
                .put("id", taskInfo.id)
                .put("act_id", info.actId)
                .put("diamond", use_diamond ? 1 : 0).build();
        // The network call runs on MiddleIOScheduler, and results are observed on the main thread,
        // so the map step can update views and post events. Errors are toasted and still passed on
        // to the subscriber.
        return NetAssemblyExt.getApi(NewMeetupApi.class)
                .getMeetupRewardV2(body)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> ToastUtil.show(throwable.getMessage()))
                .map(httpResult -> {
                    // Local progress is marked claimed and listeners are refreshed before the
                    // response body is read, so this happens even when no rewards come back.
                    taskInfo.state = 1;
                    info.refreshTaskInfo(taskInfo);
                    EventBus.getDefault().post(new RefreshRewardAdapterEvent(info, taskInfo));
                    // The response data must be a JSON object, otherwise getAsJsonObject throws
                    // inside the stream.
                    final JsonObject jsonObj = httpResult.getData().getAsJsonObject();
                    // The diamond balance is updated only when diamonds were requested and the
                    // server returned the remaining amount.
                    if (use_diamond && jsonObj.has("remain_diamond")) {
                        LoginHelper.setDiamond(jsonObj.get("remain_diamond").getAsInt());
                    }
                    if (jsonObj.has("reward_list")) {
                        List<RewardInfo> list = GsonExt.get().fromJson(jsonObj.get("reward_list"), new TypeToken<List<RewardInfo>>() {
                        }.getType());
                        // If the list is empty, nothing is shown, but the claim still reports
                        // success.
                        List<RewardInfo> rewardList = getRealRewardList(list);
                        if (CollectionUtil.isEmpty(rewardList))
                            return true;
                        final ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
                        // The converted list is saved, not the raw one.
                        commAssembly.savePromotionReward(rewardList, false);
                        RewardInfo first = rewardList.get(0);
                        // A first entry of type 3 or 5 gets the full view. The show count is read
                        // before saveShow runs. saveShow receives the unconverted list.
                        if (first.type == 3 || first.type == 5) {
                            int curShowCount =  LoginHelper.getShow();
                            commAssembly.saveShow(list);
                            commAssembly.showValuableWholeView(context,
                                    first.type, first.skinId, first.num, first.name, first.use_time,
                                    curShowCount, false,null,2);
                        } else {
                            // Any other first type shows the general reward view with the whole
                            // converted list.
                            commAssembly.showGeneralReward(context, rewardList, false,null);
                        }
                    }
                    return true;
                });
    }


    /**
     * Owned permanent skins (type 3) and kill styles (type 5) that have a convert list are
     * replaced by their converted entries. Entries without a convert list are kept as they are.
     * Entries with a convert list that don't qualify are replaced by their convert items, as
     * PromotionManager does. Null input gives an empty list.
     */
    private static List<RewardInfo> getRealRewardList(List<RewardInfo> infoList) {
        List<RewardInfo> realList = new ArrayList<>();
        if (null == infoList)
            return realList;
        for (RewardInfo temp :
                infoList) {
            // Per-entry buffer, so each input entry adds its own output in the original order.
            List<RewardInfo> tmpList = new ArrayList<>();
            if (temp.type == 3) {
                // Qualifies only when the skin is known to MySkinManager, its use time is not
                // positive, isMyKAppearanceArticle holds, and there is a convert list.
                if (null != MySkinManager.getInstance().getDataById(temp.skinId) && temp.getUseTimeNumber() <= 0 && MySkinManager.getInstance().isMyKAppearanceArticle(temp.skinId) && !CollectionUtil.isEmpty(temp.getConvert())) {
                    tmpList.addAll(setCurrencyRewardImgUrl(temp.getConvert()));
                }
            } else if (temp.type == 5) {
                if (null != MyKillStyleManager.getInstance().getDataById(temp.skinId) && (temp.getUseTimeNumber() <= 0 && MyKillStyleManager.getInstance().isMyKAppearanceArticle(temp.skinId)) && !CollectionUtil.isEmpty(temp.getConvert())) {
                    tmpList.addAll(setCurrencyRewardImgUrl(temp.getConvert()));
                }
            }
            // Checked after the type branches: with no convert list the entry itself is kept;
            // otherwise, if the branches added nothing, the convert items are used anyway.
            if (CollectionUtil.isEmpty(temp.getConvert()))
                tmpList.add(temp);
            else if (tmpList.isEmpty())
                tmpList.addAll(setCurrencyRewardImgUrl(temp.getConvert()));
            realList.addAll(tmpList);
        }
        return realList;
    }

    /**
     * 根据关键节点显示的奖励 匹配货币图片和名称 返回
     */
    private static List<RewardInfo> setCurrencyRewardImgUrl(List<RewardInfo> reward_list) {
        List<RewardInfo> tempInfos = new ArrayList<>();
        // A list that CollectionUtil reports empty yields a new empty list.
        if (CollectionUtil.isEmpty(reward_list))
            return tempInfos;
        for (RewardInfo bi : reward_list) {
            // Each reward is mapped to a currency type; when a currency exists, its image and name
            // are written onto the same RewardInfo object, and entries without one pass through
            // unchanged.
            int type = RewardInfo.convert2CurrencyType(bi.type, bi.skinId);
            Currency currency = CurrencyManager.getCurrencyWithType(type);
            if (currency != null) {
                bi.imgUrl = currency.getThumbnailOrImgUrl();
                bi.name = currency.getName();
            }
            tempInfos.add(bi);
        }
        return tempInfos;
    }

    public static List<EndlessRewardProgress> getRewardProgress(NewMeetupInfo meetupInfo) {
        List<EndlessRewardProgress> progressList = new ArrayList<>();
        NewMeetupConfig.MeetupConfigItem configItem = MeetupABManager.getInstance().getMeetupConfig(meetupInfo.actId);
        //奖励配置不超过1天时返回空列表
        if (configItem.getDayCount() <= 1) {
            return progressList;
        }
        // len is the current length and lastLen the length before the latest gain.
        long len = meetupInfo.len;
        long lastLen = meetupInfo.len - meetupInfo.add_len;
        List<Integer> importantIds = new ArrayList<>();
        List<NewMeetupConfig.SingleRewardItem> rewardItems = new ArrayList<>();
        int titleId = -1;
        // Only days the player has reached are read, up to the smaller of the configured day count
        // and meetupInfo.days.
        for (int i = 0; i < configItem.getDayCount() && i < meetupInfo.days; i++) {
            NewMeetupConfig.SingleDayRewardList dayRewardList = configItem.days_list.get(i);
            List<NewMeetupConfig.SingleRewardItem> items = dayRewardList.day_reward_list;
            int validSize = items.size();
            for (int j = 0; j < validSize; j++) {
                NewMeetupConfig.SingleRewardItem reward = items.get(j);
                List<RewardInfo> rewardInfoList = reward.reward_list;
                // Rewards with no reward_list are left out of rewardItems, so they also never
                // serve as a segment start.
                if (null == rewardInfoList || rewardInfoList.size() == 0)
                    continue;
                rewardItems.add(reward);
                //只拿增长的重点奖励
                if (lastLen < reward.unlock_length && len >= reward.unlock_length)
                    importantIds.add(reward.id);
                // The title target is the first reward not yet reached, or the last reward of the
                // last visible day. If that last reward was already passed before the gain, the
                // highest unclaimed important reward is used instead, falling back to the last
                // reward. Only the first candidate is taken.
                if ((i == Math.min(configItem.getDayCount() - 1, meetupInfo.days - 1)
                        && j == validSize - 1) || len < reward.unlock_length) {
                    if (titleId == -1) {
                        if (i == Math.min(configItem.getDayCount() - 1, meetupInfo.days - 1)
                                && j == validSize - 1 && lastLen >= reward.unlock_length) {
                            NewMeetupConfig.SingleRewardItem item = findLastImportantReward(false, meetupInfo);
                            titleId = item == null ? reward.id : item.id;
                        } else titleId = reward.id;
                    }
                }
            }
        }
        // The title is appended after the newly crossed rewards unless it is already among them.
        if (titleId != -1 && !importantIds.contains(titleId))
            importantIds.add(titleId);
        // Each id becomes a segment from the previous reward's unlock_length to its own, starting
        // at 0 for the first. Example: unlocks 100, 200 and 300 with lastLen 150 and len 250 give
        // ids for 200 and then 300, so the segments are 100–200 and 200–300.
        for (int id :
                importantIds) {
            for (int index = 0; index < rewardItems.size(); index++) {
                if (rewardItems.get(index).id != id) {
                    continue;
                }
                EndlessRewardProgress item = new EndlessRewardProgress();
                item.startProgress = index == 0 ? 0 : rewardItems.get(index - 1).unlock_length;
                item.endProgress = rewardItems.get(index).unlock_length;
                item.nextSkinRewardInfo = rewardItems.get(index).reward_list;
                progressList.add(item);
            }
        }
        return progressList;
    }
}
