/*
 * A FrameLayout that shows the user's rank badge next to up to two season rewards, and opens the
 * season introduction page when tapped. On construction it inflates its layout, fills the reward
 * slots once from QualifyingManage, and binds a single-click listener to the grade_group view.
 * After a 200 ms delay it may show a hint popup anchored to the rank badge, clearing
 * GradeInfoHintHelper's flag as it does. The rewards are filled only at construction.
 */
package com.talvavia.snake.module.olgame.widgets.grade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.fragment.SKWebViewFragment;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.GradeInfoHintHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.GradeInfoHintPopupView;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

import java.util.List;

public class GradeInfoGroup extends FrameLayout {

    GradeInfoView gradeInfoLayout;     //等级信息

    ImageView firstRewardImg;      //第一个奖励图片
    TextView firstRewardTv;        //第一个奖励名称

    ImageView secondRewardImg;     //第二个奖励图片
    TextView secondRewardTv;       //第二个奖励名称

    public GradeInfoGroup(@NonNull Context context) {
        this(context, null);
    }

    public GradeInfoGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.match_grade_group, this);
        gradeInfoLayout = (GradeInfoView) ViewUtils.find(this, R.id.grade_info_layout);
        firstRewardImg = (ImageView) ViewUtils.find(this, R.id.first_reward_img);
        firstRewardTv = (TextView) ViewUtils.find(this, R.id.first_reward_tv);
        secondRewardImg = (ImageView) ViewUtils.find(this, R.id.second_reward_img);
        secondRewardTv = (TextView) ViewUtils.find(this, R.id.second_reward_tv);
        refreshRankReward();
        // Binds the tap to the view with id grade_group found inside this container, routed
        // through SingleClickListener.
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                onClickGroup();
            }
        }, this, new int[]{R.id.grade_group});

        // The check runs 200 ms after construction; if the badge is not VISIBLE or the widget is
        // not shown by then, the hint is skipped and the helper flag stays true.
        postDelayed(() -> {
            // Any error while checking or showing the popup is caught, so a failed hint cannot
            // crash the screen.
            try {
                if(gradeInfoLayout.getVisibility() != VISIBLE) {
                    return;
                }

                if(GradeInfoHintHelper.getInstance().getNeedToShow()&& isShown()) {
                    // The flag is cleared before showing, so even if show throws, the hint is not
                    // tried again from here.
                    GradeInfoHintHelper.getInstance().setNeedToShow(false);
                    GradeInfoHintPopupView.show(gradeInfoLayout);
                }
            }catch (Throwable throwable){
                //do nothing
            }
        },200);
    }


    /**
     * 获取当前排位奖励信息 回调UI数据
     */
    private void refreshRankReward(){
        List<RewardInfo> rewards = QualifyingManage.getInstance().getCurrentRankreward();  //获取当前排位奖励信息 回调UI数据
        // Example: three rewards fill only the first two slots, one reward hides the second slot,
        // and a null or empty list hides all four views.
        if(rewards != null && rewards.size() != 0){  //有赛季奖励需要显示
            if(rewards.size() >= 2){  //有两个奖励
                firstRewardImg.setVisibility(View.VISIBLE);
                firstRewardTv.setVisibility(View.VISIBLE);
                secondRewardImg.setVisibility(View.VISIBLE);
                secondRewardTv.setVisibility(View.VISIBLE);
                fillRewardUI(rewards.get(0),firstRewardImg,firstRewardTv);
                fillRewardUI(rewards.get(1),secondRewardImg,secondRewardTv);
            }else { //只有一个奖励
                firstRewardImg.setVisibility(View.VISIBLE);
                firstRewardTv.setVisibility(View.VISIBLE);
                secondRewardImg.setVisibility(View.GONE);
                secondRewardTv.setVisibility(View.GONE);
                fillRewardUI(rewards.get(0),firstRewardImg,firstRewardTv);
            }
        }else {  //无赛季奖励需要显示
            firstRewardImg.setVisibility(View.GONE);
            firstRewardTv.setVisibility(View.GONE);
            secondRewardImg.setVisibility(View.GONE);
            secondRewardTv.setVisibility(View.GONE);
        }
    }

    /**
     * 填充奖励UI
     */
    private static void fillRewardUI(RewardInfo rewardInfo, ImageView rewardImg, TextView rewardTv){
        // The name is read up front but shown only when the reward type does not need a count.
        String rewardDesc  = rewardInfo.name;
        ImageLoaderUtil.loadNormalImage(rewardInfo.imgUrl, rewardImg);  //加载网络图片
        if(RewardInfo.needRewardNum(rewardInfo.type)){
            // Example: a count-type reward with num 5 shows x5 instead of its name.
            rewardTv.setText("x"+rewardInfo.num); //设置道具数量
        }else {
            rewardTv.setText(rewardDesc); //设置道具名称
        }
    }

    /**
     * 排位赛点击事件
     */
    void onClickGroup(){
        // The URL is read from rank config on each tap, and scanActivity finds the host activity
        // from this view's context for the web fragment.
        String url = ConfigManager.getInstance().getRankConfig().seasonIntroduceUrl;
        SKWebViewFragment.show(ContextUtil.scanActivity(getContext()), url);
    }
}
