/*
 * Builds the clan team-up screen. It inflates a layout holding a left panel and a social panel,
 * and routes the back and rule buttons through one shared click listener. setMode runs refreshUI,
 * which asks ClanMatchInfoManager for race info through raceInfoHandler; a successful reply stores
 * it in mRaceInfo and runs refreshUI again, and that run may show a dialog when no chances remain.
 * show and hide toggle visibility and start or stop the social panel's online refresh, and the
 * other IMakeTeamView calls are forwarded to the two panels.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.eventbus.gameAudio.HideAudioPopEvent;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.model.manager.social.clan.ClanManager;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;
import com.talvavia.snake.module.olgame.makeTeam.IMakeTeamView;
import com.talvavia.snake.module.olgame.makeTeam.clan.leftPanel.ClanLeftPanelView;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.ClanSocialPanelView;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentBackPressEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.ui.dialog.ClanLeftZeroDialog;
import com.talvavia.snake.online.main.ui.dialog.ClanRuleDialog;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.BackBtn;

import org.greenrobot.eventbus.EventBus;

public class ClanTeamView extends FrameLayout implements IMakeTeamView {

    private Guideline leftVerticalGuideline;
    private Guideline rightVerticalGuideline;
    private BackBtn backBtn;
    private TextView clanTimeDescTv;
    private ImageView clanRuleBtn;

    public ClanLeftPanelView leftPanelView;

    public ClanSocialPanelView socialPanelView;
    /**
     * Latest race info, null until the manager supplies data; both readers check for null before
     * using it.
     */
    ClanRaceInfo mRaceInfo;
    /**
     * A chosen shortcut message first opens ChatWorldVerifyDialog, and it is sent to team chat
     * only from that dialog's callback.
     */
    ShortcutMsgView.ShortcutSelectListener selectListener = s -> ChatWorldVerifyDialog.show(getContext(), () ->
            TeamChatManager.getInstance().sendShortcutMsg(s));

    public ClanTeamView(Context context) {
        super(context);
        // Field initializers such as singleClickListener have already run when init() executes, so
        // the listeners it attaches are non-null.
        init();
    }

    /**
     * Shows ClanLeftZeroDialog only in clan mode, with race info present and remain_chance exactly
     * 0, and only while the stored show time is behind the threshold.
     */
    private void checkShowClanRemainZero() {
        if (GameStatus.gameInfo.isGameModeClan()) {
            if (mRaceInfo == null) {
                return;
            }
            if (mRaceInfo.remain_chance == 0) {

                long last_show_time = UserPrefUtil.getInstance().getLong("last_show_clan_remain_zero", -1);
                // The stored value is in milliseconds and is divided by 1000 before it is compared
                // with TimeUtil.getTimesMondayMorning(). With nothing stored, the default -1
                // becomes 0 by integer division, so the first check shows the dialog whenever that
                // threshold is above 0.
                boolean show_today = last_show_time / 1000 < TimeUtil.getTimesMondayMorning();
                if (show_today) {
                    // The current time is saved before the dialog opens, and later checks compare
                    // against this saved value.
                    UserPrefUtil.getInstance().setLong("last_show_clan_remain_zero", System.currentTimeMillis());
                    ClanLeftZeroDialog.show(getContext());
                }
            }
        }
    }

    private void clickBack() {
        // While MatchingFloaterView reports an active match, the back press is dropped. Otherwise
        // it is posted as MatchFragmentBackPressEvent on the default EventBus.
        if (MatchingFloaterView.checkMatching()) {
            return;
        }
        MatchFragmentBackPressEvent event = new MatchFragmentBackPressEvent();
        EventBus.getDefault().post(event);
    }

    private void clickRule() {
        if (GameStatus.gameInfo.isGameModeClan()) {
            ClanRuleDialog.show(getContext());
        }
    }

    /**
     * Insets the left guideline from the start and the right guideline from the end by the cutout
     * height in pixels. Without a cutout provider, the layout's own positions stay.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if (iScreenProvider != null) {
            int distance = iScreenProvider.getDisplayCutoutHeightPx();
            leftVerticalGuideline.setGuidelineBegin(distance);
            rightVerticalGuideline.setGuidelineEnd(distance);
        }
    }

    private void init() {
        // Inflating must come first, because every findViewById below looks up a child of this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.online_clan_view, this);
        leftVerticalGuideline = (Guideline) findViewById(R.id.left_vertical_guideline);
        rightVerticalGuideline = (Guideline) findViewById(R.id.right_vertical_guideline);

        backBtn = (BackBtn) findViewById(R.id.clan_back_bt);
        backBtn.init();

        backBtn.setOnClickListener(singleClickListener);
        clanTimeDescTv = (TextView) findViewById(R.id.clan_time_desc_tv);
        clanRuleBtn = (ImageView) findViewById(R.id.clan_rule_bt);
        clanRuleBtn.setOnClickListener(singleClickListener);
        this.leftPanelView = (ClanLeftPanelView) findViewById(R.id.main_match_group);
        this.socialPanelView = (ClanSocialPanelView) findViewById(R.id.main_match_friend);
        this.leftPanelView.setOnGoToChatTeamCallback(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AssemblyServer.get(ICommAssembly.class).doJump(getContext(), "snake://chat?tab=team&game_mode=6", 9, null);
                EventBus.getDefault().post(new HideAudioPopEvent());
            }
        });
        leftPanelView.setOnShortcutSelectCallback(selectListener);
        fillDisplayCutoutScreen();
    }

    /**
     * Resets the left panel to its default text, then reads race info. raceInfoHandler is handed
     * to getData, and its success path calls this method again with mRaceInfo set.
     */
    private void refreshUI() {
        leftPanelView.refreshUI();
        clanRuleBtn.setVisibility(GONE);
        mRaceInfo = ClanMatchInfoManager.getInstance().getData(raceInfoHandler);
        String showDurationTimeStr = ClanManager.getClanConfig().getRaceDuration(ClanManager.getClanConfig().raceTime);
        // The time text is filled and shown only for a non-empty duration string. An empty one
        // leaves its earlier text and visibility.
        if (!TextUtils.isEmpty(showDurationTimeStr)) {
            clanTimeDescTv.setText(ResHelper.getString(R.string.sk_MakeTeamView_1, showDurationTimeStr));
            clanTimeDescTv.setVisibility(VISIBLE);
        }
        checkShowClanRemainZero();
        clanRuleBtn.setVisibility(VISIBLE);
    }

    BaseHandler.Callback<ClanRaceInfo> raceInfoHandler = new BaseHandler.Callback<ClanRaceInfo>() {
        @Override
        public void onFail(String msg) {
            // The failure toast appears only when no race info is held and clan mode is active, so
            // a failure after an earlier success stays silent.
            if (mRaceInfo == null && GameStatus.gameInfo.isGameModeClan()) {
                ToastUtil.show(ResHelper.getString(R.string.sk_MakeTeamView_2));
            }
        }

        @Override
        public void onSuccess(ClanRaceInfo raceInfo, String msg) {
            mRaceInfo = raceInfo;
            refreshUI();
        }
    };

    @Override
    public void hide() {
        setVisibility(GONE);
        // Stopping here pairs with startRefreshOnline in show(), so a hidden view does not keep
        // refreshing online status.
        socialPanelView.stopRefreshOnline();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        socialPanelView.onResume();
    }

    @Override
    public void refreshAllUI() {
        leftPanelView.refreshGroupUI();
        socialPanelView.refreshListStatus();
        socialPanelView.refreshContent();
    }

    @Override
    public void refreshByOnlineState() {
        socialPanelView.refreshByOnlineState();
    }

    @Override
    public void refreshTeamChatDefault() {
        leftPanelView.refreshDefaultDesc();
    }

    @Override
    public void setMode(int mode) {
        // The mode argument is not used; every call just reruns refreshUI.
        refreshUI();
    }

    @Override
    public void show() {
        leftPanelView.refreshGroupUI();
        socialPanelView.show();
        setVisibility(VISIBLE);
        socialPanelView.startRefreshOnline();
    }

    View.OnClickListener singleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.clan_back_bt) {
                ClanTeamView.this.clickBack();
            } else if (id == R.id.clan_rule_bt) {
                ClanTeamView.this.clickRule();
            }
        }
    };
}
