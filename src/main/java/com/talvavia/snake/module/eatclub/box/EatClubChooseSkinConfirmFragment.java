/*
 * Confirmation dialog shown when a skin is picked for a tab's box. It lists the rewards that
 * skin's box gives. One SingleClickListener handles every click by view id: cancel closes the
 * dialog, confirm calls EatClubApi.receiveRewardBox, and any other view opens a reward preview
 * from its tag. On success it shows the rewards, saves them through PromotionManager, marks the
 * box claimed, records the chosen skin in the cache, posts UpdateEatClubEvent and closes. On
 * failure it shows a toast and stays open.
 */
package com.talvavia.snake.module.eatclub.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.home.eatclub.UpdateEatClubEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.reward.base.RewardWithNameView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.EatClubApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.v1.DialogLargeSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击选择皮肤的时候跳出来 的确认对话框
 */
public class EatClubChooseSkinConfirmFragment extends DialogLargeSizeFragment {

    /**
     * The skin the player is confirming; used to pick the rewards and sent with the claim request.
     */
    private int skinId;
    /**
     * The tab whose box is claimed; its box_state is set to 1 on success.
     */
    private EatClub.TabListBean tabListBean;

    private LinearLayout container;

    public EatClubChooseSkinConfirmFragment(@NonNull Context context, EatClub.TabListBean tab, int skinId) {
        super(context);
        // The content size comes from dimension resources before the views are set up.
        this.setContentSize(
                ResHelper.getDimensionPixelSize(this.getContext(), R.dimen.qb_px_480),
                ResHelper.getDimensionPixelSize(this.getContext(), R.dimen.qb_px_280)
        );
        // Both fields must be set before setUpView, because findRewardInfo reads them.
        this.tabListBean = tab;
        this.skinId = skinId;
        this.setUpView();
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.eat_club_choose_skin_confirm_dialog;
    }

    /**
     * Returns the first box reward whose skin_id equals skinId, or null when none matches.
     */
    private List<RewardInfo> findRewardInfo() {
        for (EatClub.TabListBean.BoxRewardBean boxRewardBean : tabListBean.getBox_reward()) {
            if (boxRewardBean.getSkin_id() == skinId) {
                return boxRewardBean.getReward();
            }
        }
        return null;
    }

    private void setUpView() {

        this.getTitle().setText("皮肤确认");
        // clickListener is a field initializer, which runs right after super(context) returns, so
        // it is already non-null when used here.
        findViewById(R.id.eat_club_choose_skin_cancel).setOnClickListener(clickListener);
        findViewById(R.id.eat_club_choose_skin_confirm).setOnClickListener(clickListener);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText("确认后将不可更改皮肤\n明天再来完成任务，即可集齐完整皮肤所需的碎片");


        container = (LinearLayout) findViewById(R.id.reward_container);


        // Breaking out leaves the reward container empty; the buttons are already wired.
        old: {
            List<RewardInfo> rewardInfoList = findRewardInfo();


            if (CollectionUtil.isEmpty(rewardInfoList)) {
                break old;
            }

            for (int i = 0; i < rewardInfoList.size(); i++) {
                RewardInfo rewardInfo = rewardInfoList.get(i);
                View rootView =
                        LayoutInflater.from(getContext()).inflate(R.layout.reward_item_for_task_reward_layout, container, false);

                RewardWithNameView rewardWithNameView = (RewardWithNameView) rootView.findViewById(R.id.reward_item_view);
                rewardWithNameView.setData(rewardInfo);
                container.addView(rootView);

                // Listener and tag go on the same reward view, so the else branch of the listener
                // can read the RewardInfo from it.
                rewardWithNameView.setOnClickListener(clickListener);
                rewardWithNameView.setTag(rewardInfo);
            }
        }
    }

    /**
     * Dispatches on view id; any view that is not one of the two buttons is treated as a reward
     * preview request.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            int id = view.getId();
            if (id == R.id.eat_club_choose_skin_cancel) {
                finish();
            } else if (id == R.id.eat_club_choose_skin_confirm) {
                // The request carries the previewed skin and the tab id, and the server returns
                // the granted rewards.
                EatClubApi.receiveRewardBox(skinId, tabListBean.getTab_id(), new BaseHandler.Callback<List<RewardInfo>>() {
                    @Override
                    public void onSuccess(List<RewardInfo> data, String msg) {
                        GeneralRewardView.show(getContext(), data);
                        PromotionManager.getInstance().savePromotionRewardWithConvert(data);
                        // Updates the local objects so the UI reflects the claim without fetching
                        // again; this needs EatClubManager's cache to be loaded.
                        tabListBean.setBox_state(1);
                        EatClubManager.getInstance().getEatClub().setChosen_skin(skinId);

                        // Posted after the local updates, so listeners read the new box state and
                        // skin.
                        EventBus.getDefault().post(new UpdateEatClubEvent());
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        // The dialog stays open on failure, so the player can retry or cancel.
                        ToastUtil.show(msg);
                    }
                });
            } else {
                if (view.getTag() instanceof RewardInfo) {
                    RewardInfo bean = (RewardInfo) view.getTag();
                    PreViewHelper.showPreviewWithIdAndType(bean.skinId, bean.type, getContext());
                }
            }
        }
    };

    /**
     * Returns the shown fragment so the caller can keep a reference to it.
     */
    public static EatClubChooseSkinConfirmFragment start(Context context, EatClub.TabListBean tab, final int skinId) {
        EatClubChooseSkinConfirmFragment fragment = new EatClubChooseSkinConfirmFragment(context, tab, skinId);
        FragmentUtil.show(context, fragment);
        return fragment;
    }

}
