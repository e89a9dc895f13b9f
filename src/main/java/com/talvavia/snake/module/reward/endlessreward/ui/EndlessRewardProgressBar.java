/*
 * A horizontal progress track for endless rewards that shows how far a length value has reached
 * against the configured unlock lengths. On construction it adds one marker per configured reward
 * at a fixed pixel spacing and records each marker's width in mLengthMap. getWidthByLen turns a
 * length into a body width by interpolating between neighbouring markers. setProgress applies that
 * width at once, and playAnimation animates it while posting the in-between lengths to
 * EndlessRewardVM. initViewModel must run before playAnimation, because the animation callbacks
 * read the view model.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.module.reward.endlessreward.EndlessRewardPreUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.utils.ViewUtils;

import java.util.HashMap;

public class EndlessRewardProgressBar extends HorizontalScrollView {

    /**
     * Set only by initViewModel; the update and end callbacks in playAnimation dereference it.
     */
    private EndlessRewardVM mEndlessRewardVM;

    /**
     * Resolved once per instance: qb_px_48 is the first marker's left offset, qb_px_134 the step
     * between markers, and twice qb_px_2 is subtracted from each offset to get that marker's
     * recorded width.
     */
    private final int qb_px_2 = ResHelper.getDimensionPixelSize(R.dimen.qb_px_2);
    private final int qb_px_48 = ResHelper.getDimensionPixelSize(R.dimen.qb_px_48);
    private final int qb_px_134 = ResHelper.getDimensionPixelSize(R.dimen.qb_px_134);
    /**
     * Lower bound for widths from getWidthByLen, except the full-track case, which returns
     * mTotalWidth unclamped.
     */
    private final int mMinWidth =  ResHelper.getDimensionPixelSize(R.dimen.qb_px_20);

    private View mIvBody;

    /**
     * Made visible and played only for the length of a playAnimation run, then stopped and hidden.
     */
    private AnimationView mAvEatDot;

    /**
     * Run after every finished animation when not null.
     */
    private Runnable mAnimateEndAction;

    private ViewGroup mRootContainer;

    public EndlessRewardProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public EndlessRewardProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Lets child views draw beyond this view's bounds.
        this.setClipChildren(false);
        setHorizontalScrollBarEnabled(false);
        initView();
    }

    /**
     * Returning false without calling super means neither this view nor its children get touch
     * events, so the user cannot scroll it; only code such as scrollTo moves it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止触摸
        return false;
    }

    /**
     * Largest unlock_length among the configured rewards, collected in init.
     */
    private long mMaxLength = 0;
    /**
     * After init this holds the last marker's width, which getWidthByLen returns once the length
     * reaches the last unlock length.
     */
    private int mTotalWidth = 0;
    /**
     * Maps each unlock_length to the body width at its marker; a repeated unlock length keeps only
     * the later marker's width.
     */
    private final HashMap<Long,Integer> mLengthMap = new HashMap<>();


    /**
     * Leaves the map empty and adds no markers when the config is invalid.
     */
    private void init(){
        EndlessRewardConfig config = ActivityConfig.getConfig().endlessRewardConfig;
        if(!config.isValid()){
            return;
        }
        int mRes = R.layout.view_endless_reward_progress_mark;
        for (int i = 0; i < config.endlessRewardList.size(); i++) {
            boolean last = i == config.endlessRewardList.size() - 1;

            EndlessRewardConfig.EndlessReward reward = config.endlessRewardList.get(i);
            mMaxLength = Math.max(mMaxLength,reward.unlock_length);


            // Not attached here; it is added below to mRootContainer with constraint params of its
            // own.
            View view = LayoutInflater.from(getContext()).inflate(mRes, this, false);

            TextView scoreTv = view.findViewById(R.id.tv_reward_score);
            scoreTv.setText(String.valueOf(reward.unlock_length));
            // INVISIBLE rather than GONE keeps the last marker's layout size while hiding its
            // divider.
            if (last){
                view.findViewById(R.id.divider).setVisibility(INVISIBLE);
            }

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = R.id.reward_progress_outline;
            params.topToTop = R.id.reward_progress_outline;
            // Markers sit qb_px_134 apart, e.g. if those sizes were 100, 300 and 4, marker 2 would
            // sit at 100 + 600 = 700 and record width 700 - 8 = 692.
            params.leftMargin = qb_px_48 + qb_px_134 * i;
            mTotalWidth = params.leftMargin - qb_px_2 * 2;
            mLengthMap.put((long) reward.unlock_length,mTotalWidth);

            mRootContainer.addView(view, params);
        }
        // A fixed-width Space placed at the last marker's offset adds room after the last marker
        // inside the scrolled content.
        Space space = new Space(getContext());
        ConstraintLayout.LayoutParams spaceParams = new ConstraintLayout.LayoutParams(ResHelper.getDimensionPixelSize(R.dimen.qb_px_67), ViewGroup.LayoutParams.WRAP_CONTENT);
        spaceParams.leftToLeft = R.id.reward_progress_outline;
        spaceParams.topToTop = R.id.reward_progress_outline;
        spaceParams.leftMargin = qb_px_48 + qb_px_134 * (config.endlessRewardList.size() - 1);
        mRootContainer.addView(space, spaceParams);

        // Starts the track scrolled to its left edge.
        this.scrollTo(0,0);

    }



    /**
     * The views must be looked up before init, since init adds markers to mRootContainer.
     */
    private void initView(){
        HorizontalScrollView.inflate(getContext(), R.layout.view_endless_progress_bar, this);
        mRootContainer = ViewUtils.find(this, R.id.root_container);
        mIvBody = ViewUtils.find(this, R.id.reward_progress_body);
        mAvEatDot = ViewUtils.find(this, R.id.av_eat_dot);

        init();
    }

    /*
    根据长度获取，进度条占用的innerview宽度
     */
    public int getWidthByLen(long newLength){
        // With an invalid config no markers exist, so only the minimum width is returned.
        EndlessRewardConfig config = ActivityConfig.getConfig().endlessRewardConfig;
        if (!config.isValid()){
            return Math.max(mMinWidth,0);
        }
        int targetWidth = 0;
        // Walks consecutive reward pairs, indexed from the config list but bounded by the map
        // size.
        for (int i = 0; i < mLengthMap.size() - 1; i++) {
            EndlessRewardConfig.EndlessReward nowItem = config.endlessRewardList.get(i);
            EndlessRewardConfig.EndlessReward nextItem = config.endlessRewardList.get(i + 1);
            if(newLength >= nowItem.unlock_length &&   newLength < nextItem.unlock_length){
                if(mLengthMap.containsKey((long)nowItem.unlock_length)){
                    targetWidth = mLengthMap.get((long)nowItem.unlock_length);
                    // Linear share of one marker step, e.g. markers at 10 and 20 with length 15
                    // give qb_px_134 * 5 / 10, half a step past marker 10's width.
                    long offset = qb_px_134 * (newLength - nowItem.unlock_length)/(nextItem.unlock_length - nowItem.unlock_length);
                    targetWidth = targetWidth + (int) offset;
                    break;
                }
            }else if(i == mLengthMap.size() - 2){
                 if(newLength >= nextItem.unlock_length){
                     return mTotalWidth;
                 }
            }
        }

        // Still zero means the length lies below the first unlock length, so it is scaled over the
        // first offset: first unlock 10 and length 5 give qb_px_48 / 2.
        if(targetWidth == 0){
            targetWidth = (int)(newLength * qb_px_48 / config.endlessRewardList.get(0).unlock_length);
        }

        // Keeps small or zero lengths visible as a stub of mMinWidth.
        if(targetWidth < mMinWidth){
            targetWidth = mMinWidth;
        }

        return targetWidth;
    }


    /*
    从 oldLen增长到 newLength 带动画
     */
    public void playAnimation(long oldLen,long newLength) {
        // Both ends come from the same mapping as setProgress, so an animation ends exactly where
        // a direct setProgress(newLength) would.
        int oldWidth = getWidthByLen(oldLen);
        int newWidth = getWidthByLen(newLength);

        ViewGroup.LayoutParams params = mIvBody.getLayoutParams();
        ValueAnimator ani = ValueAnimator.ofFloat(0f, 1f);
        ani.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // Width and length are interpolated with the same fraction, so the posted length
            // matches the drawn width on each frame.
            params.width = (int) (oldWidth + (newWidth - oldWidth) * fraction);
            mIvBody.setLayoutParams(params);
            long nowLen = (long) (oldLen + (newLength - oldLen) * fraction);

            // postValue hands every frame's length to observers of the view model's live data.
            mEndlessRewardVM.getAnimateLengthLiveData().postValue(nowLen);
        });
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Stores the view model's current info length as the last shown length, not the
                // newLength argument.
                EndlessRewardPreUtil.getInstance().setLastDisplayLength(mEndlessRewardVM.getEndlessRewardInfo().len);
                mAvEatDot.stopAnimation();
                mAvEatDot.setVisibility(GONE);
                if(mAnimateEndAction != null){
                    mAnimateEndAction.run();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The eat-dot animation plays from the assets path for as long as the bar moves.
                mAvEatDot.setVisibility(VISIBLE);
                mAvEatDot.playFromAssets(VAP_PROGRESS_EAT_ANIM);
            }
        });
        int duration = 300;
        //单个宽度：qb_px_18 + endless_reward_item_width，ani.linedur / lineWidth 等于单个节点时，duration 为 300
        long linedur = newWidth - oldWidth;
        int lineWidth = ResHelper.getDimensionPixelSize(R.dimen.qb_px_18) + ResHelper.getDimensionPixelSize(R.dimen.endless_reward_item_width);
        int times = (int) Math.ceil((float)(linedur)/(float)lineWidth);
        duration = times * duration;
        // Zero or negative growth gives times of 0 or less, so such runs also last 1500 ms.
        duration = (int) Math.max(1500L,duration);
        ani.setDuration(duration);

        ani.start();
    }

    /*
    直接设置进度宽度，不带动画
     */
    public void setProgress(long length) {
        // Applies the width from getWidthByLen at once, with no animation, no live data update and
        // no end action.
        ViewGroup.LayoutParams params = mIvBody.getLayoutParams();
        params.width = getWidthByLen(length);
        mIvBody.setLayoutParams(params);
    }


    /**
     * Must be called before playAnimation.
     */
    public void initViewModel(SKViewModelProvider viewModelProvider) {
        mEndlessRewardVM = viewModelProvider.get(EndlessRewardVM.class);
    }

    /**
     * Replaces any earlier action; null disables it, since the end callback checks for null.
     */
    public void setAnimationEndAction(Runnable action){
        mAnimateEndAction = action;
    }

    /**
     * Assets path passed to the eat-dot view when an animation starts.
     */
    private static final String VAP_PROGRESS_EAT_ANIM = "vap/new_player_reward/progress_eat_anim/video.mp4";

}
