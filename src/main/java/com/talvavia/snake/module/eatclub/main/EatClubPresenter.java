/*
 * Presents the eat-club screen's data to its view, reading every value from the shared club that
 * EatClubManager holds rather than from a copy of its own. On construction it records and selects
 * the last unlocked tab, then schedules a server refresh whose success posts UpdateEatClubEvent so
 * listeners redraw. Skin values come from the chosen skin's group in SkinModelRepo: the highest
 * owned level, then the next level capped at 3, from which the image URL, collect progress and
 * bubble text are derived. Box rewards are claimed through EatClubApi, which marks the tab, may
 * finish the club and shows the reward popup.
 */
package com.talvavia.snake.module.eatclub.main;

import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.home.eatclub.UpdateEatClubEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.EatClubApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.storage.UserPrefUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EatClubPresenter implements EatClubContract.Presenter{
    private EatClubContract.View view;

    public EatClubPresenter(EatClubContract.View view) {
        this.view = view;

        // getLastUnlockedTab may give null, in which case neither the preference nor the selection
        // is touched and the view keeps its default index.
        EatClub.TabListBean lastUnlockedTab = getEatClub().getLastUnlockedTab();
        if (lastUnlockedTab != null){
            //记录上次看到的标签页
            UserPrefUtil.getInstance().setInt("KEY_EAT_LAST_UNLOCKED_READ_TAB", lastUnlockedTab.getTab_id());
            // findTabIndex falls back to index 0 when the tab id is not in the list.
            view.setSelectedIndex(findTabIndex(lastUnlockedTab));
        }

        // The refresh is scheduled whether or not a last unlocked tab was found.
        updateDataAndRefresh();
    }

    /**
     * Scans every tab's task list and returns the id of the tab that owns the task, or 0 when
     * nothing matches; for example, task 12 listed under tab 3 gives 3.
     */
    private int findTabIdByTaskId(int taskId){
        List<EatClub.TabListBean> tabListBeans = getEatClub().getTab_list();
        for (EatClub.TabListBean tabListBean : tabListBeans){
            List<EatClub.TabListBean.TaskListBean> tasks = tabListBean.getTask_list();
            for (EatClub.TabListBean.TaskListBean taskListBean : tasks){
                if (taskListBean.getTask_id() == taskId)
                    return tabListBean.getTab_id();
            }
        }
        return 0;
    }

    /**
     * Tabs are matched by id rather than by reference, and the list is re-read from the manager on
     * each pass.
     */
    private int findTabIndex(EatClub.TabListBean tabListBean){
        for (int i = 0; i < getEatClub().getTab_list().size(); i++) {
            if (tabListBean.getTab_id() == getEatClub().getTab_list().get(i).getTab_id()){
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getMySkinLevel(){
        // Only skins the user owns count, so the result is 0 when the group is empty or none are
        // owned.
        List<SkinModel> mySkins = SkinModelRepo.getInstance().getSameGroupListByBaseId(getEatClub().getChosen_skin());
        int skinLevelNow = 0;
        for (SkinModel skinModel : mySkins) {
            if (skinModel.getBelongInfo().belongMe() && skinModel.getInfo().getLevel() > skinLevelNow){
                skinLevelNow = skinModel.getInfo().getLevel();
            }
        }
        return skinLevelNow;
    }

    public SkinModel getTargetSkin(){
        // The target is one level above the owned level, clamped to the maximum: owned 0 gives 1,
        // owned 2 gives 3, and owned 3 stays at 3 because 4 < 3 is false.
        int targetLevel = (getMySkinLevel() + 1 < getMaxSkinLevel()) ? (getMySkinLevel() + 1) : getMaxSkinLevel();
        List<SkinModel> modelList = SkinModelRepo.getInstance().getSameGroupListByBaseId(getEatClub().getChosen_skin());
        // The group list must be non-empty because entry 0 is read first; it is also the fallback
        // when no skin has the target level.
        SkinModel result = modelList.get(0);
        // If several skins share the target level, the last one in the list wins.
        for (SkinModel skinModel : modelList){
            if (skinModel.getInfo().getLevel() == targetLevel)
                result = skinModel;
        }
        return result;
    }

    @Override
    public EatClub getEatClub() {
        return EatClubManager.getInstance().getEatClub();
    }

    @Override
    public int getMaxSkinLevel() {
        return 3;
    }

    @Override
    public String getSelectedSkinUrl() {
        return getTargetSkin().getGoodInfoModel().getImgurl();
    }

    @Override
    public void receiveBoxReward(int position) {
        // The callback holds the view only weakly, so if the view is gone by the time the reply
        // arrives the popup and finish screen are skipped.
        final WeakReference<EatClubContract.View> refView = new WeakReference<>(view);
        // position is an index into the tab list and must be in range.
        final EatClub.TabListBean tabListBean = getEatClub().getTab_list().get(position);
        EatClubApi.receiveRewardBox(getEatClub().getChosen_skin(), tabListBean.getTab_id(), new BaseHandler.Callback<List<RewardInfo>>() {
            @Override
            public void onSuccess(List<RewardInfo> obj, String msg) {
                // The box is marked claimed locally before the finish check runs.
                tabListBean.setBox_state(1);

                EatClubManager.getInstance().checkToSetEatClubFinish();
                boolean hasFinish = getEatClub().hasFinish();
                // A finished club is flagged for display on the home screen and refetched from the
                // server with no callback.
                if (hasFinish){
                    EatClubManager.getInstance().setRequestShowEatClubInHome(true);
                    EatClubManager.getInstance().updateEatClubFromServer(null);
                }

                EatClubContract.View theView = refView.get();
                if (theView != null){
                    // The finish screen opens only after the reward popup closes, and only if the
                    // view still exists then; hasFinish is captured before the popup.
                    GeneralRewardView.show(theView.getContext(), obj, () -> {
                        if (hasFinish) {
                            EatClubContract.View theView1 = refView.get();
                            if (theView1 != null){
                                theView1.showFinishClub();
                            }
                        }
                    });
                }
                // Saving the reward and posting the update happen even when the view has gone.
                PromotionManager.getInstance().savePromotionRewardWithConvert(obj);
                EventBus.getDefault().post(new UpdateEatClubEvent());
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void updateDataAndRefresh(){
        // Runs 500 ms later on the main thread; a failed refresh is ignored, so the screen keeps
        // its current data.
        MainHandlerUtil.postDelay(() -> EatClubManager.getInstance().updateEatClubFromServer(new EatClubManager.UpdateEatClubCallback() {
            @Override
            public void onSuccess(EatClub eatClub) {
                EventBus.getDefault().post(new UpdateEatClubEvent());
            }

            @Override
            public void onFail(String msg) {

            }
        }), 500);
    }

    @Override
    public CollectProgress getCollectProgress() {
        // Progress is measured toward the target skin, which is the max-level skin once the user
        // already owns level 3.
        return CollectProgress.create(getTargetSkin());
    }

    @Override
    public String getCurrentBubbleText() {
        // The bubble text depends on both the owned level and the progress toward the target skin.
        return EatClubBubbleData.getBubbleText(getMySkinLevel(), getCollectProgress());
    }
}
