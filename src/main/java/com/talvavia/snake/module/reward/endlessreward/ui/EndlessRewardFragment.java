/*
 * Shows a transparent endless-reward page built from an OffGameScoreInfo: the constructor stores
 * its endless reward info in EndlessRewardVM, shows the meetup tips group when any meetup item is
 * unfinished, and hands the page to EndlessRewardPageBinder with the same ViewModel provider. The
 * static show can play an open animation from a point, and closing by button or back key finishes,
 * animated when opened that way, then runs the caller's close callback.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.reward.EndlessRewardAnimHelper;
import com.talvavia.snake.record.ScreenEventBuilder;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.List;

public class EndlessRewardFragment extends AutoBindFragmentLayoutWrapper {
    private EndlessRewardVM mEndlessRewardVM;
    private Group mGpMeetupTips;

    /**
     * Set only by show: true when a start point was given, so closing plays the matching close
     * animation.
     */
    private boolean mIsNeedCloseAnim = false;
    /**
     * The caller's callback, run on each close by button or back key.
     */
    private Runnable mCloseRunnable;

    /**
     * One provider is passed to both initViewModel and the page binder; initView reads
     * mGpMeetupTips, which bindView assigns.
     */
    public EndlessRewardFragment(@NonNull Context context, OffGameScoreInfo scoreInfo) {
        super(context);
        SKViewModelProvider provider = SKViewModelProvider.of(this);
        initViewModel(provider, scoreInfo);

        initView(checkShowTips(scoreInfo.newMeetupInfoList), provider);
    }

    public static void show(Context context, OffGameScoreInfo scoreInfo, Runnable closeRunnable) {
        show(context, scoreInfo, -1, -1, closeRunnable);
    }

    /**
     * 是否有未完成的进度
     */
    private boolean checkShowTips(List<NewMeetupInfoItem> newMeetupInfo) {
        // A null list gives false; otherwise true at the first item whose progress is not
        // finished, so an empty list also gives false.
        if (newMeetupInfo == null) {
            return false;
        }
        for (NewMeetupInfoItem infoItem : newMeetupInfo) {
            if (!infoItem.progress.isFinish()) {
                return true;
            }
        }
        return false;
    }

    private void initView(boolean isShowTips, SKViewModelProvider provider) {
        mGpMeetupTips.setVisibility(isShowTips ? View.VISIBLE : View.GONE);
        new EndlessRewardPageBinder(this, provider);
    }

    private void initViewModel(SKViewModelProvider provider, OffGameScoreInfo scoreInfo) {
        mEndlessRewardVM = provider.get(EndlessRewardVM.class);
        mEndlessRewardVM.setEndlessRewardInfo(scoreInfo.endlessRewardInfo);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mGpMeetupTips = find(R.id.gp_meetup_reward_get_tips);

        // The callback runs right away, not after the close animation ends.
        click(R.id.iv_close, v -> {
            if (mIsNeedCloseAnim) {
                EndlessRewardAnimHelper.createCloseAnimator(this, this::finish);
            } else {
                finish();
            }

            if (mCloseRunnable != null) {
                mCloseRunnable.run();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A screen event is reported each time the page is attached to a window.
        new ScreenEventBuilder()
                .setTitle("无尽送好礼")
                .setPath("无尽送好礼")
                .setUrl("snake://endlessReward")
                .execute();
    }

    @Override
    public boolean onBackPress() {
        if (mIsNeedCloseAnim) {
            EndlessRewardAnimHelper.createCloseAnimator(this, this::finish);
        } else {
            finish();
        }

        if (mCloseRunnable != null) {
            mCloseRunnable.run();
        }

        return false;
    }

    public static void show(Context c, OffGameScoreInfo scoreInfo, float x, float y, Runnable closeRunnable) {
        if (scoreInfo == null) return;

        EndlessRewardFragment dialog = new EndlessRewardFragment(c, scoreInfo);
        dialog.mCloseRunnable = closeRunnable;
        // A negative x or y, as the short show passes with -1 and -1, means no open or close
        // animation.
        if (x >= 0 && y >= 0) {
            dialog.mIsNeedCloseAnim = true;

            EndlessRewardAnimHelper.createOpenAnimator(dialog, x, y);
        } else {
            dialog.mIsNeedCloseAnim = false;
        }
        FragmentUtil.show(c, dialog);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int inflateId() {
        return R.layout.layout_endless_reward;
    }
}
