/*
 * Process-wide singleton that caches the EatClub activity data last received from the server.
 * updateEatClubFromServer replaces the cache, or only sets its finish flag when the server reports
 * the activity finished and a copy is already held, then posts UpdateEatClubEvent. updateFromPush
 * and checkToSetEatClubFinish change the cached object in place. The red-dot, banner and skin
 * helpers read the cache. Several methods dereference eatClub without a null check, so they need a
 * successful fetch first.
 */
package com.talvavia.snake.module.eatclub;

import android.content.Context;

import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.eatclub.EatClubProgress;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.home.eatclub.UpdateEatClubEvent;
import com.talvavia.snake.module.home.main.banner.StartBannerContainer;
import com.talvavia.snake.net.http.api.EatClubApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 大胃王福利活动
 */
public class EatClubManager {

    /**
     * Seven fixed tab titles.
     */
    public static String[] EatClubTabName = {
            "初来乍到", "获得新装", "寻宝乐园", "晋级战场", "分享荣耀", "结交战友", "毕业典礼"
    };

    /**
     * When true, hasFinishEatClub reports false whatever the cached data says.
     */
    private boolean requestShowEatClubInHome = false;

    private EatClub eatClub = null;

    public static EatClubManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final EatClubManager instance = new EatClubManager();
    }

    public EatClub getEatClub() {
        return eatClub;
    }

    /**
     * 检查全部箱子 是否领取完，是否活动已经完结
     */
    public void checkToSetEatClubFinish() {
        // The activity counts as finished only if every tab's box_state is 1; an empty tab list
        // also sets finish.
        boolean boxAllOpen = true;
        for (EatClub.TabListBean tabListBean : getEatClub().getTab_list()) {
            if (tabListBean.getBox_state() != 1) {
                boxAllOpen = false;
                break;
            }
        }

        if (boxAllOpen) {
            getEatClub().setFinish(1);
        }
    }

    public boolean hasFinishEatClub() {
        if (this.requestShowEatClubInHome) {
            return false;
        }
        // A missing cache is treated as finished.
        return eatClub == null || eatClub.hasFinish();
    }

    public StartBanner createEatClubBanner(boolean isUrl) {
        StartBanner banner = new StartBanner();
        // Fixed banner id 7. type is 1 when isUrl is true and 4 otherwise.
        banner.banner_id = 7;
        banner.type = isUrl ? 1 : 4;
        banner.btnLink = "snake://eatClub";
        banner.imgurl = "file:///android_asset/skin/seven_day_banner.png";
        banner.show_limitation = 1;
        return banner;
    }

    public void showEatClubBanner(Context context, StartBannerContainer.OnShowBannerEndListener listener) {
        List<StartBanner> list = new ArrayList<>();
        // Always builds a single banner with isUrl false.
        list.add(createEatClubBanner(false));
        StartBannerContainer.start(context, list, listener);
    }

    /**
     * Checks in this order: the first call ever returns true and clears the stored flag, so the
     * dot shows once without any data; then true when the stored read tab id differs from the last
     * unlocked tab (default 0 against tab 3 gives true); then true if any tab needs a task dot.
     */
    public boolean needRedDotForHome() {
        boolean isFirst = UserPrefUtil.getInstance().getBoolean("KEY_EAT_CLUB_FIRST", true);
        if (isFirst) {
            UserPrefUtil.getInstance().setBoolean("KEY_EAT_CLUB_FIRST", false);
            return true;
        }

        if (getEatClub() == null || getEatClub().getLastUnlockedTab() == null) {
            return false;
        }

        int readTabId = UserPrefUtil.getInstance().getInt("KEY_EAT_LAST_UNLOCKED_READ_TAB", 0);
        if (readTabId != getEatClub().getLastUnlockedTab().getTab_id()) {
            return true;
        }


        if (eatClub != null) {
            for (EatClub.TabListBean tabListBean : eatClub.getTab_list()) {
                if (needRedDotForTaskTab(tabListBean)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true for an unlocked tab when any task has state 2, or when no task is below 2 and
     * box_state is 0. For example, task states [3,3] with box 0 give true, and [1,3] give false.
     */
    public boolean needRedDotForTaskTab(EatClub.TabListBean tabListBean) {
        // 1. 未解锁 不需要显示小红点
        if (tabListBean.getUnlock() != EatClub.TabListBean.STATUS_UNLOCKED) {
            return false;
        }

        // 2. 去领取宝箱 需要显示小红点
        // 3. 已领取 不需要显示小红点
        boolean needGetReward = true;
        for (EatClub.TabListBean.TaskListBean bean : tabListBean.getTask_list()) {
            // 有未完成的任务 宝箱还不能领取
            if (bean.getState() < 2) {
                needGetReward = false;
                // Keeps scanning so a later task in state 2 can still return true.
                continue;
            }

            // 有一个项目已完成 就显示小红点
            if (bean.getState() == 2) {
                return true;
            }
        }

        if (needGetReward && tabListBean.getBox_state() == 0) {
            return true;
        }

        return false;
    }

    public void updateEatClubFromServer(UpdateEatClubCallback callback) {
        EatClubApi.getEatClub(new BaseHandler.Callback<EatClub>() {
            @Override
            public void onSuccess(EatClub data, String msg) {
                // If the server says finished and a copy is cached, the cached data is kept and
                // only its finish flag is set.
                if (data.hasFinish()) {
                    if (eatClub == null) {
                        eatClub = data;
                    } else {
                        eatClub.setFinish(1);
                    }
                } else {
                    eatClub = data;
                }

                if (callback != null) {
                    // The callback receives the server's object, which can differ from the cache
                    // when the cached copy is kept.
                    callback.onSuccess(data);
                }

                EventBus.getDefault().post(new UpdateEatClubEvent());
            }

            @Override
            public void onFail(String message) {
                if (callback != null) {
                    callback.onFail(message);
                }
            }
        });

    }

    /**
     * 领取任务的奖励
     *
     * @param task         任务
     * @param tab          任务所在的标签页
     * @param callback     奖励
     */
    public void receiveTaskReward(EatClub.TabListBean.TaskListBean task, EatClub.TabListBean tab,
                                  BaseHandler.Callback<List<RewardInfo>> callback) {
        // Only forwards the request; the cached data is not updated here.
        EatClubApi.receiveRewardTask(tab.getTab_id(), task.getTask_id(), callback);
    }

    public void setRequestShowEatClubInHome(boolean requestShowEatClubInHome) {
        this.requestShowEatClubInHome = requestShowEatClubInHome;
    }

    /**
     * 当前选择的皮肤
     */
    public String getChooseSkinHomeIconUrl() {
        // Needs a loaded cache. Returns an empty string if no skin matches; if several match, the
        // last one wins.
        int skinId = eatClub.getChosen_skin();
        String url = "";
        for (EatClub.SkinListBean skinSetListBean : eatClub.getSkin_list()) {
            if (skinSetListBean.getSkin_id() == skinId) {
                url = skinSetListBean.getIcon_url();
            }
        }
        return url;
    }


    /**
     * 更新部分任务的进度
     */
    public void updateFromPush(EatClubProgress eatClubProgress) {

        // Finds the tab by id, then the task by id, and stops after the first match. If either is
        // missing, nothing changes and no event is posted.
        for (EatClub.TabListBean tabListBean : eatClub.getTab_list()) {
            if (tabListBean.getTab_id() != eatClubProgress.tabId) {
                continue;
            }
            for (EatClub.TabListBean.TaskListBean task : tabListBean.getTask_list()) {
                if (task.getTask_id() != eatClubProgress.taskId) {
                    continue;
                }
                task.setProgress(eatClubProgress.progress);
                // For example, progress 5 with need_num 5 moves the task to state 2; progress 4
                // only updates the count.
                if (eatClubProgress.progress >= task.getNeed_num()) {
                    task.setState(2);
                }
                // 通知界面刷新
                EventBus.getDefault().post(new UpdateEatClubEvent());
                return;
            }
        }
    }

    public interface UpdateEatClubCallback {
        void onSuccess(EatClub data);
        void onFail(String message);
    }
}
