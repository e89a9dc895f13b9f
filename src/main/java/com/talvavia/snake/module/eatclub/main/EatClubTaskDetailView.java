/*
 * Card for one task within a tab, showing its icon, description, optional progress, first reward
 * and an action button whose text and colour follow the task state. Both the button and the reward
 * view share one SingleClickListener: the button claims the reward in state 2, or logs an event
 * and follows the task link in state 1, while the reward view opens a preview. Claiming goes
 * through EatClubManager; on success the task is marked 3 and redrawn, the reward popup is shown,
 * UpdateEatClubEvent is posted, and once the popup closes a skin chooser may open.
 */
package com.talvavia.snake.module.eatclub.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.home.eatclub.UpdateEatClubEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinFragment;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EatClubTaskDetailView extends FrameLayout {
    private TextView taskDesc;
    private TextView taskStatus;
    private TextView button;
    private ImageView taskComplete;
    private ImageView titleIcon;
    private RewardWithNumView promotionItemDetailView;
    private EatClub.TabListBean tabListBean;
    private EatClub.TabListBean.TaskListBean taskListBean;

    /**
     * One listener serves the button and the reward view, dispatching on view id.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()){
                case R.id.task_button:
                    // Only states 1 and 2 react; state 0 and claimed tasks do nothing, and locked
                    // tasks never get here because their button is disabled.
                    if (taskListBean.getState() == 2) {
                        receiveTaskReward(taskListBean);
                    }else if (taskListBean.getState() == 1){
                        new AppStaticsUtil.EventBuilder().eventId("NewbieTaskButtonClick")
                                .addParam("task_id", String.valueOf(taskListBean.getTask_id()))
                                .addParam("day", tabListBean.getTab_id())
                                .sendToSensor();
                        JumpManager.doJumpByUrl(getContext(), taskListBean.getLink(), 7);
                    }
                    break;

                case R.id.task_reward:
                    // The tag is set only when the task has a first reward, so without one a click
                    // on the reward view does nothing.
                    if (v.getTag() instanceof RewardInfo) {
                        RewardInfo item = (RewardInfo) v.getTag();
                        PreViewHelper.showPreviewWithIdAndType(item.skinId, item.type, getContext());
                    }
                    break;
            }
        }
    };

    /**
     * The task is stored through refreshView, while the tab stays fixed for the life of the view.
     */
    public EatClubTaskDetailView(@NonNull Context context, EatClub.TabListBean.TaskListBean taskListBean, EatClub.TabListBean tabListBean) {
        super(context);
        this.tabListBean = tabListBean;

        initView();
        refreshView(taskListBean);
    }

    private void checkToShowChooseSkinFragment(){
        // The chooser opens only when the tab's box state, taking completion into account, is 2
        // and no skin has been chosen yet (chosen id 0).
        if (tabListBean != null
                && tabListBean.getBoxStateConsiderComplete() == 2
                && EatClubManager.getInstance().getEatClub().getChosen_skin() == 0){
            EatClubChooseSkinFragment.start(getContext(), tabListBean);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.eat_club_task, this);

        titleIcon = findViewById(R.id.eat_club_title_icon);
        promotionItemDetailView = findViewById(R.id.task_reward);
        taskDesc = findViewById(R.id.task_desc);
        taskStatus = findViewById(R.id.task_status);
        button = findViewById(R.id.task_button);
        taskComplete = findViewById(R.id.task_complete);
    }

    public void refreshView(EatClub.TabListBean.TaskListBean taskListBean){
        this.taskListBean = taskListBean;
        ImageLoaderUtil.loadNormalImage(taskListBean.getMark_url(), titleIcon);

        taskDesc.setText(taskListBean.getDesc());
        // Serial tasks show progress as done/needed, for example 3 of 5 reads 进度3/5; for other
        // tasks the progress text is hidden.
        if (taskListBean.serial()){
            taskStatus.setText(String.format("进度%s/%s", taskListBean.getProgress(), taskListBean.getNeed_num()));
        }else {
            taskStatus.setVisibility(View.GONE);
        }

        RewardInfo promoteReward = taskListBean.getFirstReward();
        // Without a first reward the reward view is left untagged.
        if (promoteReward != null) {
            promotionItemDetailView.show(promoteReward);
            promotionItemDetailView.showNum(promoteReward.num);
            promotionItemDetailView.setOnClickListener(clickListener);
            promotionItemDetailView.setTag(promoteReward);
        }

        // The lock check comes first, so a locked task shows a disabled 未解锁 button whatever its
        // state.
        if (taskListBean.isLocked()) {
            button.setText("未解锁");
            button.setEnabled(false);
        }else {
            button.setEnabled(true);
            // 0:   临时状态，不作此判断
            // 1：  未达成
            // 2：  已达成，立即领取
            // 3：  已领取，隐藏按钮，展示已完成
            switch (taskListBean.getState()){
                // The button text depends on whether the task has a link: with none it reads 未完成,
                // otherwise 去完成.
                case 1:
                    if (TextUtils.isEmpty(taskListBean.getLink())) {
                        button.setText("未完成");
                    }else {
                        button.setText("去完成");
                    }
                    button.setBackgroundResource(R.drawable.button_blue_smaller_selector);
                    taskComplete.setVisibility(GONE);
                    break;

                case 2:
                    button.setText("领取");
                    button.setBackgroundResource(R.drawable.button_yellow_smaller_selector);
                    taskComplete.setVisibility(GONE);
                    break;
                // A claimed task hides the button and shows the completed mark; state 0 leaves the
                // button and the mark as they were.
                case 3:
                    button.setVisibility(GONE);
                    taskComplete.setVisibility(VISIBLE);
                    break;
            }
        }

        // Listeners are reattached on every refresh, replacing the earlier ones.
        promotionItemDetailView.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
    }

    public void receiveTaskReward(EatClub.TabListBean.TaskListBean taskListBean) {
        EatClubManager.getInstance().receiveTaskReward(taskListBean, tabListBean, new BaseHandler.Callback<List<RewardInfo>>() {
            @Override
            public void onSuccess(List<RewardInfo> obj, String msg) {
                // The state is set locally before refreshView so the card shows as completed at
                // once, without waiting for server data.
                taskListBean.setState(3);
                // The skin-chooser check runs only after the reward popup closes.
                GeneralRewardView.show(getContext(), obj, () -> checkToShowChooseSkinFragment());
                PromotionManager.getInstance().savePromotionRewardWithConvert(obj);
                refreshView(taskListBean);
                EventBus.getDefault().post(new UpdateEatClubEvent());

                // The finish check runs after the local update, and a refetch from the server
                // happens only when the club is finished.
                EatClubManager.getInstance().checkToSetEatClubFinish();
                if (EatClubManager.getInstance().getEatClub().hasFinish()) {
                    //刷新数据
                    EatClubManager.getInstance().updateEatClubFromServer(null);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
