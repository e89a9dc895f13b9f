/*
 * Small dialog that lists the rewards of one tab's box for the skin currently chosen in
 * EatClubManager's cached data. The constructor builds the view at once through setUpView. Each
 * reward becomes an inflated item in a horizontal container with spacing between items. Tapping an
 * item opens a preview through the RewardInfo stored in its tag. A completed mark appears on every
 * item when the tab's box is already claimed, and the button closes the dialog.
 */
package com.talvavia.snake.module.eatclub.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.reward.base.RewardWithNameView;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment;

import java.util.List;

/**
 * 7日活动中的宝箱，点击后 看到奖励内容
 */
public class EatClubBoxRewardPreview extends DialogSmallSizeFragment {

    private LinearLayout container;
    private Button button;

    public EatClubBoxRewardPreview(@NonNull Context context, final EatClub.TabListBean tab) {
        super(context);

        setUpView(tab);
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.eat_club_box_reward_preview;
    }

    /**
     * Matches each box reward's skin_id against the chosen skin from the cached EatClub, so that
     * data must be loaded. Returns null when no skin matches.
     */
    private List<RewardInfo> findRewardInfo(EatClub.TabListBean tabListBean) {
        for (EatClub.TabListBean.BoxRewardBean boxRewardBean : tabListBean.getBox_reward()) {
            if (boxRewardBean.getSkin_id() == EatClubManager.getInstance().getEatClub().getChosen_skin()) {
                return boxRewardBean.getReward();
            }
        }
        return null;
    }

    private void setUpView(EatClub.TabListBean tab) {
        this.getTitle().setText("奖励预览");
        container = (LinearLayout) findViewById(R.id.eat_club_box_reward_preview_container);
        // The labeled block lets an empty or null reward list skip item building while the close
        // button stays wired.
        old:{
            // Wired before the list check, so the dialog can still be closed when no rewards
            // exist.
            button = (Button) findViewById(R.id.eat_club_box_reward_preview_button);
            button.setOnClickListener(v -> finish());

            List<RewardInfo> rewardInfoList = findRewardInfo(tab);

            if (CollectionUtil.isEmpty(rewardInfoList)) {
                break old;
            }

            for (int i = 0; i < rewardInfoList.size(); i++) {
                RewardInfo rewardInfo = rewardInfoList.get(i);
                // Inflated with the container as parent but not attached, so its layout params
                // resolve and the addView call below attaches it.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.reward_item_with_complete, container, false);

                RewardWithNameView reward_item = (RewardWithNameView) linearLayout.findViewById(R.id.reward_item);
                reward_item.setData(rewardInfo);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // With 3 rewards, the first two get a 40dp right margin and the last gets 0, so
                // there is no trailing gap.
                if (i != rewardInfoList.size() - 1) {
                    layoutParams.rightMargin = ScreenUtil.dip2px(40);
                } else {
                    layoutParams.rightMargin = 0;
                }
                container.addView(linearLayout, layoutParams);
                // Reads the reward from the view's tag, which is set just below, before any tap
                // can happen.
                linearLayout.setOnClickListener(v -> {
                    if (v.getTag() instanceof RewardInfo) {
                        RewardInfo bean = (RewardInfo) v.getTag();
                        PreViewHelper.showPreviewWithIdAndType(bean.skinId, bean.type, getContext());
                    }
                });
                linearLayout.setTag(rewardInfo);

                ImageView complete = (ImageView) linearLayout.findViewById(R.id.complete);
                // Every item shows the same mark, based on the tab's box_state.
                if (tab.getBox_state() == 1) {
                    complete.setVisibility(View.VISIBLE);
                } else {
                    complete.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void start(Context context, EatClub.TabListBean tab) {
        EatClubBoxRewardPreview fragment = new EatClubBoxRewardPreview(context, tab);
        FragmentUtil.show(context, fragment);
    }

}
