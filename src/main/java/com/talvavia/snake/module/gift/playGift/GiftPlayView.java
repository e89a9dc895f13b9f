/*
 * Overlays gift animations in a FrameLayout. It implements the GiftPlayerControl steps (prepare,
 * canPlay, generateAnimationView, addAnimationView, playAnimationView, release) for the
 * GiftPlayerImpl created in initView, which GiftPlayEventHelper feeds. childrenGiftViews mirrors
 * the playing child views in priority order and is the state that limits, eviction and release all
 * read. canPlay enforces per-category caps and may evict a weaker animation. Finished or failed
 * views return to a recycler pool, and the first stage of a buff animation loads every related
 * gift before its own data.
 */
package com.talvavia.snake.module.gift.playGift;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle.IActivityBaseLifecycle;
import com.talvavia.snake.module.gift.GiftContact;
import com.talvavia.snake.module.gift.playGift.helper.GiftAudioHelper;
import com.talvavia.snake.module.gift.playGift.helper.GiftPlayEventHelper;
import com.talvavia.snake.module.gift.playGift.helper.GiftPlayViewRecyclerHelper;
import com.talvavia.snake.module.gift.playGift.playImpl.GiftPlayerControl;
import com.talvavia.snake.module.gift.playGift.playImpl.OnGiftPlayListener;
import com.talvavia.snake.module.gift.playGift.playerRepository.PlayDataRepository;
import com.talvavia.snake.module.gift.playGift.playerRepository.loader.PlayerDataLoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayTask;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault.GiftPlayDefaultView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playLottie.GiftPlayLottieView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playSVGA.GiftPlaySVGAView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo.GiftPlayVideoView;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftPlayView extends FrameLayout implements GiftPlayerControl, IActivityBaseLifecycle {

    // 播放礼物动效View

    GiftPlayerImpl giftPlayer;
    /**
     * Pools child views by animation type; release returns views here and generateAnimationView
     * takes them back out.
     */
    GiftPlayViewRecyclerHelper mRecyclerBin;
    GiftPlayEventHelper eventHelper;

    // 动效数量限制
    int MaxLottieAnimCount = 3;
    /**
     * Lottie and SVGA share the cap above; video has its own cap; every other type falls under the
     * default cap of 25. The first two caps are plain fields, so code in this package can change
     * them.
     */
    int MaxVideoAnimCount = 3;
    final int MaxDefaultAnimCount = 25;

    private OnGiftAnimPlayListener onGiftAnimPlayListener;
    /**
     * Index 0 holds the lowest priority view and the end holds the highest, matching each view's
     * position among this layout's children.
     */
    List<GiftPlayBaseView> childrenGiftViews;

    public GiftPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * giftPlayer must exist before eventHelper, which is built around it.
     */
    private void initView() {
        mRecyclerBin = new GiftPlayViewRecyclerHelper(getContext());
        giftPlayer = new GiftPlayerImpl(this, this);
        eventHelper = new GiftPlayEventHelper(giftPlayer);
        childrenGiftViews = new ArrayList<>();// 存放GiftPlayBaseView 列表，作为优先级的参照依据
    }

    /**
     * The checks run in order, and the first one that decides returns. A buff stage is always
     * accepted. A cancelled task is refused, then data older than 10 s, then data blocked by Unity
     * or a running game. Data over its category cap is accepted only by evicting a weaker
     * animation.
     */
    @Override
    public boolean canPlay(@NonNull BasePlayData data) {
        // Buff stages skip cancellation, timeout, game and cap checks entirely.
        if (data.giftBuffAnimPlayTask != null) {
            return true;
        }

        // 动效是否被取消
        BasePlayTask basePlayTask = data.basePlayTask;
        if (basePlayTask != null && basePlayTask.isCancelled()) {
            return false;
        }
        // 超时丢弃
        if (System.currentTimeMillis() - data.time > GiftPlayConfig.StandLoadAnimDelay) {
            return false;
        }

        // Hidden means Unity is on screen and cannot show gift animations, unless the gift itself
        // comes from the Unity farm source.
        boolean isHiddenUnityNode = data.from != GiftContact.GIFT_SRC_UNITY_FARM
                && AssemblyServer.get(IGameAssembly.class).isUnityShown()
                && !AssemblyServer.get(IGameAssembly.class).canShowGiftAnimInUnity();

        // forcePlay overrides both the Unity and the in-game block, but not the cancel and timeout
        // checks above.
        if ((isHiddenUnityNode || AssemblyServer.get(IGameAssembly.class).isGaming()) && !data.forcePlay) {
            return false;
        }

        // 是否超出上限
        int animType = data.animType;
        // Example: three Lottie or SVGA views are playing and animType 3 arrives, so 3 >= 3 means
        // the cap is reached. The weakest view in that category is looked up next.
        if (willOverLimit(animType)) {
            // 超出上限时，与同类中优先级最低的动效比较
            GiftPlayBaseView leastPriorityAnim = getLeastPriorityAnim(animType);
            if (leastPriorityAnim == null) {
                return false;
            }
            // Accepting has a side effect: the weaker view is released at once, which frees a slot
            // for the new one.
            if (data.isMorePriority(leastPriorityAnim.getPlayData())) {
                release(leastPriorityAnim);
                return true;
            }
            return false;
        }

        return true;
    }


    // 按动效类型找出同类中第一个（优先级最低的）动效
    protected GiftPlayBaseView getLeastPriorityAnim(int animType) {

        // Scans from index 0, the lowest-priority end, and returns the first match in the same cap
        // as willOverLimit: types 2, 3 and 4 match Lottie or SVGA, 5 video, and any other type
        // default.
        for (int i = 0; i < childrenGiftViews.size(); i++) {
            GiftPlayBaseView giftPlayBaseView = childrenGiftViews.get(i);
            if (animType == 2 || animType == 3 || animType == 4) {
                if (giftPlayBaseView instanceof GiftPlayLottieView || giftPlayBaseView instanceof GiftPlaySVGAView) {
                    return giftPlayBaseView;
                }
            } else if (animType != 5) {
                if (giftPlayBaseView instanceof GiftPlayDefaultView) {
                    return giftPlayBaseView;
                }
            }
            if (animType == 5) {
                if (giftPlayBaseView instanceof GiftPlayVideoView) {
                    return giftPlayBaseView;
                }
            }
        }

        return null;
    }

    /**
     * Counts the playing views per category from childrenGiftViews. A view that is none of the
     * four checked classes is not counted.
     */
    protected boolean willOverLimit(int animType) {
        int lottieNum = 0;
        int videoNum = 0;
        int defaultNum = 0;

        for (int i = 0; i < childrenGiftViews.size(); i++) {
            GiftPlayBaseView giftPlayBaseView = childrenGiftViews.get(i);
            if (giftPlayBaseView instanceof GiftPlayLottieView || giftPlayBaseView instanceof GiftPlaySVGAView) {
                lottieNum++;
                continue;
            }
            if (giftPlayBaseView instanceof GiftPlayDefaultView) {
                defaultNum++;
                continue;
            }
            if (giftPlayBaseView instanceof GiftPlayVideoView) {
                videoNum++;
                continue;
            }
        }

        // lottie、lottie buff 与 svga 共用上限
        if (animType == 2 || animType == 3 || animType == 4) {
            // Uses >= because the count excludes the new animation, so 3 playing plus 1 new would
            // exceed the cap of 3.
            if (lottieNum >= MaxLottieAnimCount) {
                return true;
            } else {
                return false;
            }
        }

        // 视频
        if (animType == 5) {
            return videoNum >= MaxVideoAnimCount;
        }

        if (defaultNum >= MaxDefaultAnimCount) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public GiftPlayBaseView generateAnimationView(BasePlayData data) {
        // Reuses a pooled view for the type and attaches the shared listener, so stop and failure
        // always go through release.
        GiftPlayBaseView childView = mRecyclerBin.getViewByType(data.animType);
        childView.setOnGiftPlayListener(onGiftPlayListener);
        return childView;
    }

    @Override
    public void addAnimationView(GiftPlayBaseView view, BasePlayData data) {
        // 按优先级插入，优先级高的在上层
        if (hasVideoView() && view instanceof GiftPlayVideoView) {
            // Only one video plays at a time; a second video view is neither listed nor added to
            // the layout.
            return;
        }
        // Stays 0, the bottom, when the new data outranks no playing view.
        int index = 0;

        // Scans from the top down and places the new view just above the first view it outranks or
        // that has no data. Example: with [A, B, C], if the new data does not outrank C but
        // outranks B, index is 2, giving [A, B, new, C].
        for (int i = childrenGiftViews.size() - 1; i >= 0; i--) {
            GiftPlayBaseView preChild = childrenGiftViews.get(i);
            if (preChild.getPlayData() == null || data.isMorePriority(preChild.getPlayData())) {
                index = i + 1;
                break;
            }
        }
        // The same index is used for the list and the layout, so later views draw above earlier
        // ones.
        childrenGiftViews.add(index, view);
        addView(view, index, view.getAnimLayoutParams());
    }

    @Override
    public void playAnimationView(GiftPlayBaseView giftPlayBaseView, BasePlayData data) {
        // The start callback fires synchronously, before play runs.
        if (onGiftAnimPlayListener != null) {
            onGiftAnimPlayListener.onAnimPlayStart(giftPlayBaseView);
        }

        // Defers play and the couple tips to the view's message queue, so they run after the
        // caller returns.
        post(new Runnable() {
            @Override
            public void run() {
                giftPlayBaseView.play(data);
                showCoupleGiftTips(giftPlayBaseView, data);
            }
        });
    }

    /**
     * Stop and failure are handled the same way: the view is released, and a buff stage is
     * reported finished.
     */
    OnGiftPlayListener onGiftPlayListener = new OnGiftPlayListener() {
        @Override
        public void onFailed(GiftPlayBaseView view, BasePlayData data) {
            release(view);
            if (data.giftBuffAnimPlayTask != null) {
                notifyBuffAnimPlayOver(data.giftBuffAnimPlayTask);
            }
        }

        @Override
        public void onStop(GiftPlayBaseView view, BasePlayData data) {
            release(view);
            if (data.giftBuffAnimPlayTask != null) {
                notifyBuffAnimPlayOver(data.giftBuffAnimPlayTask);
            }
        }
    };

    @Override
    public void onActivityPause() {
        // Events are received only between resume and pause.
        eventHelper.unregisterEventBus();
    }

    @Override
    public void onActivityResume() {
        eventHelper.registerEventBus();
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * 加载礼物动画数据
     */
    @Override
    public void prepare(PlaySourceData data, PlayerDataLoader.Callback<BasePlayData> callback) {
        // Buff data takes its own path; other data loads directly through a loader chosen by
        // PlayDataRepository for the data.
        if (data.giftBuffAnimPlayTask != null) {
            prepareBuffAnim(data, callback);
        } else {
            PlayDataRepository.createDataLoader(data).loadData(data, callback);
        }
    }


    /**
     * 礼物播放完毕后，需要清理队列
     */
    @Override
    public void release(GiftPlayBaseView view) {
        // The end callback fires before the view is torn down, so listeners can still read it.
        if (onGiftAnimPlayListener != null) {
            onGiftAnimPlayListener.onAnimPlayEnd(view);
        }

        // 有可能是音频还在播,所以这里需要stop
        GiftAudioHelper.getInstance().stop(view.getAudioStreamId());
        // Order matters: the audio stops and the animation is cleared before the view leaves the
        // layout and the list and goes back to the pool for reuse.
        view.recycleAnim();

        removeView(view);
        // Removing the view from the list frees its slot, because willOverLimit counts this list.
        childrenGiftViews.remove(view);
        mRecyclerBin.recycleView(view);

    }


    //******************** Extra Function *********************//

    public void releasePlayer() {
        // release 会从列表中移除，因此每次取第一个
        while (childrenGiftViews.size() > 0) {
            // Always takes index 0, because release shrinks the list; the loop ends when it is
            // empty.
            GiftPlayBaseView playView = childrenGiftViews.get(0);
            release(playView);
        }
    }

    public GiftPlayEventHelper getEventHelper() {
        return eventHelper;
    }

    public void setOnGiftAnimPlayListener(OnGiftAnimPlayListener onGiftAnimPlayListener) {
        this.onGiftAnimPlayListener = onGiftAnimPlayListener;
    }

    public interface OnGiftAnimPlayListener {


        void onAnimPlayStart(GiftPlayBaseView<?> view);

        void onAnimPlayEnd(GiftPlayBaseView<?> view);
    }

    // buff 动画首阶段需等待所有相关礼物数据都加载完毕后再加载自身
    private int buffAnimPrepareSucceedNum = 0;

    /**
     * Later stages load their own data at once. The first stage waits until every related task's
     * event has loaded, then loads its own data and passes the result to the caller's callback.
     */
    private void prepareBuffAnim(PlaySourceData data, PlayerDataLoader.Callback<BasePlayData> callback) {
        final GiftBuffAnimPlayTask giftBuffAnimPlayTask = data.giftBuffAnimPlayTask;

        //非开始阶段，直接准备即可
        if (giftBuffAnimPlayTask.getPlayIndex() != 0) {
            PlayDataRepository.createDataLoader(data).loadData(data, callback);
            return;
        }

        // This count is a single field, reset for each first-stage prepare and raised by each
        // successful related load.
        buffAnimPrepareSucceedNum = 0;
        final List<GiftBuffAnimPlayTask> buffAnimPlayTaskList = giftBuffAnimPlayTask.getBuffAnimPlayTaskList();
        PlayerDataLoader.Callback<BasePlayData> buffCallback = new PlayerDataLoader.Callback<BasePlayData>() {
            @Override
            public void onCompleted(@Nullable BasePlayData playData) {
                //计次，所有准备完毕之后,再向下传递
                buffAnimPrepareSucceedNum++;
                Log.e("gift", "prepareBuffAnimCompleted: ");
                // Example: with three related tasks, the third completion makes the count 3 and
                // starts the stage's own load. A failed load never raises the count, so the
                // stage's own data is then not loaded.
                if (buffAnimPrepareSucceedNum == buffAnimPlayTaskList.size()) {
                    PlayDataRepository.createDataLoader(data).loadData(data, callback);
                }
            }

            @Override
            public void onFailed() {
                Log.e("gift", "prepareBuffAnimFailed");
                // On failure the stage is marked invalid and over, and its listener is told. The
                // caller's callback is not invoked.
                giftBuffAnimPlayTask.setValid(false);
                giftBuffAnimPlayTask.setOver(true);
                giftBuffAnimPlayTask.getPlayOverListener().onPlayEnd(giftBuffAnimPlayTask);
            }
        };
        // Starts one load per related task, all sharing buffCallback and its counter.
        for (GiftBuffAnimPlayTask buffAnimPlayTask : buffAnimPlayTaskList) {
            PlayDataRepository.createDataLoader(buffAnimPlayTask.getRealPlayGiftEvent())
                    .loadData(buffAnimPlayTask.getRealPlayGiftEvent(), buffCallback);
        }
    }

    private void notifyBuffAnimPlayOver(GiftBuffAnimPlayTask buffAnimPlayTask) {
        buffAnimPlayTask.setOver(true);
        // Marked valid here, unlike a prepare failure, because the stage did reach playback.
        buffAnimPlayTask.setValid(true);
        buffAnimPlayTask.getPlayOverListener().onPlayEnd(buffAnimPlayTask);
    }


    // 是否已有视频礼物在播放
    private boolean hasVideoView() {
        // Scans childrenGiftViews, which holds only views that were added, so a rejected second
        // video is never found.
        for (int i = childrenGiftViews.size() - 1; i >= 0; i--) {
            GiftPlayBaseView preChild = childrenGiftViews.get(i);
            if (preChild instanceof GiftPlayVideoView) {
                return true;
            }
        }
        return false;
    }

    //处理情侣礼物提示
    private void showCoupleGiftTips(GiftPlayBaseView realTimeGiftPlayView, BasePlayData data) {

        //移除之前可能的存在的情侣礼物提示
        List<View> giftTipsViews = new ArrayList<>();
        // Searches the playing view's own children, video views included.
        for (int i = realTimeGiftPlayView.getChildCount() - 1; i >= 0; i--) {
            // Collects tips views left among the playing view's own children, starting from the
            // highest child index.
            View contentView = realTimeGiftPlayView.getChildAt(i);
            if (contentView instanceof CoupleGiftTipsView) {
                giftTipsViews.add(contentView);
            }
        }

        // 只保留最后一个并隐藏，其余移除
        View curCoupleTipsView = null;
        for (int i = 0; i < giftTipsViews.size(); i++) {
            View tipsView = giftTipsViews.get(i);
            // The last collected entry, which is the lowest child index, is kept hidden for reuse;
            // the rest are removed.
            if (i == giftTipsViews.size() - 1) {
                tipsView.setVisibility(GONE);
                curCoupleTipsView = tipsView;
            } else {
                realTimeGiftPlayView.removeView(tipsView);
            }
        }

        // 是否需要显示? data不能为空,且是自己发给别人,同时有增加的值
        if (data == null) {
            return;
        }
        boolean sendByMe = data.sendByMe;
        String receiverUid = data.receiverUid;
        // Continues only when the current user sent the gift to someone else.
        if (!(sendByMe && !StringUtil.equal(receiverUid, LoginHelper.getUid()))) {
            return;
        }
        JsonObject extra = data.extra;
        int addIntimacy = 0;
        // Both values default to 0 when extra or the key is absent. Example:
        // {"couple_add_intimacy": 5} gives intimacy 5 and milestone 0, which is enough to show.
        if (extra != null && extra.has("couple_add_intimacy")) {
            addIntimacy = extra.get("couple_add_intimacy").getAsInt();
        }
        int addMilestone = 0;
        if (extra != null && extra.has("couple_add_milestone")) {
            addMilestone = extra.get("couple_add_milestone").getAsInt();
        }
        String senderUid = data.senderUid;
        // Needs both uids and at least one positive increase; otherwise the kept tips view stays
        // hidden.
        if (TextUtils.isEmpty(senderUid) || TextUtils.isEmpty(receiverUid)
                || !(addIntimacy > 0 || addMilestone > 0)) {
            return;
        }

        //显示
        Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        if (topActivity == null) {
            return;
        }
        // The tips view is created only when none was kept; it uses the top activity as context
        // and fills the playing view.
        if (curCoupleTipsView == null) {
            //添加, 显示
            curCoupleTipsView = new CoupleGiftTipsView(topActivity);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            realTimeGiftPlayView.addView(curCoupleTipsView, lp);
        }
        ((CoupleGiftTipsView) curCoupleTipsView).updateUI(senderUid, receiverUid, addIntimacy, addMilestone);
    }
}
