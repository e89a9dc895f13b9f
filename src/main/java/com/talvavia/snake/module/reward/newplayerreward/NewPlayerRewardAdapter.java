/*
 * Shows one page per day entry of the meetup config looked up by the activity id. Each page has up
 * to five reward views and a progress bar. Binding turns the day's reward unlock_length values
 * into progress points and takes the page's start point from the previous day's last reward. It
 * then either locks the bar or animates it from the earlier length to the current one. During that
 * animation the bar calls back with reward indexes, which start the unlock animation on the
 * matching reward views.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.app.config.activity.NewMeetupConfig;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NewPlayerRewardAdapter extends RecyclerView.Adapter<NewPlayerRewardAdapter.NewPlayerRewardHolder> {
    /**
     * May be null, in which case getItemCount reports no pages.
     */
    private List<NewMeetupConfig.SingleDayRewardList> itemList;
    private NewMeetupInfo newMeetupInfo;
    private OnProgressBarScrollPageListener onProgressBarScrollPageListener;

    public NewPlayerRewardAdapter(NewMeetupInfo newMeetupInfo) {
        // The config is read once, here, so later config changes do not reach this adapter.
        // getMeetupConfig must return a non-null config for this actId.
        itemList = MeetupABManager.getInstance().getMeetupConfig(newMeetupInfo.actId).days_list;
        this.newMeetupInfo = newMeetupInfo;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull NewPlayerRewardHolder holder, int position) {
        // 渲染内部奖励列表
        List<NewMeetupConfig.SingleRewardItem> rewardList = itemList.get(position).day_reward_list;
        // Slots past rewardCount get null data. If a day has more than five rewards, only the
        // first five get views, but every reward still becomes a progress point.
        int rewardCount = rewardList.size();
        holder.rewardView1.setData(0, rewardCount > 0 ? rewardList.get(0) : null, newMeetupInfo);
        holder.rewardView2.setData(1, rewardCount > 1 ? rewardList.get(1) : null, newMeetupInfo);
        holder.rewardView3.setData(2, rewardCount > 2 ? rewardList.get(2) : null, newMeetupInfo);
        holder.rewardView4.setData(3, rewardCount > 3 ? rewardList.get(3) : null, newMeetupInfo);
        holder.rewardView5.setData(4, rewardCount > 4 ? rewardList.get(4) : null, newMeetupInfo);

        // 获取本页的奖励点位列表
        long[] mPagePointsArr = new long[rewardCount];
        // For example, rewards unlocking at lengths 10, 30 and 60 give the points [10, 30, 60].
        for (int i = 0; i < rewardCount; i++) {
            // 表示解锁该奖励点所需要的总时长,所以就是时间点
            mPagePointsArr[i] = rewardList.get(i).unlock_length;
        }

        // 获取上一页的最后一个奖励点位
        int mPageStartPoint = 0;
        // The first page starts at 0. Later pages start where the previous day's last reward
        // unlocks: if that reward's unlock_length is 60, this page starts at 60. The previous
        // day's list must be non-empty because its last element is read.
        if (position > 0) {
            List<NewMeetupConfig.SingleRewardItem> preRewardList = itemList.get(position - 1).day_reward_list;
            // 每页最后一位设置为该页的进度起点
            NewMeetupConfig.SingleRewardItem lastSingleRewardItemInPreReward = preRewardList.get(preRewardList.size() - 1);
            mPageStartPoint = lastSingleRewardItemInPreReward.unlock_length;
        }

        // 设置每一个点位解锁时执行的VAP逻辑
        OnRewardUnlockListener onRewardUnlockListener = index -> {
            // Maps the index reported by the progress bar to the reward view at that position.
            // Indexes outside 0–4 are ignored.
            switch (index) {
                case 0:
                    holder.rewardView1.startPlayUnlockVap(newMeetupInfo);
                    break;
                case 1:
                    holder.rewardView2.startPlayUnlockVap(newMeetupInfo);
                    break;
                case 2:
                    holder.rewardView3.startPlayUnlockVap(newMeetupInfo);
                    break;
                case 3:
                    holder.rewardView4.startPlayUnlockVap(newMeetupInfo);
                    break;
                case 4:
                    holder.rewardView5.startPlayUnlockVap(newMeetupInfo);
                    break;
                default:
                    break;
            }
        };

        // 设置本页的进度条点位
        holder.progressBar.setProgressList(position, mPageStartPoint, mPagePointsArr);

        // 判断页面是否锁定，需要判断首个奖励的元素
        boolean isNewMeetupLocked = rewardCount > 0 && rewardList.get(0).unlock_days > newMeetupInfo.days;
        // A page is locked when its first reward needs more days than the player has. For example,
        // unlock_days 3 with days 2 locks it. A page with no rewards is never locked.
        if (isNewMeetupLocked) {
            // 已锁定则修改状态
            holder.progressBar.setLockState(true);

        } else {
            // 不锁定的情况下，才展示进度条进度和VAP逻辑
            holder.progressBar.setLockState(false);
            // Progress animates from the length before the latest add to the current length. With
            // len 50 and add_len 20 it runs from 30 to 50. If this length is already recorded as
            // stored, it starts and ends at 50, so the gain is not replayed.
            holder.progressBar.setProgress(mPageStartPoint, newMeetupInfo.len - (NewPlayerRewardPreUtil.getInstance().isLengthAlreadyStored(newMeetupInfo.actId, newMeetupInfo.len) ? 0L : newMeetupInfo.add_len), newMeetupInfo.len, onProgressBarScrollPageListener, onRewardUnlockListener);
        }
    }

    @NonNull
    @NotNull
    @Override
    public NewPlayerRewardHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_player_reward_adapter_item, parent, false);
        return new NewPlayerRewardHolder(view);
    }


    /**
     * The listener is read when a page is bound, so pages bound before this call keep a null
     * listener until they are bound again.
     */
    public void setProgressBarScrollPageListener(OnProgressBarScrollPageListener onProgressBarScrollPageListener) {
        this.onProgressBarScrollPageListener = onProgressBarScrollPageListener;
    }

    /**
     * Looks up the progress bar and the five reward slots once per item view, so binding does not
     * search the view tree again.
     */
    static class NewPlayerRewardHolder extends RecyclerView.ViewHolder {
        NewPlayerRewardProgressBar progressBar;
        NewPlayerSingleRewardView rewardView1;
        NewPlayerSingleRewardView rewardView2;
        NewPlayerSingleRewardView rewardView3;
        NewPlayerSingleRewardView rewardView4;
        NewPlayerSingleRewardView rewardView5;

        NewPlayerRewardHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.reward_progress_bar);
            rewardView1 = itemView.findViewById(R.id.reward_first_item);
            rewardView2 = itemView.findViewById(R.id.reward_second_item);
            rewardView3 = itemView.findViewById(R.id.reward_third_item);
            rewardView4 = itemView.findViewById(R.id.reward_fourth_item);
            rewardView5 = itemView.findViewById(R.id.reward_fifth_item);
        }

    }

    /**
     * The index is the reward's position within its page (0–4), matching the order of the points
     * passed to setProgressList.
     */
    interface OnRewardUnlockListener {
        void onRewardUnLock(int index);
    }

}
