/*
 * Team-making screen that combines a left group panel and a right social panel and delegates most
 * refreshes to them. setMode stores the game mode and runs the full refresh. In ranked mode that
 * refresh also shows the rule button and decides between the qualifying-rule popup and a one-time
 * rank hint bubble. show and hide toggle visibility and start or stop the social panel's periodic
 * online refresh. The back button posts an event for another component to handle unless a match is
 * in progress.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.module.chat.ui.ChatFragment;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;
import com.talvavia.snake.module.game.ui.NewRuleView;
import com.talvavia.snake.module.game.ui.RuleView;
import com.talvavia.snake.module.guide.MakeTeamGuideView;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.olgame.makeTeam.IMakeTeamView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.leftPanel.LeftPanelView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.SocialPanelView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.GradeInfoHintHelper;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentBackPressEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 玩法选择view（新版）：组队界面
 *
 */

public class MakeTeamView extends LinearLayout implements IMakeTeamView {

    /**
     * Stays at 0 until setMode is called. It is read at use time by the panel refreshes and by the
     * team chat callback.
     */
    private int gameMode;

    // 左侧面板
    public LeftPanelView leftPanelView;
    // 右侧面板
    public SocialPanelView socialPanelView;

    // 返回按钮
    private ImageView backIv;
    // 规则按钮
    private ImageView ruleBtn;

    public MakeTeamView(Context context) {
        super(context);
        init();
    }


    /**
     * Pushes edge content inward by the cutout height. For example, with an 80px cutout and
     * dip2px(10) giving 30px, the rule button's right margin becomes 110px. Each cast assumes the
     * view's parent layout type and would throw ClassCastException if the layout XML changed that
     * parent.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if (iScreenProvider != null) {
            int displayCutoutHeightPx = iScreenProvider.getDisplayCutoutHeightPx();

            // The social panel takes the right margin and the left panel takes the left margin,
            // whatever the local variable names say.
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) socialPanelView.getLayoutParams();
            leftParams.rightMargin = displayCutoutHeightPx;
            socialPanelView.setLayoutParams(leftParams);


            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) leftPanelView.getLayoutParams();
            rightParams.leftMargin = displayCutoutHeightPx;
            leftPanelView.setLayoutParams(rightParams);

            LinearLayout.LayoutParams btnParam = (LinearLayout.LayoutParams) ruleBtn.getLayoutParams();
            btnParam.rightMargin = displayCutoutHeightPx + ScreenUtil.dip2px(10);
            ruleBtn.setLayoutParams(btnParam);

            FrameLayout.LayoutParams backParam = (FrameLayout.LayoutParams) backIv.getLayoutParams();
            // The back button is widened rather than moved, so its touch area extends over the
            // cutout region.
            backParam.width = displayCutoutHeightPx + ScreenUtil.dip2px(87);
            backIv.setLayoutParams(backParam);


            View titleLogo = findViewById(R.id.match_title_img);
            FrameLayout.LayoutParams logoParam = (FrameLayout.LayoutParams) titleLogo.getLayoutParams();
            logoParam.leftMargin = displayCutoutHeightPx + ScreenUtil.dip2px(72);
            titleLogo.setLayoutParams(logoParam);

            findViewById(R.id.home_cutout_mask_left).setVisibility(VISIBLE);
            findViewById(R.id.home_cutout_mask_right).setVisibility(VISIBLE);
        }
    }


    private void init() {
        // Inflation must come before every findViewById below, and fillDisplayCutoutScreen must
        // come last because it adjusts the views found here.
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_new_view, this);
        leftPanelView = findViewById(R.id.main_match_group);
        socialPanelView = findViewById(R.id.main_match_friend);
        backIv = findViewById(R.id.match_back_iv);
        ruleBtn = findViewById(R.id.team_game_rule_bt);

        backIv.setOnClickListener(singleClickListener);
        ruleBtn.setOnClickListener(singleClickListener);

        leftPanelView.setOnGoToChatTeamCallback(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // gameMode is read when the tap happens, so it reflects the latest setMode and not
                // its value during init.
                ChatFragment.start(getContext(), 3, 9, gameMode);
            }
        });
        leftPanelView.setOnShortcutSelectCallback(selectListener);
        // Making the root clickable lets it consume touches so they do not reach views underneath
        // this screen.
        setClickable(true);

        fillDisplayCutoutScreen();
    }

    private void refreshUI() {

        // 更新左侧面板
        leftPanelView.refreshUI(gameMode);

        socialPanelView.refreshNearbyJoinUI();
        socialPanelView.refreshRecentJoinUI();

        // The button is hidden first on every refresh so that switching from ranked to another
        // mode removes it.
        ruleBtn.setVisibility(GONE);

        // 排位赛的时候显示 规则 按钮
        if (GameStatus.gameInfo.isGameModeRank()) {
            ruleBtn.setVisibility(VISIBLE);

            showQualifyRuleInFirst();


        }
    }

    /**
     * 滚动弹窗和落选提示之间的展示判定
     */
    private void showQualifyRuleInFirst() {
        // On the first ranked entry this flag is false, so the else branch shows the rule popup
        // and sets it. Later entries take the first branch, unless the team-making guide is
        // active, in which case the popup shows again.
        boolean isOvertimeRule = UserPrefUtil.getInstance().getBoolean("is_overtime_rule", false);
        boolean isInGuideGroup = TeamBattleGuideHelper.getInstance().getIsInMakeTeamGuide();
        if (isOvertimeRule && !isInGuideGroup) {

            // 落选提示只会出现一次
            if (!PrefUtil.getInstance().getBoolean("has_shown_make_team_view_rank_hint_bubble_v1", false)
                    && !GradeInfoHintHelper.getInstance().getNeedToShow()) {
                PrefUtil.getInstance().setBoolean("has_shown_make_team_view_rank_hint_bubble_v1", true);
                GradeInfoHintHelper.getInstance().setNeedToShow(true);
            }

        } else {
            // The popup is posted to the view's message queue so it opens after the current layout
            // pass. When the popup finishes, the guide check runs.
            post(() -> NewRuleView.showQualifyingRule(getContext(), () -> {
                MakeTeamGuideView.checkShowGuideView(getContext());
            }));
            // The flag is written right away, not when the popup closes, so leaving before
            // dismissing the popup still counts as having seen it.
            UserPrefUtil.getInstance().setBoolean("is_overtime_rule", true);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        // Stops the social panel's online polling while the screen is hidden. show restarts it.
        socialPanelView.stopRefreshOnline();
    }

    /**
     * Unlike refreshUI, this path also refreshes the social list status and content, and it leaves
     * the rule button and the rule popup logic untouched.
     */
    @Override
    public void refreshAllUI() {

        // 更新左侧面板
        leftPanelView.refreshGroupUI(gameMode);

        socialPanelView.refreshNearbyJoinUI();
        socialPanelView.refreshRecentJoinUI();

        socialPanelView.refreshListStatus();
        socialPanelView.refreshContent();
    }

    @Override
    public void setMode(int mode) {
        // The mode is stored before refreshUI because refreshUI reads gameMode.
        this.gameMode = mode;
        socialPanelView.setGameFlag(mode);
        refreshUI();
    }


    @Override
    public void show() {

        leftPanelView.refreshGroupUI(gameMode);
        socialPanelView.show();
        setVisibility(VISIBLE);
        // Polling starts only after the panel is shown and the view is visible.
        socialPanelView.startRefreshOnline();
    }

    /**
     * This is a plain OnClickListener that dispatches by view id, so repeated fast taps each
     * trigger their action.
     */
    OnClickListener singleClickListener = new OnClickListener() {
        @Override
        public void onClick(View paramView) {
            switch (paramView.getId()) {
                case R.id.match_back_iv:
                    clickBack();
                    break;
                case R.id.team_game_rule_bt:
                    clickRule();
                    break;
            }
        }

    };

    /**
     * The shortcut message is sent only from the verification dialog's callback, never directly on
     * selection.
     */
    ShortcutMsgView.ShortcutSelectListener selectListener = s -> ChatWorldVerifyDialog.show(getContext(), () -> {
        TeamChatManager.getInstance().sendShortcutMsg(s);
    });

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        socialPanelView.onResume();
    }

    @Override
    public void refreshByOnlineState() {
        socialPanelView.refreshByOnlineState();
    }

    private void clickRule() {
        RuleView.start(getContext());
    }


    /**
     * 点击返回键
     */
    private void clickBack() {
        // 如果在匹配中
        if (MatchingFloaterView.checkMatching()) {
            // While matching, the back tap is ignored and no event is posted.
            return;
        }
        // Handling of the back press is left to the EventBus subscriber for this event.
        EventBus.getDefault().post(new MatchFragmentBackPressEvent());
    }


    @Override
    public void refreshTeamChatDefault() {
        // Delegates to the left panel, which owns the team chat description.
        leftPanelView.refreshDefaultDesc();
    }
}
