/*
 * Singleton cache of the activity-center tab tree: first-level tabs hold second-level entries,
 * which may hold third-level entries. refreshEventList serves the cached tree while it is younger
 * than a configured interval. Otherwise it makes sure newbie check-in state is loaded, fetches the
 * tree, prunes hidden tabs, stores it and preloads its web pages. findActId and updateTaskProgress
 * search the same stored tree, and progress changes are announced over EventBus.
 */
package com.talvavia.snake.module.activitycenter;

import android.text.TextUtils;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.model.entity.activity.activity.ActivityProgress;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;
import com.talvavia.snake.model.entity.activitycenter.EventDataModel;
import com.talvavia.snake.model.entity.activitycenter.FirstLevelEventData;
import com.talvavia.snake.model.entity.activitycenter.SecondLevelEventData;
import com.talvavia.snake.model.eventbus.activitycenter.TaskProgressUpdateEvent;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.newbie.NewbieCheckinGetStateHandler;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.module.web.WebViewCachePool;
import com.talvavia.snake.net.oknet.OKHttpFactory;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityCenterManager {
    /**
     * The configured value is multiplied by 1000, so it is read as seconds and held in
     * milliseconds; a setting of 300 gives 300000 ms. It is read once, when the singleton is
     * created.
     */
    private final int pullTimeInterval = 1000 * ConfigManager.getInstance().getmConfig().apiExpireConfig.activity_new_api.get_event_list_v2;

    /**
     * A null model always counts as stale in isDataEmptyOrInvalidate.
     */
    private EventDataModel eventDataModel;
    /**
     * Wall-clock milliseconds of the last server response, recorded before that response is pruned
     * or checked.
     */
    private long lastPullTimes;

    /**
     * Leaves an empty, non-null model and a zero pull time, so the next refresh fetches again
     * because the age check fails, not the null check.
     */
    public void clear(){
        eventDataModel=new EventDataModel();
        lastPullTimes=0;
    }

    /**
     * Returns the act_id of the first entry whose type and sub_type both match, in tab order, or 0
     * when nothing matches or nothing is cached. An entry with third-level tabs is never matched
     * itself; only its children are compared.
     */
    public int findActId (int type, int subType) {
        if (eventDataModel == null || CollectionUtil.isEmpty(eventDataModel.firstLevelDataList)) {
            return 0;
        }
        for (FirstLevelEventData firstLevelData : eventDataModel.firstLevelDataList) {
            if (CollectionUtil.isEmpty(firstLevelData.list)) {
                continue;
            }
            for (SecondLevelEventData secondLevelData : firstLevelData.list) {
                //具有三级目录，在三级目录中查找
                if (secondLevelData.hasThirdLevelTab()) {
                    for (SecondLevelEventData thirdLevelData : secondLevelData.thirdLevelEventData) {
                        if (thirdLevelData.type == type && thirdLevelData.sub_type == subType) {
                            return thirdLevelData.act_id;
                        }
                    }
                }
                //不具有三级目录，直接在二级目录中查找
                else {
                    if (secondLevelData.type == type && secondLevelData.sub_type == subType) {
                        return secondLevelData.act_id;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * onFailed covers both a network error and a response left with no tabs after pruning.
     */
    public interface OnEventListV2Callback  {
         void onGetEventList(EventDataModel eventDataModel);
         void onFailed();
    }

    /**
     * With fresh data the callback runs at once on the caller's thread; otherwise it runs later,
     * after the network call.
     */
    public void refreshEventList(final OnEventListV2Callback onEventListCallback){
        //本地数据无效时，调用接口获取数据
        if(isDataEmptyOrInvalidate()){
            //新手签到信息还没有拉回，先拉取新手签到信息，因为签到按着是否已完成确认显示状态
            if(NewbieCheckinManager.getInstance().getRewardState()==null){
                // Check-in state is fetched first because pruning in onNext depends on whether
                // check-in is finished. The server fetch follows whether that call succeeds or
                // fails.
                NewbieCheckinManager.getInstance().getNewbieCheckinState(new NewbieCheckinGetStateHandler.Callback(){

                    @Override
                    public void onSuccessful(NewbieCheckinConfig.AllRewardState allRewardState) {
                        refreshEventListFromServer(onEventListCallback);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        refreshEventListFromServer(onEventListCallback);
                    }
                });
            }
            //新手签到已拉回
            else{
                refreshEventListFromServer(onEventListCallback);
            }
        }
        //本地数据有效时，直接返回本地数据，不采用异步拉取
        else{
            if(onEventListCallback !=null){
                onEventListCallback.onGetEventList(eventDataModel);
            }
        }
    }


    /**
     * 从服务端获取新数据
     */
    private void refreshEventListFromServer(final OnEventListV2Callback onEventListCallback){
        // The request runs on MiddleIOScheduler and results are delivered on the Android main
        // thread, where the cache is then updated.
        OKHttpFactory.get()
                .getActivityCenterEvent(HttpRqBody.create().put("login_type", String.valueOf(LoginHelper.getLoginType())).build())
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<HttpResult<EventDataModel>>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (onEventListCallback != null) {
                            onEventListCallback.onFailed();
                        }
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<EventDataModel> eventDataModelEntity) {
                        // Since the time is set first, even an empty response counts as fresh
                        // until the interval passes.
                        lastPullTimes = new Date().getTime();

                        EventDataModel eventDataModel = eventDataModelEntity.getData();

                        //新手签到未完成时移除
                        if(!NewbieCheckinManager.getInstance().isNewbieCheckinFinish()){
                            // Only type 1 entries are pruned: sub_type 2 goes while newbie
                            // check-in is unfinished, and sub_type 3 while the hatch-egg entrance
                            // cannot be shown.
                            removeTabBySubType(eventDataModel,2);
                        }

                        //孵蛋入口不可显示时移除
                        if(!HatchEggManager.getInstance().canDisplayEntrance()){
                            removeTabBySubType(eventDataModel,3);
                        }

                        // Runs after the sub-type pruning, so a first-level tab emptied by it is
                        // dropped too.
                        removeEmptyTab(eventDataModel);

                        // The pruned model is stored even when null or empty. A non-null empty
                        // model is then served by refreshEventList through onGetEventList until
                        // the interval passes, instead of producing onFailed.
                        setEventDataModel(eventDataModel);

                        // With no tabs left, onFailed is called.
                        if (eventDataModel == null || CollectionUtil.isEmpty(eventDataModel.firstLevelDataList)) {
                            if (onEventListCallback != null) {
                                onEventListCallback.onFailed();
                            }
                            return;
                        }

                        for (FirstLevelEventData first : eventDataModel.firstLevelDataList) {
                            // Each first-level tab's entries are passed to the web view cache for
                            // preloading before the caller is notified.
                            WebViewCachePool.preloadUrl(first.list);
                        }

                        if (onEventListCallback != null) {
                            onEventListCallback.onGetEventList(eventDataModel);
                        }
                    }

                });
    }

    /**
     * 移除空的一级Tab
     */
    public void removeEmptyTab(EventDataModel eventDataModel){
        if (eventDataModel == null || CollectionUtil.isEmpty(eventDataModel.firstLevelDataList)) {
            return;
        }

        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<FirstLevelEventData> firstItr = eventDataModel.firstLevelDataList.iterator();
        while (firstItr.hasNext()) {
            FirstLevelEventData firstData = firstItr.next();
            if (CollectionUtil.isEmpty(firstData.list)) {
                firstItr.remove();
            }
        }
    }

    /**
     * 移除指定TAB
     */
    public void removeTabBySubType(EventDataModel eventDataModel,int subType){
        if (eventDataModel == null || CollectionUtil.isEmpty(eventDataModel.firstLevelDataList)) {
            return;
        }

        for (FirstLevelEventData firstData : eventDataModel.firstLevelDataList) {
            if (CollectionUtil.isEmpty(firstData.list)) {
                continue;
            }

            Iterator<SecondLevelEventData> secondItr = firstData.list.iterator();
            while (secondItr.hasNext()) {
                SecondLevelEventData secondData = secondItr.next();
                // Matches only entries of type 1 with the given sub_type, at both the second and
                // the third level.
                if (secondData.type == 1 && secondData.sub_type == subType) {
                    secondItr.remove();
                }

                //查看是否有三级菜单
                if (secondData.hasThirdLevelTab()) {
                    Iterator<SecondLevelEventData> thirdItr = secondData.thirdLevelEventData.iterator();
                    while (thirdItr.hasNext()) {
                        SecondLevelEventData thirdData = thirdItr.next();
                        if (thirdData.type == 1 && thirdData.sub_type == subType) {
                            thirdItr.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the cached tree the same way findActId does: entries with third-level tabs pass only
     * their children on. Nothing is fetched, and a missing part of the tree ends the walk quietly.
     */
    public void updateTaskProgress(ActivityProgress p) {
        if (p == null) {
            return;
        }

        if (this.eventDataModel == null) {
            return;
        }

        List<FirstLevelEventData> firstEventList = this.eventDataModel.firstLevelDataList;
        if (firstEventList == null) {
            return;
        }

        for (FirstLevelEventData firstEvent : firstEventList) {
            List<SecondLevelEventData> secondEventList = firstEvent.list;
            if (secondEventList == null) {
                continue;
            }

            for (SecondLevelEventData secondEvent : secondEventList) {
                if (secondEvent.hasThirdLevelTab()) {
                    List<SecondLevelEventData> thirdTabList = secondEvent.thirdLevelEventData;
                    for (SecondLevelEventData thirdEvent : thirdTabList) {
                        updateTaskProgress(p, thirdEvent);
                    }
                } else {
                    updateTaskProgress(p, secondEvent);
                }
            }
        }
    }

    /**
     * Applies only to an entry whose task_event id equals p.eventId, and only to the first task
     * whose id equals p.taskId. After the task state is recomputed, it posts the entry's act_id
     * and whether the task can now be received, then stops.
     */
    private void updateTaskProgress(ActivityProgress p, SecondLevelEventData secondEvent) {
        SecondLevelEventData.ActivityEvent taskEvent = secondEvent.task_event;
        if (taskEvent == null) return;

        if (TextUtils.isEmpty(taskEvent.eventId)) {
            return;
        }

        if (!taskEvent.eventId.equals(p.eventId)) {
            return;
        }

        SecondLevelEventData.EventDetail detail = taskEvent.detail;
        if (detail == null) return;

        List<TaskDetails> taskDetailsList = detail.tasks;
        if (taskDetailsList == null) {
            return;
        }

        for (TaskDetails taskDetail : taskDetailsList) {
            if (taskDetail.taskId.equals(p.taskId)) {
                taskDetail.progressNum = p.progress;
                taskDetail.checkUpdateProgressState();
                EventBus.getDefault().post(new TaskProgressUpdateEvent(secondEvent.act_id, taskDetail.state == TaskDetails.STATE_CAN_RECEIVE));
                break;
            }
        }
    }

    /**
     * The instance is built on the first getInstance call, and JVM class initialization makes that
     * happen exactly once.
     */
    private static class SingleHolder {
        private static final ActivityCenterManager holder = new ActivityCenterManager();
    }

    private ActivityCenterManager() {
    }

    public static ActivityCenterManager getInstance() {
        return SingleHolder.holder;
    }

    public EventDataModel getEventDataModel() {
        return eventDataModel;
    }

    public boolean isDataEmptyOrInvalidate() {
        // With a 300000 ms interval and a pull at time T, the data is fresh up to T + 300000 and
        // stale one millisecond later.
        return eventDataModel == null || new Date().getTime() - lastPullTimes > pullTimeInterval;
    }

    public void setEventDataModel(EventDataModel eventDataModel) {
        // lastPullTimes is not touched here, so freshness still follows the last server pull.
        this.eventDataModel = eventDataModel;
    }

}
