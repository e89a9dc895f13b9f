/*
 * Shows one reward of the endless reward list: its image, name, stage badge, claimed mark and
 * claim button, plus attention effects picked by device performance. Either video effects (the
 * NewPlayerRewardVapView fields) or static images are driven, and the choice is made once from
 * isLowPerformance. refreshView binds a reward and its task state. The shared view model's
 * animated length, observed while attached, fires the unlock effect. A RefreshRewardEvent greys
 * the item out once its task is claimed. Each of these paths re-evaluates the guide hand, which
 * sits only on the item the manager reports as the last important reward.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.module.reward.endlessreward.EndlessRewardManager;
import com.talvavia.snake.module.reward.endlessreward.EndlessRewardPreUtil;
import com.talvavia.snake.module.reward.endlessreward.eventbus.RefreshRewardEvent;
import com.talvavia.snake.module.reward.newplayerreward.NewPlayerRewardVapView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EndlessRewardItemView extends FrameLayout {

    /**
     * Asset path of the guide-hand animation, loaded into mSvgaGuideHand whenever this item is
     * picked as the last important reward.
     */
    private static final String SVGA_GUIDE_HAND                = "svga/team_battle/team_battle_guide_hand.svga";

    private ImageView           mIvReward;
    private TextView            mTvReward;
    private ImageView           mIvRewardStage;
    private ImageView           mIvAlreadyGet;
    private ImageView               mIvGetReward;

    /**是否为低性能手机*/
    private boolean isLowPerformance;

    /**引导交互任务领奖手的svga**/
    private SVGABaseView mSvgaGuideHand;

    //是否可领取 (未实现vap动画效果在中低端机的展示效果)
    NewPlayerRewardVapView mVapRemindGetReward;

    //新奖励解锁提示
    NewPlayerRewardVapView mVapRemindNewReward;
    //高奖励引导
    NewPlayerRewardVapView mVapHighLevelReward;
    //是否可领取 (中低端机)
    ImageView              mIvRemindGetReward;
    //高奖励引导 (中低端机)
    ImageView              mIvHighReward;


    // vap播放的文件名（领取动画）
    private static final String  VAP_REMIND_GET_REWARD         = "vap/new_player_reward/remind_get_reward/video.mp4";
    // vap播放的文件名（解锁动画）
    private static final String  VAP_REMIND_UNLOCK_REWARD       = "vap/new_player_reward/remind_new_reward_unlock/video.mp4";
    // vap播放的文件名（高等级动画）
    private static final String  VAP_REMIND_REWARD_HIGH_LEVEL = "vap/new_player_reward/skin_reward_high_level_effect/video.mp4";

    /**
     * Set by refreshView and compared with the event task id in onGetReward and with the last
     * important reward id in checkShowGuideIv.
     */
    private int                 rewardId;
    /**
     * Stays null until refreshView binds a reward; the length observer does nothing while it is
     * null.
     */
    private EndlessRewardConfig.EndlessReward mEndlessReward;
    /**
     * Length subscription made in onAttachedToWindow and disposed in onDetachedFromWindow.
     */
    private Disposable mDisposable;
    /**
     * Reset on every attach, so the unlock effect can fire once per attach rather than on every
     * length update.
     */
    private boolean mUnlockVapPlayed;

    /**
     * Field initializers run after the View super constructor, so getResources is usable here. The
     * values are base sizes that initLayoutParams scales down for the effect views.
     */
    private final int qb322 = getResources().getDimensionPixelSize(R.dimen.qb_px_322);
    private final int qb275 = getResources().getDimensionPixelSize(R.dimen.qb_px_275);
    private final int qb350 = getResources().getDimensionPixelSize(R.dimen.qb_px_350);
    private final int qb400 = getResources().getDimensionPixelSize(R.dimen.qb_px_400);
    private final int qb500 = getResources().getDimensionPixelSize(R.dimen.qb_px_500);

    /**
     * Stays null when no fragment view-model provider is found for the context; attach then only
     * registers with EventBus.
     */
    private EndlessRewardVM mEndlessRewardVM;

    public EndlessRewardItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Order matters: isLowPerformance must be read before initView, because initLayoutParams
     * branches on it to size either the video views or the static images.
     */
    public EndlessRewardItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        SKViewModelProvider viewModelProvider = FragmentHelper.getFragmentVMProvider(getContext(), EndlessRewardFragment.class);
        if (viewModelProvider != null) {
            mEndlessRewardVM = viewModelProvider.get(EndlessRewardVM.class);
        }
        // Lets children, such as the enlarged effect views, draw beyond this item's bounds.
        setClipChildren(false);
        isLowPerformance = AppSettingConfig.isLowPerformance();
        initView();
    }

    /**
     * The hand is shown only when the manager's last important reward has this item's id; every
     * other item hides it and stops its animation. updateLastLen is passed straight through to the
     * manager.
     */
    private void checkShowGuideIv(boolean updateLastLen, EndlessRewardInfo endlessRewardInfo) {
        EndlessRewardConfig.EndlessReward lastImportantReward = EndlessRewardManager.getInstance().findLastImportantReward(updateLastLen, endlessRewardInfo);
        if (lastImportantReward != null && lastImportantReward.id == rewardId) {
            mSvgaGuideHand.setVisibility(View.VISIBLE);
            mSvgaGuideHand.loadFromAsset(SVGA_GUIDE_HAND);
        } else {
            mSvgaGuideHand.setVisibility(View.GONE);
            mSvgaGuideHand.stopAnimation();
        }
    }

    /**
     * Two independent checks. The first shows the claim button and claim reminder when the task is
     * unclaimed and the unlock length is within reach. Reach is len while len equals the stored
     * last length, otherwise len minus add_len. For example, with len 120 and add_len 30 after
     * growth, the reach is 90: a reward at 80 shows at once, while one at 100 waits for the
     * animated length to fire startPlayUnlockVap. The second plays the high-level effect for any
     * unclaimed important reward, whether unlocked or not.
     */
    private void checkShowRemindView(EndlessRewardConfig.EndlessReward reward,
                                     EndlessRewardInfo.TaskInfo taskInfo,
                                     EndlessRewardInfo endlessRewardInfo) {
        //可领取 未领奖时展示
        if (taskInfo.state == 0 && reward.unlock_length <= (endlessRewardInfo.len - (EndlessRewardPreUtil.getInstance().equalsLastLength(endlessRewardInfo.len)?0:endlessRewardInfo.add_len))) {
            if(isLowPerformance){
                mIvRemindGetReward.setVisibility(View.VISIBLE);
            }else{
                // Integer.MAX_VALUE as the loop count keeps the reminder repeating for as long as
                // the item is claimable.
                mVapRemindGetReward.setLoop(Integer.MAX_VALUE);
                mVapRemindGetReward.startPlay(getContext().getAssets(), VAP_REMIND_GET_REWARD);
            }

            mIvGetReward.setVisibility(View.VISIBLE);
        } else {
            if(isLowPerformance){
                mIvRemindGetReward.setVisibility(View.GONE);
            }else{
                // The loop count is cleared before stopping, so a stopped reminder does not start
                // repeating again.
                mVapRemindGetReward.setLoop(0);
                mVapRemindGetReward.stopPlay();
            }
            mIvGetReward.setVisibility(View.GONE);
        }
        if (taskInfo.state == 0 && reward.important == 1) {
            if(!isLowPerformance){
                mVapHighLevelReward.startPlay(getContext().getAssets(), VAP_REMIND_REWARD_HIGH_LEVEL);
            }else{
                mIvHighReward.setVisibility(View.VISIBLE);
            }

        } else {
            if(!isLowPerformance){
                mVapHighLevelReward.stopPlay();
            }else{
                mIvHighReward.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Effect views are sized to 0.48 of their base dimensions; for example, a qb_px_322 of 322 px
     * gives a width of (int) 154.56 = 154. In low-performance mode only the static reminder image
     * gets the left margin, and only when its params support margins.
     */
    private void initLayoutParams() {
        if(!isLowPerformance){
            mVapRemindGetReward.setSize((int) (qb322 * 0.48f), (int) (qb275 * 0.48f), new NewPlayerRewardVapView.MarginParams(getResources().getDimensionPixelSize(R.dimen.qb_px_5), 0, 0, 0));
            mVapRemindNewReward.setSize((int) (qb400 * 0.48f), (int) (qb500 * 0.48f));
            mVapHighLevelReward.setSize((int) (qb350 * 0.48f), (int) (qb400 * 0.48f));
        }else{
            ViewGroup.LayoutParams lp = mIvRemindGetReward.getLayoutParams();
            if(lp instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams) lp).setMargins(getResources().getDimensionPixelSize(R.dimen.qb_px_5), 0, 0, 0);
                mIvRemindGetReward.setLayoutParams(lp);
            }

        }

    }


    /**
     * Because inflate is given this view as the parent, root is this FrameLayout itself. Its fixed
     * width and full height are therefore applied to the item as a whole.
     */
    private void initView() {
        View root = FrameLayout.inflate(getContext(), R.layout.new_player_single_reward_item, this);
        //道具展示区域
        mIvReward = findViewById(R.id.reward_item_iv);
        //道具名称
        mTvReward = findViewById(R.id.reward_name_tv);
        //道具阶段
        mIvRewardStage = findViewById(R.id.reward_stage);
        mIvAlreadyGet = findViewById(R.id.already_get_reward_iv);
        mIvGetReward = findViewById(R.id.iv_get_reward);
        mSvgaGuideHand = findViewById(R.id.svga_guide_hand);

        mVapRemindGetReward = findViewById(R.id.remind_get_reward_view);
        mVapRemindNewReward = findViewById(R.id.remind_new_reward_unlock_view);
        // The unlock effect plays a single time per start; startPlayUnlockVap sets this again
        // before each play.
        mVapRemindNewReward.setLoop(1);
        mVapHighLevelReward = findViewById(R.id.remind_reward_high_level_view);
        mIvRemindGetReward =findViewById(R.id.remind_get_reward_iv);
        mIvHighReward = findViewById(R.id.remind_reward_high_level_iv);
        root.setLayoutParams(new ViewGroup.LayoutParams(ResHelper.getDimensionPixelSize(R.dimen.endless_reward_item_width), ViewGroup.LayoutParams.MATCH_PARENT));
        initLayoutParams();
    }

    /**
     * The isRegistered guard avoids registering twice when the view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(mEndlessRewardVM==null){
            return;
        }
        mUnlockVapPlayed = false;
        // Fires the unlock effect once per attach for an item whose unlock_length lies above the
        // pre-growth length (len - add_len) and has been reached by the animated length.
        mDisposable = mEndlessRewardVM.getAnimateLengthLiveData().observer(length -> {
            if(mEndlessReward!=null && mEndlessRewardVM.getEndlessRewardInfo()!=null){
                // Example: with len 120, add_len 30 and unlock_length 100, the pre-growth length
                // 90 is below 100, so the effect fires the first time the animated length reaches
                // 100.
                if(!mUnlockVapPlayed && (mEndlessRewardVM.getEndlessRewardInfo().len - mEndlessRewardVM.getEndlessRewardInfo().add_len)<mEndlessReward.unlock_length && length >= mEndlessReward.unlock_length){
                    mUnlockVapPlayed = true;
                    startPlayUnlockVap(mEndlessRewardVM.getEndlessRewardInfo());
                }
            }


        });
        // Restarts the hand animation when the view is attached again while the hand is still
        // marked visible.
        if (mSvgaGuideHand.getVisibility() == View.VISIBLE) {
            mSvgaGuideHand.loadFromAsset(SVGA_GUIDE_HAND);
        }
    }

    /**
     * Stops the one-shot unlock effect and drops the length subscription, so a detached item plays
     * nothing and receives no length updates.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        mVapRemindNewReward.setLoop(0);
        mVapRemindNewReward.stopPlay();
        if(mDisposable!=null){
            mDisposable.dispose();
        }
        if(mEndlessRewardVM==null){
            return;
        }
        mEndlessRewardVM.getAnimateLengthLiveData().cleanDirty();
    }

    /**
     * Runs on the main thread. It greys the item out only when the event's task has this item's id
     * and state 1, meaning claimed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetReward(RefreshRewardEvent event) {
        if (event.taskInfo != null && event.taskInfo.id == rewardId && event.taskInfo.state == 1) {
            mIvGetReward.setVisibility(View.GONE);
            if(isLowPerformance){
                mIvRemindGetReward.setVisibility(View.GONE);
                mIvHighReward.setVisibility(View.GONE);
            }else{
                mVapRemindGetReward.setLoop(0);
                mVapRemindGetReward.stopPlay();
                mVapHighLevelReward.stopPlay();
            }
            mVapRemindNewReward.setLoop(0);
            mVapRemindNewReward.stopPlay();
            // This is the same filter refreshView applies to claimed tasks, so a claim shown live
            // looks the same as one shown after a rebind.
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(0xAA000000, PorterDuff.Mode.SRC_ATOP);
            mIvReward.setColorFilter(porterDuffColorFilter);
            mIvRewardStage.setColorFilter(porterDuffColorFilter);
            mIvAlreadyGet.setVisibility(VISIBLE);
        }
        // Runs for every event, not just a matching one, so the guide hand can move to another
        // item after any claim.
        checkShowGuideIv(false, event.endlessRewardInfo);
    }

    /**
     * A null reward or null info hides the item and binds nothing, leaving earlier state and the
     * click listener unchanged.
     */
    public void refreshView(EndlessRewardConfig.EndlessReward reward, EndlessRewardInfo endlessRewardInfo) {
        if (reward == null || endlessRewardInfo == null) {
            setVisibility(GONE);
            return;
        }
        mEndlessReward = reward;
        //道具id
        rewardId = reward.id;
        //道具type
        int type = reward.rewardInfo.type;

        ViewGroup.LayoutParams lp = mIvReward.getLayoutParams();
        // The cast to MarginLayoutParams in both branches relies on the layout giving the image
        // margin-capable params.
        if (type==3) {
            //皮肤实际展示区域需要更高一些
            lp.width  = getResources().getDimensionPixelSize(R.dimen.qb_px_103);
            lp.height  = getResources().getDimensionPixelSize(R.dimen.qb_px_150);
            ((ViewGroup.MarginLayoutParams)lp).bottomMargin = 0;
        } else {
            lp.width = getResources().getDimensionPixelSize(R.dimen.qb_px_80);
            lp.height = getResources().getDimensionPixelSize(R.dimen.qb_px_80);
            ((ViewGroup.MarginLayoutParams)lp).bottomMargin  = getResources().getDimensionPixelSize(R.dimen.qb_px_26);
        }
        mIvReward.setLayoutParams(lp);
        mVapRemindGetReward.setTranslationY(type==3? getResources().getDimensionPixelSize(R.dimen.qb_px_5):0);

        //图片url= reward.rewardInfo.imgUrl
        ImageLoaderUtil.loadNormalImage(reward.rewardInfo.imgUrl, mIvReward);
        EndlessRewardInfo.TaskInfo taskInfo = endlessRewardInfo.getTaskInfoById(reward.id);
        // Stamps the item id onto the task object, so the object later passed to
        // getRewardFromServer carries this reward's id.
        taskInfo.id = rewardId;
        //是否领取
        int state = taskInfo.state;
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(0xAA000000, PorterDuff.Mode.SRC_ATOP);
        mIvReward.setColorFilter(state == 0 ? null : porterDuffColorFilter);
        mIvRewardStage.setColorFilter(state == 0 ? null : porterDuffColorFilter);
        mIvAlreadyGet.setVisibility(state == 0 ? GONE : VISIBLE);
        //道具名称
        mTvReward.setText(reward.rewardInfo.name);
        checkShowRemindView(reward, taskInfo, endlessRewardInfo);
        // Passes true to the manager when the current length differs from the stored last length.
        checkShowGuideIv(!EndlessRewardPreUtil.getInstance().equalsLastLength(endlessRewardInfo.len), endlessRewardInfo);
        //item点击事件
        setOnClickListener(v -> {
            // The lambda reads taskInfo.state at click time. A direct claim needs the full current
            // length, not the pre-growth length, and needs a reward that supports none of ad, RMB
            // or Apple purchase. Every other click opens the detail view.
            if (taskInfo.state == 0 && endlessRewardInfo.len >= reward.unlock_length && !reward.supportAd() && !reward.supportRmb() && !reward.supportApple()) {
                EndlessRewardManager.getRewardFromServer(getContext(), endlessRewardInfo, taskInfo, 0).subscribe();
            } else {
                EndlessRewardDetailView.show(getContext(), reward, endlessRewardInfo);
            }
        });

    }


    /**
     * Puts the item into the claimable state, with the claim button and a repeating reminder, and
     * plays the one-shot unlock effect on top. It then re-evaluates the hand without asking the
     * manager to update its last length.
     */
    public void startPlayUnlockVap(EndlessRewardInfo endlessRewardInfo) {
        mIvGetReward.setVisibility(View.VISIBLE);
        if(isLowPerformance){
            mIvRemindGetReward.setVisibility(View.VISIBLE);
        }else{
            mVapRemindGetReward.setLoop(Integer.MAX_VALUE);
            mVapRemindGetReward.startPlay(getContext().getAssets(), VAP_REMIND_GET_REWARD);
        }
        mVapRemindNewReward.setLoop(1);
        mVapRemindNewReward.startPlay(getContext().getAssets(), VAP_REMIND_UNLOCK_REWARD);
        checkShowGuideIv(false, endlessRewardInfo);
    }


}
