/*
 * Builds and drives the team-lobby panel: the member list, the start-match button, skin and prop
 * entries, rank rewards, season-grade links and, in one game mode, a race banner and a timed jump
 * icon. The constructor inflates the layout once and wires every click to one shared listener
 * whose branches switch on the clicked view id. The game mode reaches the view only through
 * refreshUI, which stores it in a field that later clicks and refreshes read. Global state comes
 * from GameStatus, ConfigManager and PrefUtil. An EventBus subscription lives only while the view
 * is attached to a window.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.leftPanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.fragment.SKWebViewFragment;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.game.JumpIcon;
import com.talvavia.snake.app.config.game.QualifyingConfig;
import com.talvavia.snake.app.config.game.TeamMeleeConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.gameAudio.HideAudioPopEvent;
import com.talvavia.snake.model.eventbus.race.TeamMatchRaceEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.GamePropManager;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.guide.TeamSocialGuideView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.chooseSkin.ChooseSkinDialog;
import com.talvavia.snake.module.olgame.drawProp.DrawPropFragment;
import com.talvavia.snake.module.olgame.internal.match.MatchUIStatus;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.GradeInfoHintHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.GradeInfoHintPopupView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.GroupMemberView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.GroupMembersView;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.olgame.resource.OGameResDialog;
import com.talvavia.snake.module.olgame.resource.OGameResRedDotRepo;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.module.user.edit.RenamePopupRuleHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.GameEndToMatchFragmentEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.unity.widget.UnityContainerFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

public class GroupView extends RelativeLayout {

    /**
     * Layout inflated into this view by init(); it must contain every id that init() and the click
     * listener look up.
     */
    @LayoutRes
    private int layResId = R.layout.online_match_group_new_layout;

    private View gradeInfoView;


    private ImageView firstRewardImg;
    private TextView firstRewardTv;
    private ImageView secondRewardImg;
    private TextView secondRewardTv;

    private View seasonGradeLay;

    private TextView groupMatchTv;
    private GroupMembersView groupMembersView;

    private View groupPropLayout;
    private ImageView groupPropIv;

    private View groupSkinIv;
    private TextView groupSkinBubbleTv;

    /**
     * Stays 0 until refreshUI(int) runs, so clicks before the first refresh pass mode 0 to the
     * dialogs and to the match request.
     */
    private int gameMode;
    /**
     * When true, the sticky game-end event is still consumed, but the rename and social-guide
     * checks are skipped.
     */
    public boolean isTeamGuide;

    /**
     * Read once when the view is built, so a later change of game mode does not update the grade
     * views.
     */
    private boolean isTeamMeleeMode;

    private ImageView ivJumpIcon;
    private ImageView ivJumpRedDot;

    private OnlineMatchTeamSuitViewBinder teamSuitBinder;


    public GroupView(Context context) {
        super(context);
        init();
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GroupView);
        typedArray.recycle();

        init();
    }

    /**
     * Runs after field initialisers, so singleClickListener is already assigned when it is
     * attached below.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(layResId, this);
        setClipChildren(false);
        setClipToPadding(false);

        //战队套装
        teamSuitBinder = new OnlineMatchTeamSuitViewBinder(this);

        firstRewardImg = findViewById(R.id.first_reward_img);
        firstRewardTv = findViewById(R.id.first_reward_tv);
        secondRewardImg = findViewById(R.id.second_reward_img);
        secondRewardTv = findViewById(R.id.second_reward_tv);

        groupMatchTv = findViewById(R.id.group_match_tv);
        groupMembersView = findViewById(R.id.group_members_view);

        groupPropIv = findViewById(R.id.group_prop_iv);
        groupPropLayout = findViewById(R.id.group_prop_layout);
        groupSkinIv = findViewById(R.id.group_skin_flag_iv);
        groupSkinBubbleTv = findViewById(R.id.group_skin_bubble_tv);
        gradeInfoView = findViewById(R.id.grade_info_layout);
        seasonGradeLay = findViewById(R.id.season_grade_lay);

        ivJumpIcon = findViewById(R.id.iv_jump_btn);
        ivJumpRedDot = findViewById(R.id.iv_jump_icon_red_dot);

        groupMatchTv.setOnClickListener(singleClickListener);
        groupPropLayout.setOnClickListener(singleClickListener);
        groupSkinIv.setOnClickListener(singleClickListener);
        seasonGradeLay.setOnClickListener(singleClickListener);
        teamSuitBinder.setOnClickListener(singleClickListener);

        // The grade views keep their layout visibility if the melee config is missing; both are
        // shown or hidden together from the same config flag.
        isTeamMeleeMode = GameStatus.gameInfo.isGameModeTeamMelee();
        if (isTeamMeleeMode) {
            TeamMeleeConfig teamMeleeConfig = ConfigManager.getInstance().getmConfig().olGameConfig.teamMeleeConfig;
            if (teamMeleeConfig != null) {
                gradeInfoView.setVisibility(teamMeleeConfig.needShowGradeInfo() ? VISIBLE : GONE);
                seasonGradeLay.setVisibility(teamMeleeConfig.needShowGradeInfo() ? VISIBLE : GONE);
            }
        }
        // The jump icon starts hidden and is only revealed inside the mode-5 branch when its
        // config passes every check.
        ivJumpIcon.setVisibility(GONE);
        ivJumpRedDot.setVisibility(GONE);
        if (GameModeChecks.isMode5(GameStatus.gameInfo.game_mode)) {
            ImageView iv = findViewById(R.id.race_banner_iv);
            String bannerUrl = QualifyingConfig.getBannerUrl();
            if (TextUtils.isEmpty(bannerUrl)) {
                iv.setVisibility(GONE);
            } else {
                iv.setVisibility(VISIBLE);
                ImageLoaderUtil.loadNormalImage(bannerUrl, iv);
                iv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View view) {
                        // A click while a match is running does nothing, so no race event is
                        // posted during matching.
                        if (MatchUIStatus.checkMatching()) {
                            return;
                        }
                        EventBus.getDefault().post(new TeamMatchRaceEvent());
                    }
                });
            }
            // In review state the skin entry, its bubble and the team-suit block are made
            // INVISIBLE, not GONE, so they keep their space in the layout.
            boolean isReviewState = Config.isReviewState();
            groupSkinIv.setVisibility(isReviewState ? View.INVISIBLE : View.VISIBLE);
            groupSkinBubbleTv.setVisibility(isReviewState ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.lay_online_match_team_suit).setVisibility(!isReviewState? View.VISIBLE : View.INVISIBLE);
            JumpIcon jumpIcon = ConfigManager.getInstance().getmConfig().olGameConfig.jump_icon;
            if (jumpIcon != null && !TextUtils.isEmpty(jumpIcon.icon) && jumpIcon.inActiveTime() && jumpIcon.isSupportVersion()) {
                ivJumpIcon.setVisibility(VISIBLE);
                // Read once here; the click handler captures this value, so after the first click
                // in this view's lifetime the preference is not written again.
                boolean clicked = PrefUtil.getInstance().getBoolean("KEY_CLICK_TEAM_JUMP_ICON", false);
                ivJumpRedDot.setVisibility(clicked ? GONE : VISIBLE);
                ImageLoaderUtil.loadNormalImage(jumpIcon.icon, ivJumpIcon);
                ivJumpIcon.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View view) {
                        // Rechecked on each click because the active window can close after the
                        // icon was shown; the user then gets a toast and the link is not opened.
                        if (!jumpIcon.inActiveTime()) {
                            ToastUtil.show("活动已结束");
                            return;
                        }
                        if (!clicked) {
                            ivJumpRedDot.setVisibility(GONE);
                            PrefUtil.getInstance().setBoolean("KEY_CLICK_TEAM_JUMP_ICON", true);
                        }
                        UnityContainerFragment.show(getContext(), jumpIcon.link, 0);
                    }
                });
            }
        }
        // 延时200毫秒执行
        postDelayed(() -> {
            try {
                // 检查段位ui是否可见
                if (gradeInfoView.getVisibility() != VISIBLE) return;

                if (!GradeInfoHintHelper.getInstance().getNeedToShow() || !isShown()) return;
                // 需要提示，则重置为已提示
                GradeInfoHintHelper.getInstance().setNeedToShow(false);
                // 显示提示
                GradeInfoHintPopupView.show(gradeInfoView);
            } catch (Throwable ignore) {
            }
        }, 200);
        groupMembersView.setMemberClickListener(new GroupMemberView.OnMemberClickListener() {
            @Override
            public void onDelete(View v, String userId) {
                // Kicks the member out of the current group; success needs no action here, and
                // failure only shows the server's error text.
                InviteApi.kickUser(GameStatus.groupInfo.getGroup_id(), userId, new PidHandler.Callback() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(TCPError error) {
                        ToastUtil.show(error.desc);
                    }
                });
            }
        });
    }



    /**
     * Shows 0, 1 or 2 reward slots from the current rank rewards. A null or empty list hides both
     * slots, a single entry fills only the first, and with three entries only the first two are
     * displayed.
     */
    private void refeshRankReward() {
        List<RewardInfo> rewardInfoList = QualifyingManage.getInstance().getCurrentRankreward();
        if (rewardInfoList == null || rewardInfoList.size() == 0) {
            firstRewardImg.setVisibility(View.GONE);
            firstRewardTv.setVisibility(View.GONE);
            secondRewardImg.setVisibility(View.GONE);
            secondRewardTv.setVisibility(View.GONE);
        } else if (rewardInfoList.size() >= 2) {
            firstRewardImg.setVisibility(View.VISIBLE);
            firstRewardTv.setVisibility(View.VISIBLE);
            secondRewardImg.setVisibility(View.VISIBLE);
            secondRewardTv.setVisibility(View.VISIBLE);
            fillRewardUI(rewardInfoList.get(0), firstRewardImg, firstRewardTv);
            fillRewardUI(rewardInfoList.get(1), secondRewardImg, secondRewardTv);
        } else {
            firstRewardImg.setVisibility(View.VISIBLE);
            firstRewardTv.setVisibility(View.VISIBLE);
            secondRewardImg.setVisibility(View.GONE);
            secondRewardTv.setVisibility(View.GONE);
            fillRewardUI(rewardInfoList.get(0), firstRewardImg, firstRewardTv);
        }
    }

    /**
     * Shows "x" plus the count for types that need a number (num 5 gives "x5") and the reward name
     * for the rest; the image always loads from imgUrl.
     */
    private static void fillRewardUI(RewardInfo model, ImageView iv, TextView tv) {
        String rewardName = model.name;
        ImageLoaderUtil.loadNormalImage(model.imgUrl, iv);
        tv.setText(RewardInfo.needRewardNum(model.type) ? "x" + model.num : rewardName);
    }

    /**
     * The listener is set again on each refresh. Only the group owner sees the button: while
     * matching it reads as in progress and is selected and disabled, otherwise it is enabled to
     * start a match.
     */
    private void refreshMatchBtn() {
        groupMatchTv.setOnClickListener(singleClickListener);
        if (canStartMatch()) {
            groupMatchTv.setVisibility(VISIBLE);
            if (MatchingFloaterView.isMatching()) {
                groupMatchTv.setText("正在匹配");
                groupMatchTv.setSelected(true);
                groupMatchTv.setEnabled(false);
            } else {
                groupMatchTv.setText("开始匹配");
                groupMatchTv.setSelected(false);
                groupMatchTv.setEnabled(true);
            }
        } else {
            // Non-owners get an enabled but INVISIBLE button, so it keeps its space in the layout.
            groupMatchTv.setEnabled(true);
            groupMatchTv.setVisibility(INVISIBLE);
        }
    }


    
    /**
     * One handler for every clickable id in the panel, so clicks share SingleClickListener's
     * handling.
     */
    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.group_match_tv:
                    clickMatch();
                    break;
                case R.id.group_prop_layout:
                    showPropView();
                    break;
                case R.id.lay_online_match_team_suit:
                    // With no break, a team-suit click that cannot open the activity falls through
                    // and opens the same skin dialog as the skin icon.
                    if (teamSuitBinder.canJumpToAct()) return;
                case R.id.group_skin_flag_iv:
                    // Marks the skin tip as seen; after this, refreshUI shows the bubble only when
                    // the resource red-dot repo asks for it.
                    PrefUtil.getInstance().setBoolean("CHOOSE_SKIN_TIP", Boolean.valueOf(true));
                    if (GameModeChecks.isTeamKindMode(gameMode)) {
                        EventBus.getDefault().post(new HideAudioPopEvent());
                        // Team-type modes open the resource dialog and close any audio popup
                        // first; other modes open the skin chooser. Both redraw the panel with the
                        // current mode when they finish.
                        OGameResDialog.show(getContext(), ()-> refreshUI(gameMode));

                    }  else {
                        ChooseSkinDialog.show(getContext(), gameMode, ()-> refreshUI(gameMode));
                    }
                    break;
                case R.id.season_grade_lay:
                    String seasonIntroduceUrl = ConfigManager.getInstance().getRankConfig().seasonIntroduceUrl;
                    SKWebViewFragment.show(ContextUtil.scanActivity(getContext()), seasonIntroduceUrl);
                    break;
            }
        }
    };

    /**
     * Ownership is checked against the logged-in uid, so only the group owner may start matching.
     */
    private boolean canStartMatch() {
        return GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid());
    }

    /**
     * Sets the team lock to 1 if it is not already 1, then asks the server to start matching for
     * this group and mode; only a write failure is reported, through a log line and a toast.
     */
    private void clickMatch() {
        if (LoginHelper.getTeamUnLock() != 1) {
            LoginHelper.saveTeamLock(1);
        }
        MatchApi.startMatch(getContext(), GameStatus.groupInfo.getGroup_id(), gameMode, error -> {
            InfoLog.getInstance().e("ms_rq_match", " onWriteFailed ");
            ToastUtil.show(error.desc);
        });
    }





    /**
     * A sticky event may have been posted before this view registered. Removing it makes each game
     * end trigger the rename and guide checks only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void gameEndToMakeTeamViewResult(GameEndToMatchFragmentEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (isTeamGuide) return;
        // 检查改名提示弹窗
        RenamePopupRuleHelper.checkShowRenameDialog(getContext(), 1, () -> {
            // 检查段位ui是否可见
            if (gradeInfoView.getVisibility() != VISIBLE) return;

            // 检查并展示社交引导
            TeamSocialGuideView.checkShowSocialGuide(gradeInfoView);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 小道具
     */
    private void showPropView() {
        DrawPropFragment.show(getContext(), gameMode);
        // 数据上报
        new AppStaticsUtil.EventBuilder()
                .eventId("GamePropView")
                .addParam("game_mode_id", String.valueOf(gameMode))
                .sendToSensor();
    }

    /**
     * The prop slot appears only in mode 18 with prop access granted. A known current prop shows
     * its thumbnail on the in-match background; an unknown id falls back to the default icon with
     * the background cleared.
     */
    public void refreshPropUI() {
        if (gameMode == 18 && GamePropManager.getInstance().isGamePropAccess()) {
            groupPropLayout.setVisibility(VISIBLE);
            GamePropModel propModel = GamePropModelRepo.getInstance().getDataById(GamePropManager.getInstance().getCurrentPropId());
            if (propModel != null) {
                ImageLoaderUtil.loadNormalImage(propModel.getGoodInfoModel().getThumnailOrImgUrl(), groupPropIv);
                groupPropIv.setBackgroundResource(R.drawable.icon_prop_bg_in_match);
            } else {
                groupPropIv.setImageResource(R.drawable.icon_prop_default_in_match);
                groupPropIv.setBackground(null);
            }
        } else {
            groupPropLayout.setVisibility(GONE);
        }
    }

    public void refreshVolumeUI() {
        groupMembersView.refreshVolumeUI();
    }

    /**
     * The mode is stored first because the prop check, the rank rewards and later click lambdas
     * read the field rather than the argument. The skin bubble stays visible until the skin tip
     * has been marked as seen.
     */
    public void refreshUI(int gameMode) {
        this.gameMode = gameMode;
        groupMembersView.updateClanMode(gameMode);
        groupMembersView.refreshUI(true);
        refreshMatchBtn();

        if (PrefUtil.getInstance().getBoolean("CHOOSE_SKIN_TIP", false)) {
            groupSkinBubbleTv.setVisibility(OGameResRedDotRepo.getInstance().needShowRedDot() ? View.VISIBLE : View.GONE);
        } else {
            groupSkinBubbleTv.setVisibility(VISIBLE);
        }

        refreshPropUI();
        refeshRankReward();
        // Team-suit data is refreshed only for team-type modes; in other modes the suit views keep
        // whatever state they last had.
        if (GameModeChecks.isTeamKindMode(gameMode)) {
            teamSuitBinder.refreshUI();
        }
    }

    /**
     * Redraws only the member list, without touching the match button, props or rewards.
     */
    public void refreshMembersView() {
        groupMembersView.refreshUI(true);
    }
}
