/*
 * Plays gift animations and queues grouped buff animations so that each group plays its tasks one
 * after another. play hands source data to the control's prepare step and keeps a soft reference
 * to its task so stopAll can cancel it. When loading completes, the result is posted to the view's
 * thread, checked with canPlay, then made into a view, added and played. Buff events become groups
 * of tasks under a random tag in an insertion-ordered map; only the head task of the first group
 * plays, and the over listener removes finished tasks and starts the next. stopAll releases the
 * view, cancels pending loads and drops all groups.
 */
package com.talvavia.snake.module.gift.playGift;

import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.app.config.gift.GiftBuffAnimInfo;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.StopAllGiftEvent;
import com.talvavia.snake.module.gift.playGift.helper.GiftImgHelper;
import com.talvavia.snake.module.gift.playGift.playImpl.GiftPlayer;
import com.talvavia.snake.module.gift.playGift.playImpl.GiftPlayerControl;
import com.talvavia.snake.module.gift.playGift.playerRepository.loader.PlayerDataLoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayTask;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GiftPlayerImpl implements GiftPlayer {
    /**
     * Groups of buff tasks keyed by a random tag, created lazily in playBuffAnim and set back to
     * null by releaseAnimPlayMap; as a LinkedHashMap it serves groups in arrival order.
     */
    private Map<String, List<GiftBuffAnimPlayTask>> mBuffAnimPlayEventMap;
    GiftPlayView giftPlayView;
    GiftPlayerControl giftPlayerControl;
    /**
     * Tasks still loading; soft references let them be reclaimed under memory pressure, in which
     * case stopAll just skips them.
     */
    List<SoftReference<BasePlayTask>> readyDataList;

    public GiftPlayerImpl(GiftPlayView giftPlayView, GiftPlayerControl giftPlayerControl) {
        this.giftPlayView = giftPlayView;
        this.giftPlayerControl = giftPlayerControl;
        readyDataList = new ArrayList<>();
    }

    /**
     * Drops every group holding a null, invalid or finished task, so when only stale groups remain
     * the new group is counted as the only one and starts at once.
     */
    private void checkRemoveInValidTask() {
        Iterator<Map.Entry<String, List<GiftBuffAnimPlayTask>>> entryIterator = mBuffAnimPlayEventMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            List<GiftBuffAnimPlayTask> taskList = entryIterator.next().getValue();
            if (taskList == null) continue;
            for (GiftBuffAnimPlayTask playTask : taskList) {
                if (playTask == null ||
                        !playTask.isValid() ||
                        playTask.isOver()) {
                    taskList.clear();
                    // Removing through the iterator keeps the map loop valid; the break then
                    // leaves the inner loop over the list just cleared.
                    entryIterator.remove();

                    break;
                }
            }
        }
    }

    private void onDataPrepared(BasePlayData playData) {
        // Generation, adding and playing happen only after canPlay accepts the data; rejected data
        // is dropped with no callback.
        if (giftPlayerControl.canPlay(playData)) {
            //如果可以显示，生成动画
            GiftPlayBaseView newItem = giftPlayerControl.generateAnimationView(playData);
            //添加动画view
            giftPlayerControl.addAnimationView(newItem, playData);
            //播放动画
            giftPlayerControl.playAnimationView(newItem, playData);
        }
    }

    /**
     * 播放buff动画
     */
    private void playBuffAnim(PlayGiftEvent event) {
        try {
            if (mBuffAnimPlayEventMap == null) {
                mBuffAnimPlayEventMap = new LinkedHashMap<>();
            }
            //播放一组特效动效

            GiftBuffAnimInfo animConfig = event.getGiftBuffAnimInfo();
            // Images for every reward are fetched to disk and preloaded ahead of time so they are
            // ready when the tasks play.
            List<RewardInfo> rewardInfoList = animConfig.rewardInfoList;
            for (RewardInfo rewardInfo : rewardInfoList) {
                //下载图片到本地缓存
                GiftImgHelper.loadSingleImgAsync(rewardInfo.imgUrl);
                //预加载图片
                ImageLoaderUtil.preload(UtilConfig.getApplication(), rewardInfo.imgUrl);
            }
            // Example: buffIds [3, 7] give two tasks with indexes 0 and 1, both under one new tag,
            // sharing tempList as their group, each carrying its own copy of the event that points
            // back to its task.
            List<GiftBuffAnimPlayTask> tempList = new ArrayList<>();
            List<Integer> buffIds = animConfig.buffIds;
            String tag = UUID.randomUUID().toString();
            for (int i = 0; i < buffIds.size(); i++) {
                PlayGiftEvent eventTemp = new PlayGiftEvent(event.giftModel, event.from, event.sendByMe, event.number);
                GiftBuffAnimPlayTask buffAnimPlayTask = new GiftBuffAnimPlayTask(tag, i, rewardInfoList, event.giftModel.getBuffAnimConfigById(buffIds.get(i)), mBuffAnimPlayOverListener);
                buffAnimPlayTask.setBuffAnimPlayTaskList(tempList);
                buffAnimPlayTask.setEvent(eventTemp);
                eventTemp.giftBuffAnimPlayTask = buffAnimPlayTask;
                tempList.add(buffAnimPlayTask);
            }
            checkRemoveInValidTask();
            // If another group is already queued, this one waits; the over listener starts it once
            // the earlier groups are gone.
            mBuffAnimPlayEventMap.put(tag, tempList);
            //只有这一组任务时，才立即开始播放
            if (mBuffAnimPlayEventMap.size() == 1) {
                startPlayBuffAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseAnimPlayMap() {
        if (mBuffAnimPlayEventMap != null) {
            for (Map.Entry<String, List<GiftBuffAnimPlayTask>> entry : mBuffAnimPlayEventMap.entrySet()) {
                if (entry.getValue() != null) {
                    List<GiftBuffAnimPlayTask> valueList = entry.getValue();

                    for (GiftBuffAnimPlayTask temp : valueList) {
                        // Clearing each task's event drops the link from task to event before the
                        // groups are discarded.
                        if (temp != null) temp.setEvent(null);
                    }
                    valueList.clear();
                }
            }
            mBuffAnimPlayEventMap.clear();
            mBuffAnimPlayEventMap = null;
        }
    }

    /**
     * Walks groups in map order, discarding empty groups and groups whose head task is null or
     * invalid, and plays the head task of the first group that passes; at most one task starts per
     * call.
     */
    private void startPlayBuffAnim() {
        try {
            Iterator<Map.Entry<String, List<GiftBuffAnimPlayTask>>> entryIterator = mBuffAnimPlayEventMap.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, List<GiftBuffAnimPlayTask>> entry = entryIterator.next();
                List<GiftBuffAnimPlayTask> valueList = entry.getValue();
                if (valueList != null
                        && valueList.size() > 0) {

                    GiftBuffAnimPlayTask buffAnimPlayTask = valueList.get(0);
                    if (buffAnimPlayTask != null && buffAnimPlayTask.isValid()) {
                        //判断下插入的任务是否有效

                        PlayGiftEvent event = buffAnimPlayTask.getRealPlayGiftEvent();
                        //开始播放
                        play(event);
                        break;
                    } else {
                        valueList.clear();
                        entryIterator.remove();
                    }
                } else {
                    entryIterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private GiftBuffAnimPlayTask.ITaskPlayOverListener mBuffAnimPlayOverListener = new GiftBuffAnimPlayTask.ITaskPlayOverListener() {
        @Override
        public void onPlayEnd(GiftBuffAnimPlayTask buffAnimPlayTask) {
            //播放过了就remove
            if (buffAnimPlayTask == null) return;
            // Set when the group's head task is invalid, which ends the whole group.
            boolean notExitPlayContinue = false;
            String tag = buffAnimPlayTask.getTag();
            try {

                if (mBuffAnimPlayEventMap.containsKey(tag)) {
                    List<GiftBuffAnimPlayTask> temList = mBuffAnimPlayEventMap.get(tag);
                    // Only the first non-null task is looked at, since the loop always breaks
                    // after it; that head task is the one that just played. Removing it from the
                    // list during the loop works only because the loop stops right after.
                    for (GiftBuffAnimPlayTask task : temList) {
                        if (task == null) continue;
                        if (task.isValid()) {
                            temList.remove(task);
                            task.setEvent(null);
                        } else {
                            notExitPlayContinue = true;
                        }

                        break;
                    }

                    // Example: a group of two tasks ends its first one, one remains, so the group
                    // stays and startPlayBuffAnim plays the second; when that one ends the list is
                    // empty and the group is removed.
                    if (temList.size() == 0 || notExitPlayContinue) {
                        mBuffAnimPlayEventMap.remove(tag);
                        temList.clear();
                    }

                    // Called whether or not the group stays, so either the next task of this group
                    // or the head of the next group plays.
                    startPlayBuffAnim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void play(PlaySourceData playSourceData) {
        SoftReference<BasePlayTask> readyRef = new SoftReference<BasePlayTask>(playSourceData.basePlayTask);
        // Tracked from the start so stopAll can cancel the task while it is still loading.
        readyDataList.add(readyRef);
        // Weak reference so a pending load does not keep the view alive; if the view is gone when
        // loading completes, the result is dropped.
        WeakReference<View> weakRef = new WeakReference<>(giftPlayView);
        giftPlayerControl.prepare(playSourceData, new PlayerDataLoader.Callback() {
            @Override
            public void onCompleted(BasePlayData playData) {
                if (weakRef.get() != null) {
                    // Posting moves the result onto the view's message queue, where view changes
                    // are made.
                    weakRef.get().post(() -> {
                        readyDataList.remove(readyRef);
                        onDataPrepared(playData);
                    });
                }
            }

            @Override
            public void onFailed() {
                readyDataList.remove(readyRef);
                if (playSourceData != null && playSourceData.giftBuffAnimPlayTask != null) {
                    GiftBuffAnimPlayTask buffAnimPlayTask = playSourceData.giftBuffAnimPlayTask;
                    // Marked invalid so that onPlayEnd finds an invalid head task and drops the
                    // rest of its group instead of playing the next task.
                    buffAnimPlayTask.setValid(false);
                    buffAnimPlayTask.setOver(true);
                    //数据加载失败，标示动画已经播放完成
                    buffAnimPlayTask.getPlayOverListener().onPlayEnd(buffAnimPlayTask);
                }
            }
        });
    }

    @Override
    public void stopAll(StopAllGiftEvent event) {
        //删除所有特效
        giftPlayView.releasePlayer();
        //停止所有准备任务
        for (SoftReference<BasePlayTask> item : readyDataList) {
            BasePlayTask playTask = item.get();
            if (playTask != null) playTask.cancel();
        }
        // Callbacks from cancelled loads that arrive later then find nothing left to remove.
        readyDataList.clear();
        //清空buff队列
        releaseAnimPlayMap();
    }

    public int getGiftPlayViewChildrenSize() {
        FrameLayout textOnSendView = giftPlayView;
        // Returns 0 when no view was given.
        return textOnSendView == null ? 0 : textOnSendView.getChildCount();
    }

    @Override
    public void playBuff(PlayGiftEvent event) {
        playBuffAnim(event);
    }

}
