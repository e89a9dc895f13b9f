/*
 * Renders a newbie check-in grid with one cell per entry of the configured day list, and uses a
 * separate layout for the final cell. On bind, each cell's state comes from the shared
 * rewardState: `days` gives the newest day that can be claimed, and `reward_state` marks which
 * days are already claimed. NewbieCheckinManager supplies the focus day. A click asks the manager
 * for that day's reward. On success the guide hand is hidden, RefreshNewbieRewardStateEvent is
 * posted, the rewards are saved and a reward view is shown with a listener. That listener marks
 * the day as claimed, redraws the cell and rebinds the new focus cell after a short delay.
 */
package com.talvavia.snake.module.newbie;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 新手奖励签到
 */
public class NewbieListAdapter extends RecyclerView.Adapter<NewbieListAdapter.NewbieRewardViewHolder> {

    // 5种格子状态
    private static final int STATE_ALREADY_GET = 1; // 已领取
    private static final int STATE_NOT_GET = 2;     // 可领取，不是当天
    private static final int STATE_TODAY_REWARD = 3; // 可领取，当前领取时间
    private static final int STATE_TOMORROW_REWARD = 4; // 不可领取，领取时间还没到，显示次日领取
    /**
     * STATE_NOT_REACH_DAY has no case in either holder's switch, so it falls to the default
     * branch: a normal cell shows no button, and the last cell shows its name image.
     */
    private static final int STATE_NOT_REACH_DAY = 5; // 不可领取，进入天数没到 显示 第N天领取


    /**
     * This object is shared by every click listener and is passed to NewbieCheckinManager for
     * focus lookups and state updates. The local int of the same name in onBindViewHolder shadows
     * it, which is why the code writes this.rewardState there.
     */
    private NewbieCheckinConfig.AllRewardState rewardState; // 当前签到的领取状态

    private static final String SVGA_NEWBIE_GUIDE_HAND = "svga/team_battle/team_guide_hand.svga";

    private NewbieCheckinConfig newbieCheckinConfig;// 配置

    // 新手提示点击view
    private SVGABaseView firstGuideHand;

    /**
     * Holds the 1-based focus day from the latest bind or claim, and stays -1 until the first
     * bind. The claim listener compares it with the new focus day to decide whether another cell
     * must be rebound.
     */
    private int lastFocusDay = -1;


    public NewbieListAdapter(NewbieCheckinConfig.AllRewardState rewardState) {
        this.rewardState = rewardState;

        // The config is read once here; if it is null, getItemCount returns 0 and nothing is
        // bound.
        newbieCheckinConfig = ActivityConfig.getConfig().newbieCheckinConfig;

    }


    // 当前这个格子签到状态
    private int getRewardState(int canGetDay, int currentIndex) {
        // The 0-based index becomes a 1-based day. With canGetDay 3: day 1 claimed gives
        // STATE_ALREADY_GET; day 2 unclaimed gives STATE_NOT_GET; day 3 unclaimed gives
        // STATE_TODAY_REWARD; index 3 equals canGetDay, so day 4 gives STATE_TOMORROW_REWARD; day
        // 5 gives STATE_NOT_REACH_DAY.
        int currentDay = currentIndex + 1;

        if (canGetDay >= currentDay) {
            int currentDayCheckInState = -1;
            // The loop does not break, so if a day appears twice the last entry wins. A day with
            // no entry keeps -1 and is treated as not yet claimed.
            for (NewbieCheckinConfig.SingleDayRewardState singleDayReward : rewardState.reward_state) {
                if (singleDayReward.day == currentDay) {
                    currentDayCheckInState = singleDayReward.state == 1 ? STATE_ALREADY_GET : STATE_NOT_GET;
                }
            }

            if (currentDayCheckInState != STATE_ALREADY_GET) {
                return canGetDay == currentDay ? STATE_TODAY_REWARD : STATE_NOT_GET;
            } else {
                // 已领取
                return currentDayCheckInState;
            }
        } else {
            // 还没达到这一天，可能是明天，或者更晚
            return canGetDay == currentIndex ? STATE_TOMORROW_REWARD : STATE_NOT_REACH_DAY;
        }
    }


    // 设置宫格item背景
    private void setRewardItemBg(int index, NewbieRewardViewHolder holder) {
        // The caller has already checked that index lies within day_list.
        NewbieCheckinConfig.SingleDayReward singleDayReward = newbieCheckinConfig.day_list.get(index);

        // Only the last cell's view is cast to VAPAnimView, and only when anim_url is set.
        // Otherwise the image is loaded only if the view really is an ImageView.
        if (!TextUtils.isEmpty(singleDayReward.anim_url) && (holder instanceof NewbieLastRewardViewHolder)) {
            // 有动画就播，设置文字
            ((VAPAnimView) holder.rewardItemIv).setLoop(Integer.MAX_VALUE);
            ((VAPAnimView) holder.rewardItemIv).startPlay(singleDayReward.anim_url);
            // In the animated case the static imgurl goes to the name image instead of the main
            // view.
            ImageLoaderUtil.loadNormalImage(singleDayReward.imgurl, ((NewbieLastRewardViewHolder) holder).lastRewardNameIv);
        } else if (holder.rewardItemIv instanceof ImageView) {
            // 静态图片，加载图片
            ImageLoaderUtil.loadNormalImage(singleDayReward.imgurl, (ImageView) holder.rewardItemIv);
        }
    }

    // 设置标题和标题背景,非最后一个
    private void setRewardTitleBg(int godIndex, ImageView rewardItemTitleIv) {
        // Indices outside 0 to 5 leave the title image unchanged; the last cell never calls this
        // method.
        if (rewardItemTitleIv == null) return;
        switch (godIndex) {
            case 0:
                rewardItemTitleIv.setImageResource(R.drawable.newbie_first_reward_title);
                break;
            case 1:
                rewardItemTitleIv.setImageResource(R.drawable.newbie_second_reward_title);
                break;
            case 2:
                rewardItemTitleIv.setImageResource(R.drawable.newbie_third_reward_title);
                break;
            case 3:
                rewardItemTitleIv.setImageResource(R.drawable.newbie_fourth_reward_title);
                break;
            case 4:
                rewardItemTitleIv.setImageResource(R.drawable.newbie_fifth_reward_title);
                break;
            case 5:
                rewardItemTitleIv.setImageResource(R.drawable.newbie_sixth_reward_title);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Zero items when the config or its day list is missing or empty.
        return newbieCheckinConfig != null && !CollectionUtil.isEmpty(newbieCheckinConfig.day_list)
                ? newbieCheckinConfig.day_list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull NewbieRewardViewHolder holder, int i) {
        // Guards against a missing config and out-of-range positions before day_list.get is
        // called.
        if (newbieCheckinConfig == null || newbieCheckinConfig.day_list == null || i < 0 || i >= newbieCheckinConfig.day_list.size())
            return;
        setRewardItemBg(i, holder);//设置背景
        View getRewardBtn;
        // The last cell reacts only to its own button, while a normal cell treats the whole item
        // view as its button.
        if (holder instanceof NewbieLastRewardViewHolder) {
            NewbieLastRewardViewHolder newbieLastRewardViewHolder = (NewbieLastRewardViewHolder) holder;
            getRewardBtn = newbieLastRewardViewHolder.lastRewardGetBtn;
        } else {
            NewbieNormalRewardViewHolder newbieNormalRewardViewHolder = (NewbieNormalRewardViewHolder) holder;
            setRewardTitleBg(i, newbieNormalRewardViewHolder.rewardItemTitleIv);
            getRewardBtn = holder.itemView;
        }
        final int rewardState = getRewardState(this.rewardState.days, i);//本地签到条目状态
        int focusRewardDay = NewbieCheckinManager.getInstance().getFocusRewardDay(this.rewardState);
        // isFocusItem is passed as both isFirstFocus and isUnableReceive, so the focus cell plays
        // the focus scale animation and the remind SVGA, and every other cell rests at scale 1.
        boolean isFocusItem = focusRewardDay == (i + 1);
        lastFocusDay = focusRewardDay;
        holder.setViewByState(isFocusItem, false, isFocusItem, rewardState);//初始化设置状态
        if (holder instanceof NewbieNormalRewardViewHolder) {
            // The guide hand appears only on the first cell and only while the manager reports
            // nothing claimed. It is kept in a field so the success callback can hide it. The else
            // branch hides it because recycled holders may still show it.
            if (i == 0 && !NewbieCheckinManager.getInstance().hasRewardAlreadyGet(this.rewardState)) {
                firstGuideHand = ((NewbieNormalRewardViewHolder) holder).softGuideHand;
                firstGuideHand.setVisibility(View.VISIBLE);
                firstGuideHand.loadFromAsset(SVGA_NEWBIE_GUIDE_HAND);//显示提示手动画
            } else {
                NewbieNormalRewardViewHolder oneHolder = ((NewbieNormalRewardViewHolder) holder);
                oneHolder.softGuideHand.setVisibility(View.GONE);
                oneHolder.softGuideHand.stopAnimation();
            }
        }

        // This listener is handed to the reward view shown after a successful claim, and it
        // captures i and holder from this bind.
        CancelListener listener = () -> {
            // The check runs before updateRewardState, so the guide view is shown only when
            // nothing had been claimed before this claim.
            if (!NewbieCheckinManager.getInstance().hasRewardAlreadyGet(this.rewardState)) {
                //点击领取先显示提示
                NewbieCheckinGuideView.show(getRewardBtn.getContext());
            }
            //更新为已领取状态
            NewbieCheckinManager.getInstance().updateRewardState(i + 1, STATE_ALREADY_GET, this.rewardState);
            //刷新已领取状态
            holder.setViewByState(lastFocusDay == (i + 1), true, false, STATE_ALREADY_GET);
            int focusDay = NewbieCheckinManager.getInstance().getFocusRewardDay(this.rewardState);//最新焦点
            // Example: claiming day 1 moves focus to day 2 while lastFocusDay is 1, so position 1
            // is rebound 100 ms later on the main thread. Focus days outside 1 to 7 are ignored.
            if (focusDay > 0 && focusDay <= 7 && lastFocusDay != focusDay) {
                MainHandlerUtil.postDelay(() -> notifyItemChanged(focusDay - 1), 100L);
            }
            lastFocusDay = focusDay;
        };
        getRewardBtn.setOnClickListener(view -> {
            // The manager takes the 1-based day, not the adapter position.
            NewbieCheckinManager.getInstance().getNewbieCheckinReward(i + 1, new NewbieCheckinGetRewardHandler.Callback() {
                @Override
                public void onSuccessful(@NonNull @NotNull List<RewardInfo> goodsList) {

                    // An empty reward list ends here with no UI change and no event.
                    if (CollectionUtil.isEmpty(goodsList)) return;
                    if (firstGuideHand != null && firstGuideHand.getVisibility() == View.VISIBLE) {
                        firstGuideHand.setVisibility(View.GONE);
                        firstGuideHand.stopAnimation();
                    }

                    // 领取了一次就不显示提示
                    if (i == 0) {
                        // Only a claim on the first cell records the forced guide as shown.
                        NewbieCheckinManager.getInstance().setNewbieForceGuideShown(true);
                    }

                    // Posted before the reward view appears, for any subscriber that refreshes the
                    // check-in display.
                    EventBus.getDefault().post(new RefreshNewbieRewardStateEvent());
                    PromotionManager.savePromotionReward(goodsList);
                    RewardInfo firstGood = goodsList.get(0);
                    // When the first reward is type 3 or 5, the valuable view is used and shows
                    // only that first item. Any other type shows the whole list in the general
                    // view. Both views get the same listener.
                    if (firstGood.type != 3 && firstGood.type != 5) {
                        // 普通奖励领取
                        GeneralRewardView.show(view.getContext(), goodsList, listener);
                    } else {
                        // 珍宝奖励领取展示
                        int show = LoginHelper.getShow();
                        // The show flag is read before saveShow stores the rewards.
                        PromotionManager.saveShow(goodsList);
                        ValuableWholeView.show(view.getContext(), firstGood.type,
                                firstGood.skinId, firstGood.num, firstGood.name,
                                firstGood.use_time, show, false, listener, 2);
                    }
                }

                @Override
                public void onFailure(@NonNull @NotNull String msg) {
                    // On failure the message is only toasted, and the cell is left unchanged.
                    ToastUtil.show(msg);
                }
            });
        });
    }

    @NonNull
    @NotNull
    @Override
    public NewbieRewardViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup viewGroup, int viewType) {
        // getItemViewType yields VIEW_TYPE_LAST for any other value.
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newbie_list_normal_item, viewGroup, false);
            return new NewbieNormalRewardViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newbie_list_last_item, viewGroup, false);
            return new NewbieLastRewardViewHolder(view);
        }

    }

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LAST = 2;


    @Override
    public int getItemViewType(int position) {
        // Only the final position gets the last layout; with a single item, that item uses the
        // last layout.
        return position == getItemCount() - 1 ? VIEW_TYPE_LAST : VIEW_TYPE_NORMAL;
    }

    // 奖励view的基础holder
    static class NewbieRewardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Typed as View because setRewardItemBg casts it to VAPAnimView for the last cell and
         * checks for ImageView otherwise.
         */
        View rewardItemIv;

        public NewbieRewardViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            rewardItemIv = itemView.findViewById(R.id.reward_item_iv);
        }

        // 设置宫格样式
        public void setViewByState(boolean isFirstFocus, boolean isAnimate, boolean isUnableReceive, int state) {

        }
    }

    // normal view 类型 holder
    static class NewbieNormalRewardViewHolder extends NewbieRewardViewHolder {

        ImageView rewardItemMask;
        ImageView getRewardBtn;

        SVGABaseView softGuideHand;
        ImageView rewardItemTitleIv; // 宫格标题


        ImageView alreadyGetIv;
        SVGABaseView alreadyGetSvga;

        public NewbieNormalRewardViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            rewardItemMask = itemView.findViewById(R.id.already_get_mask_iv);
            getRewardBtn = itemView.findViewById(R.id.newbie_reward_get_btn);
            softGuideHand = itemView.findViewById(R.id.svga_soft_guide_hande);
            rewardItemTitleIv = itemView.findViewById(R.id.reward_item_title);
            alreadyGetIv = itemView.findViewById(R.id.already_get_iv);
            alreadyGetSvga = itemView.findViewById(R.id.already_get_svga);

        }

        // 设置宫格样式
        public void setViewByState(boolean isFirstFocus, boolean isAnimate, boolean isUnableReceive, int state) {
            // The base implementation does nothing.
            super.setViewByState(isFirstFocus, isAnimate, isUnableReceive, state);

            // Recycled holders may carry the claimed icon or a running animation, so these are
            // cleared before any state is applied.
            alreadyGetIv.setVisibility(View.GONE);
            alreadyGetSvga.setVisibility(View.GONE);
            alreadyGetSvga.stopAnimation();


            // 设置焦点缩放
            if (isFirstFocus) {
                // On bind both flags are equal, so only the focus animation can run here. From the
                // claim listener, isUnableReceive is false, so the cell that had focus plays the
                // unfocus animation.
                if (isUnableReceive) {
                    NewbieCheckinAnimHelper.playItemFocusAnimation(itemView);
                } else {
                    NewbieCheckinAnimHelper.playItemUnFocusAnimation(itemView);
                }
            } else {
                // Cells that are not focused get a fixed scale with no animation.
                itemView.setScaleX(isUnableReceive ? 1.05f : 1f);
                itemView.setScaleY(isUnableReceive ? 1.05f : 1f);
            }

            // The mask and button are hidden first; the state switch shows only what that state
            // needs.
            rewardItemMask.setVisibility(View.GONE);
            getRewardBtn.setVisibility(View.GONE); // 领取按钮

            // 特殊动画播放
            if (isUnableReceive) {
                // The remind animation and the claimed animation share this one SVGA view, and the
                // claimed case below can replace the remind animation.
                alreadyGetSvga.setVisibility(View.VISIBLE);
                alreadyGetSvga.setLoops(0);
                alreadyGetSvga.loadFromAsset("svga/newbie_checkin/newbie_remind_get_reward.svga");
            }

            // 设置背景
            switch (state) {
                // With isAnimate, the claimed animation plays once and its finish callback swaps
                // in the static icon. Without it, the icon appears at once. Either way the mask
                // dims the cell.
                case STATE_ALREADY_GET:
                    // 已经领取
                    if (isAnimate) {
                        alreadyGetSvga.setVisibility(View.VISIBLE);
                        // 播放完切换
                        alreadyGetSvga.setLoops(1);
                        alreadyGetSvga.setCallback(new SVGABaseView.Callback() {
                            @Override
                            public void onFinished() {
                                alreadyGetSvga.stopAnimation();
                                alreadyGetIv.setVisibility(View.VISIBLE);
                            }
                        });
                        alreadyGetSvga.loadFromAsset("svga/newbie_checkin/newbie_already_get_reward.svga");
                    } else {
                        alreadyGetIv.setVisibility(View.VISIBLE);
                    }
                    rewardItemMask.setVisibility(View.VISIBLE);
                    break;
                // Earlier unclaimed days and today share the same claim button image.
                case STATE_NOT_GET:
                    getRewardBtn.setVisibility(View.VISIBLE);
                    getRewardBtn.setImageResource(R.drawable.newbie_reward_get_btn_bg);
                    break;
                case STATE_TODAY_REWARD:
                    // 领取 btn 按钮显示
                    getRewardBtn.setVisibility(View.VISIBLE);
                    getRewardBtn.setImageResource(R.drawable.newbie_reward_get_btn_bg);
                    break;
                // A tomorrow cell shows a different button image, but the click listener is still
                // attached.
                case STATE_TOMORROW_REWARD:
                    // 次日领取 btn 按钮显示
                    getRewardBtn.setVisibility(View.VISIBLE);
                    getRewardBtn.setImageResource(R.drawable.newbie_reward_tomorrow_get_btn_bg);
                    break;
                // STATE_NOT_REACH_DAY lands here and shows no button.
                default:
                    break;
            }
        }

    }

    // last 类型 holder
    static class NewbieLastRewardViewHolder extends NewbieRewardViewHolder {

        ImageView lastRewardNameIv;
        ImageView lastRewardGetBtn;

        public NewbieLastRewardViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            lastRewardNameIv = itemView.findViewById(R.id.last_reward_name_iv);
            lastRewardGetBtn = itemView.findViewById(R.id.last_reward_get_btn_iv);
        }


        // 设置宫格样式
        public void setViewByState(boolean isFirstFocus, boolean animation, boolean isUnableReceive, int state) {
            // The last cell ignores the focus and animation flags and only switches between its
            // name image and its claim button.
            super.setViewByState(isFirstFocus, animation, isUnableReceive, state);

            // 设置背景
            switch (state) {
                // Only claimable states show the button; claimed, tomorrow and not-reached states
                // show the name image.
                case STATE_NOT_GET:
                case STATE_TODAY_REWARD:
                    // 领取 btn 按钮显示
                    lastRewardNameIv.setVisibility(View.GONE);
                    lastRewardGetBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    lastRewardNameIv.setVisibility(View.VISIBLE);
                    lastRewardGetBtn.setVisibility(View.GONE);
                    break;
            }
        }
    }

}
