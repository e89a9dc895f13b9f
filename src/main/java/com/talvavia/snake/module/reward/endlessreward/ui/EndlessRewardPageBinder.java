/*
 * Drives the endless reward page: a horizontal reward list scrolled in step with a progress bar,
 * previous and next arrows, and a title banner that opens the intro dialog. On setup the bar is
 * set to the length last shown, the list is centred on that point, and if the length has grown the
 * bar animates to the new length after a delay. Each animated length scrolls the list so the point
 * stays centred, and the bar mirrors every list scroll. When the animation ends, the detail popup
 * for the last important reward is shown until its configured popup count is used up.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.module.reward.endlessreward.EndlessRewardManager;
import com.talvavia.snake.module.reward.endlessreward.EndlessRewardPreUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.uiframework.widget.extension.MVIViewBinder;

public class EndlessRewardPageBinder extends MVIViewBinder {
    private RecyclerView              mRvRewardList;
    private EndlessRewardAdapter      mAdapter;
    private EndlessRewardProgressBar  mProgressBar;
    private View                      mPreviousBtn;
    private View                      mNextBtn;
    private EndlessRewardVM           mEndlessRewardVM;

    public EndlessRewardPageBinder(View view, SKViewModelProvider viewModelProvider) {
        super(view, viewModelProvider);
        initViewModel();
        initView();
    }

    /**
     * The target list offset is the bar width at the given length minus half the list width. The
     * list scrolls by the difference from the bar's current scrollX, because the bar tracks the
     * list's scroll. Example: bar width 900 and list width 600 give a target of 600; with scrollX
     * 450 the list scrolls by 150.
     */
    private void initViewModel() {
        mEndlessRewardVM = getViewModelProvider().get(EndlessRewardVM.class);
        mEndlessRewardVM.getAnimateLengthLiveData().observer(length -> {
            int rvWidth         = mRvRewardList.getMeasuredWidth();
            int widthByLen      = mProgressBar.getWidthByLen(length) - rvWidth / 2;
            int mProgressBarOffset = mProgressBar.getScrollX();
            int finalOffset = widthByLen - mProgressBarOffset;

            mRvRewardList.scrollBy(finalOffset, 0);
        });
    }

    private void initView() {
        mRvRewardList   = find(R.id.rv_reward_list);
        mProgressBar    = find(R.id.pb_endless_reward);
        mPreviousBtn    = find(R.id.previous_btn);
        mNextBtn        = find(R.id.next_btn);

        ImageView banner = find(R.id.iv_title);
        ImageLoaderUtil.loadNormalImage(ActivityConfig.getConfig().endlessRewardConfig.title_img, banner);

        // Scrolls to one past the last fully visible item.
        click(R.id.next_btn, v -> {
            int index = ((LinearLayoutManager) mRvRewardList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            mRvRewardList.smoothScrollToPosition(index + 1);
        });

        click(R.id.previous_btn, v -> {
            int index = ((LinearLayoutManager) mRvRewardList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // Clamped so that a result of -1 (no fully visible item) or a first item at 0 never
            // targets a negative position.
            mRvRewardList.smoothScrollToPosition(Math.max(0, index - 1));
        });

        click(R.id.iv_title, v -> new DialogTextContentFragment.Builder()
                .setTitle(ResHelper.getString(R.string.new_player_question_view_title))
                .setContent(ActivityConfig.getConfig().endlessRewardConfig.intro)
                .showBtn(false)
                .create(getContext())
                .show());

        mProgressBar.initViewModel(getViewModelProvider());

        mAdapter = new EndlessRewardAdapter(mEndlessRewardVM.getEndlessRewardInfo());
        mAdapter.setData(ActivityConfig.getConfig().endlessRewardConfig.endlessRewardList);

        mRvRewardList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvRewardList.addItemDecoration(new ListItemDecoration(0, ResHelper.getDimensionPixelSize(R.dimen.qb_px_18), 0, 0, true));
        mRvRewardList.setAdapter(mAdapter);
        // Copies every list scroll onto the progress bar, keeping the two offsets equal, which the
        // centring math in initViewModel depends on.
        mRvRewardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mProgressBar.scrollBy(dx, dy);

                int fpos = ((LinearLayoutManager) mRvRewardList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                int lpos = ((LinearLayoutManager) mRvRewardList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // INVISIBLE keeps the arrows' space in the layout. A position of -1, when no item
                // is fully visible, leaves both arrows shown.
                mPreviousBtn.setVisibility((fpos == 0) ? View.INVISIBLE : View.VISIBLE);
                mNextBtn.setVisibility((lpos == mAdapter.getItemCount() - 1) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        EndlessRewardInfo endlessRewardInfo = mEndlessRewardVM.getEndlessRewardInfo();
        boolean equalsLastLength = EndlessRewardPreUtil.getInstance().equalsLastLength(endlessRewardInfo.len);
        // Example: with len 120 and add_len 30, a length not equal to the stored one starts the
        // bar at 90 and later animates from 90 to 120. An unchanged length starts at 120 and plays
        // no animation.
        long originLen = equalsLastLength ? endlessRewardInfo.len : endlessRewardInfo.len - endlessRewardInfo.add_len;
        mProgressBar.setProgress(originLen);
        mProgressBar.setAnimationEndAction(() -> {
            // Skips the popup when the page was detached during the animation.
            if (getView().isAttachedToWindow()) {
                checkShowDetailView();
            }
        });
        // Posted so that it runs after layout; before that, the list's measured width would be 0.
        getView().post(() -> scrollToCenter(originLen));
        EndlessRewardPreUtil.getInstance().setLastDisplayTime(System.currentTimeMillis());
        if (!equalsLastLength) {
            getView().postDelayed(() -> mProgressBar.playAnimation(originLen, endlessRewardInfo.len), 1000);
        }
    }

    /**
     * Treats the list as unscrolled, so the full target offset is applied at once. Example: bar
     * width 900 and list width 600 scroll the list by 600.
     */
    private void scrollToCenter(long from) {
        int rvWidth         = mRvRewardList.getMeasuredWidth();
        int widthByLen      = mProgressBar.getWidthByLen(from) - rvWidth / 2;
        mRvRewardList.scrollBy(widthByLen, 0);
    }

    /**
     * A per-reward counter in EndlessRewardPreUtil is compared with the config's popup_count. Each
     * call shows at most one popup and then bumps the counter, so a popup_count of 2 allows popups
     * on the first two calls for that reward.
     */
    private void checkShowDetailView() {
        EndlessRewardInfo endlessRewardInfo = mEndlessRewardVM.getEndlessRewardInfo();
        EndlessRewardConfig.EndlessReward lastImportantReward = EndlessRewardManager.getInstance().findLastImportantReward(false, endlessRewardInfo);
        if (lastImportantReward == null) {
            return;
        }
        int lastImportantId     = lastImportantReward.id;
        int popCountByConfig    = lastImportantReward.popup_count;
        int popCountByUtil      = EndlessRewardPreUtil.getInstance().getPopupCount(lastImportantId);
        if (popCountByUtil < popCountByConfig) {
            EndlessRewardDetailView.show(getContext(), lastImportantReward, endlessRewardInfo);
            popCountByUtil++;
            EndlessRewardPreUtil.getInstance().setPopupCount(lastImportantId, popCountByUtil);
        }
    }


}
