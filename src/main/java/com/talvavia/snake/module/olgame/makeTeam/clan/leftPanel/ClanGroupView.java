/*
 * A RelativeLayout panel for a group screen that inflates its own layout and redraws itself from
 * the shared GameStatus state, switching between a clan layout and a normal layout on each
 * refreshUI call. In clan mode it reads ClanRaceInfo from ClanMatchInfoManager into mRaceInfo,
 * fills two reward slots from it, and lets the user claim them. raceInfoHandler writes fresh race
 * data back into mRaceInfo and triggers another refreshUI. The start-match button is recomputed by
 * refreshMatchBtn, which reposts a Runnable on this view until the view is detached. In rank mode
 * a skin prompt shows a bubble at most once per day, tracked in user preferences.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.leftPanel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.entity.social.clan.ClanReward;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.clanTip.ClanRedDotEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.ClanConfigManager;
import com.talvavia.snake.model.manager.social.clan.ClanHistoryManager;
import com.talvavia.snake.model.manager.social.clan.ClanManager;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.model.manager.social.clan.ClanMembersManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.chooseSkin.ChooseSkinDialog;
import com.talvavia.snake.module.olgame.makeTeam.clan.widgets.GroupMemberView;
import com.talvavia.snake.module.olgame.makeTeam.clan.widgets.GroupMembersView;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.ClanMatchApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.ui.dialog.clanHistory.ClanHistoryDialog;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Both constructors call init, so every view field is bound before any refresh method reads it.
 * Field initializers such as singleClickListener, dialogUtil and raceInfoHandler run before init,
 * so they are already non-null when init wires the listeners.
 */
public class ClanGroupView extends RelativeLayout {
    public ClanGroupView(Context context) {
        super(context);
        init();
    }

    public ClanGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Delegates to the member list, so it can only be called after init has bound
     * groupMembersView.
     */
    public void refreshVolumeUI() {
        groupMembersView.refreshVolumeUI();
    }


    /**
     * Binding must finish before refreshUI runs at the end of this method, because the refresh
     * code uses the fields without null checks. The same singleClickListener is shared by six
     * views and tells them apart by view id.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_group_layout, this);
        matchNormalSpace = findViewById(R.id.match_normal_space);
        clanAdTip = findViewById(R.id.clan_ad_tip);
        clanAdTipImg = findViewById(R.id.clan_ad_tip_img);
        clanAdLayout = findViewById(R.id.clan_ad_tip_layout);

        clanGroupHeader = findViewById(R.id.clan_group_header);
        groupAvatarImg = findViewById(R.id.group_head);
        clanNameTv = findViewById(R.id.group_name_tv);
        clanCupsTv = findViewById(R.id.group_cups_tv);
        clanHistoryView = findViewById(R.id.clan_history_tv);
        clanDividerView = findViewById(R.id.clan_header_divider);
        clanRewardLayout = findViewById(R.id.clan_reward_layout);
        clanFirstView = findViewById(R.id.clan_first_reward);
        clanFirstContent = findViewById(R.id.reward_first_content_layout);
        rewardFirstImg = findViewById(R.id.reward_first_iv);
        rewardFirstTv = findViewById(R.id.reward_first_tv);
        rewardFirstProgressTv = findViewById(R.id.reward_first_progress_tv);
        rewardFirstGetIv = findViewById(R.id.reward_first_get_iv);
        clanEightView = findViewById(R.id.clan_eight_reward);
        clanEightContent = findViewById(R.id.reward_eight_content_layout);
        rewardEightImg = findViewById(R.id.reward_eight_iv);
        rewardEightTv = findViewById(R.id.reward_eight_tv);
        rewardEightProgressTv = findViewById(R.id.reward_eight_progress_tv);
        rewardEightGetIv = findViewById(R.id.reward_eight_get_iv);
        clanLeftTv = findViewById(R.id.clan_left_tv);
        groupMatchTv = findViewById(R.id.group_match_tv);
        groupMembersLayout = findViewById(R.id.members_layout);
        groupMembersView = findViewById(R.id.group_members_view);
        teamSkinPrmoptLayout = findViewById(R.id.group_skin_team_skin_prompt_layout);
        groupSkinLayout = findViewById(R.id.group_skin_layout);
        groupSkinFlagIv = findViewById(R.id.group_skin_flag_iv);
        groupSkinBubbleTv = findViewById(R.id.group_skin_bubble_tv);
        groupMatchTv.setOnClickListener(singleClickListener);
        clanHistoryView.setOnClickListener(singleClickListener);
        clanFirstView.setOnClickListener(singleClickListener);
        clanEightView.setOnClickListener(singleClickListener);
        groupSkinLayout.setOnClickListener(singleClickListener);
        groupSkinBubbleTv.setOnClickListener(singleClickListener);
        // 踢出队员
        groupMembersView.setMemberClickListener(new GroupMemberView.OnMemberClickListener() {
            @Override
            public void onDelete(View view, String userId) {
                // The success callback is empty. Only a failure produces feedback, shown as a
                // toast with the server's description.
                InviteApi.kickUser(GameStatus.groupInfo.getGroup_id(), userId, new PidHandler.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFail(TCPError error) {
                        ToastUtil.show(error.desc);
                    }
                });
            }
        });

        // Draws the first state right after inflation, choosing clan or normal mode from
        // GameStatus.
        refreshUI();

        // Passes no callback and ignores the return value, so nothing in this view reacts to this
        // history request.
        ClanHistoryManager.getInstance().getData(false, null);
    }

    /**
     * 刷新工会的页面
     */
    private void refreshClanUI() {
        // The current data may be null when none is held yet. If the handler succeeds later, it
        // replaces mRaceInfo and runs refreshUI again.
        mRaceInfo = ClanMatchInfoManager.getInstance().getData(false, raceInfoHandler);
        clanGroupHeader.setVisibility(VISIBLE);
        clanDividerView.setVisibility(VISIBLE);
        clanRewardLayout.setVisibility(VISIBLE);
        clanLeftTv.setVisibility(VISIBLE);
        matchNormalSpace.setVisibility(VISIBLE);
        clanAdLayout.setVisibility(GONE);

        // Clan mode uses 3dp of top padding above the members list, and normal mode uses 17dp.
        groupMembersLayout.setPadding(0, ScreenUtil.dip2px(3), 0, 0);
        groupMembersView.updateClanMode();
        groupMembersView.refreshUI();
        refreshMyClanView();
        // Entry 0 feeds the first reward slot and entry 1 the second. A null entry, or a null
        // mRaceInfo, makes fillRewardView hide that slot.
        fillRewardView(clanFirstView, clanFirstContent, rewardFirstImg, rewardFirstTv, rewardFirstProgressTv,rewardFirstGetIv, mRaceInfo != null ? mRaceInfo.get(0) : null);
        fillRewardView(clanEightView, clanEightContent, rewardEightImg, rewardEightTv, rewardEightProgressTv, rewardEightGetIv,mRaceInfo != null ? mRaceInfo.get(1) : null);

        // With no race data the remaining-count line is hidden. Otherwise it shows the weekly
        // remaining chances; for example, remain_chance 2 gives "本周剩余2次".
        if (mRaceInfo  == null) {
            clanLeftTv.setVisibility(View.GONE);
        } else {
            clanLeftTv.setVisibility(View.VISIBLE);
            clanLeftTv.setText("本周剩余" + mRaceInfo.remain_chance + "次");
        }
    }

    private void refreshMyClanView() {
        // if gameMode is not clan, then return
        if (!GameStatus.gameInfo.isGameModeClan()) return;
        // Failures are ignored, so the header keeps whatever it showed before.
        ClanManager.getInstance().getSelfClan(new ClanManager.GetClanCallback() {
            @Override
            public void onSuccessful(ClanInfo info) {
                showMyClanView(info);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * The mode is checked again because this runs from a callback, separately from the check in
     * refreshMyClanView. Clan info is applied only when its id matches the logged-in user's clan
     * id; a null or foreign clan leaves the header unchanged.
     */
    private void showMyClanView(ClanInfo info) {
        if (!GameStatus.gameInfo.isGameModeClan()){
            return;
        }
        if (info != null && StringUtil.equal(LoginHelper.getClanId(), info.id)){
            groupAvatarImg.setAvatar(info);
            clanNameTv.setText(info.name);
            clanCupsTv.setText(StringUtil.convertIntToKUint(info.seasonCup));
        }
    }

    /**
     * One loading dialog shared by every reward claim; both callback paths hide it.
     */
    ProgressDialogUtil dialogUtil = new ProgressDialogUtil();
    /**
     * The index is 0 for the first slot and 1 for the second. Only a reward whose state is neither
     * 1 nor 3 is requested, so null data, a missing entry, or those two states return silently
     * without a request.
     */
    private void getReward(final int index) {
        if (mRaceInfo == null) return;
        final ClanReward reward = mRaceInfo.get(index);
        if (reward == null || reward.state == 1 || reward.state == 3) {
            return;
        }
        dialogUtil.showLoading(getContext(), null, false);

        BaseHandler.Callback<JsonObject> call = new BaseHandler.Callback<JsonObject>() {
            @Override
            public void onFail(String msg) {
                // After a failure the race info is fetched from the server again, and
                // raceInfoHandler redraws the panel with it.
                dialogUtil.hideLoading();
                ClanMatchInfoManager.getInstance().getServerData(raceInfoHandler);
            }

            @Override
            public void onSuccess(JsonObject result, String msg) {
                dialogUtil.hideLoading();
                VoiceUtil.getConstanceVoice().play(49);

                // The claimed item is turned into a single RewardInfo with skin id -1. Its name
                // and image are filled in only when CurrencyManager knows the matching currency
                // type.
                List<RewardInfo> infos = new ArrayList<>();
                RewardInfo info = RewardInfo.create(reward.type, -1, reward.value);
                infos.add(info);

                PromotionManager.savePromotionReward(infos);

                Currency currency = CurrencyManager.getInstance().getCurrencyWithType(RewardInfo.convert2CurrencyType(info.type, info.skinId));
                if (currency != null) {
                    info.imgUrl = currency.getThumbnailOrImgUrl();
                    info.name = currency.getName();
                }
                GeneralRewardView.show(getContext(), infos);
                // The claimed entry is flipped locally from state 2 to 3, and the Unity side is
                // told the new state and slot index. This makes the slot show as claimed before
                // the server refetch below returns.
                if (mRaceInfo != null) {
                    ClanReward reward1 = mRaceInfo.get(index);
                    if (reward1 != null && reward1.state == 2) {
                        reward1.state = 3;
                        new UnityIPCMsg("RefreshClanRewardState").sendReqData(new JsonBuilder().put("state", 3).put("index", index).build());
                    }
                }
                EventBus.getDefault().post(new ClanRedDotEvent());
                refreshUI();
                ClanMatchInfoManager.getInstance().getServerData(raceInfoHandler);
            }
        };

        // The claim is keyed by the reward's task_id, not by the slot index.
        ClanMatchApi.getClanRaceReward(reward.task_id, call);
    }

    /**
     * States 1 and 2 hide the claimed icon and centre the content. State 3 shows the icon and
     * aligns the content left. Passing 0 to addRule clears the other rule so the two positions
     * never combine. Any other state leaves the icon and the rules as they were set last time.
     */
    private void fillRewardView(View itemLayout, View contentLayout, ImageView image, TextView desc, TextView process, ImageView getView, ClanReward reward) {
        if (reward == null) {
            itemLayout.setVisibility(GONE);
        } else {
            itemLayout.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams tempParam = (LayoutParams) contentLayout.getLayoutParams();
            int state = reward.state;
            switch (state) {
                case 1:
                case 2:
                    getView.setVisibility(GONE);
                    tempParam.addRule(CENTER_IN_PARENT, 1);
                    tempParam.addRule(ALIGN_PARENT_LEFT, 0);
                    break;
                case 3:
                    getView.setVisibility(VISIBLE);
                    tempParam.addRule(CENTER_IN_PARENT, 0);
                    tempParam.addRule(ALIGN_PARENT_LEFT, 1);
                    break;
            }
            contentLayout.setLayoutParams(tempParam);
            // The progress line joins desc and progress with no separator. The amount is shown as,
            // for example, "×50" for a value of 50.
            process.setText(reward.desc+reward.progress);
            desc.setText("×" + reward.value);
            image.setVisibility(VISIBLE);
            // The icon URL comes from the currency type for this reward type, using skin id -1,
            // the same conversion used when a reward is claimed.
            String imgUrl = CurrencyManager.getInstance().getCurrencyUrlWithType(RewardInfo.convert2CurrencyType(reward.type, -1));
            ImageLoaderUtil.loadNormalImage(imgUrl, image);
        }
    }

    /*************************************普通UI***************************************/
    ClanRaceInfo mRaceInfo;
    private View matchNormalSpace;
    private ImageView clanAdTipImg;
    private TextView clanAdTip;
    private LinearLayout teamSkinPrmoptLayout;
    private View clanAdLayout;
    private FrameLayout groupSkinLayout;
    private ImageView groupSkinFlagIv;
    private TextView groupSkinBubbleTv;
    /*************************************战队UI***************************************/
    private View clanGroupHeader;
    private ClanIconView groupAvatarImg;
    private TextView clanNameTv;
    private TextView clanCupsTv;
    private View clanHistoryView;
    private View clanDividerView;
    private View clanRewardLayout;
    private View clanFirstView;
    private View clanFirstContent;
    private ImageView rewardFirstImg;
    private TextView rewardFirstTv;
    private TextView rewardFirstProgressTv;
    private ImageView rewardFirstGetIv;
    private View clanEightView;
    private View clanEightContent;
    private ImageView rewardEightImg;
    private TextView rewardEightTv;
    private TextView rewardEightProgressTv;
    private ImageView rewardEightGetIv;
    private TextView clanLeftTv;
    private TextView groupMatchTv;
    private View groupMembersLayout;
    private GroupMembersView groupMembersView;

    /**
     * 对状态进行响应处理
     */
    public void refreshUI() {
        clanGroupHeader.setVisibility(GONE);
        clanDividerView.setVisibility(GONE);
        clanRewardLayout.setVisibility(GONE);
        clanLeftTv.setVisibility(GONE);
        clanAdLayout.setVisibility(GONE);
        if (GameStatus.gameInfo.isGameModeClan()) {
            refreshClanUI();
        } else {
            matchNormalSpace.setVisibility(VISIBLE);
            // The ad tip appears in normal mode only when the mode is rank, the user has a clan
            // id, and CHOOSE_SKIN_TIP has been set. That flag is set when the skin dialog is
            // opened.
            boolean showTeamSkin = GameStatus.gameInfo.isGameModeRank() && !TextUtils.isEmpty(LoginHelper.getClanId());
            boolean chooseSkinTip = PrefUtil.getInstance().getBoolean("CHOOSE_SKIN_TIP", false);
            if (showTeamSkin && chooseSkinTip) {
                clanAdLayout.setVisibility(VISIBLE);
                refreshTeamClanADTip();
            }
            groupMembersLayout.setPadding(0, ScreenUtil.dip2px(17), 0, 0);
            groupMembersView.updateClanMode();
            groupMembersView.refreshUI();
        }
        refreshMatchBtn();
    }

    /**
     * 战队广告标题的修改
     */
    public void refreshTeamClanADTip() {
        // The count starts at 1 for the user. Each other group uid that ClanMembersManager reports
        // as a clan member adds one. For example, three uids (the user, one clanmate, one
        // outsider) give 2. A null or empty uid list keeps the count at 1.
        ArrayList<String> groupUids = GameStatus.groupInfo.getGroupUids();
        int clanMateCount = 1;//自己
        if (groupUids != null && groupUids.size() > 0) {
            for (String uid : groupUids) {
                if (!StringUtil.equal(uid, LoginHelper.getUid()) && ClanMembersManager.getInstance().isClanMember(uid)) {
                    clanMateCount++;
                }
            }
        }
        // An empty bonus string for this count switches to the gray generic text. Otherwise the
        // count and the returned bonus text are shown in red.
        String percent = ClanConfigManager.getTeamAddition(clanMateCount);
        if (TextUtils.isEmpty(percent)) {
            clanAdTip.setText("与战队成员组队，可获活跃点加成");
            clanAdTip.setTextColor(getResources().getColor(R.color.invite_expire));
            clanAdTipImg.setImageResource(R.drawable.clan_cup_icon_small_gray);
        } else {
            clanAdTip.setText(String.format("%d名战队成员组队，活跃点%s", clanMateCount, percent));
            clanAdTip.setTextColor(getResources().getColor(R.color.red));
            clanAdTipImg.setImageResource(R.drawable.clan_cup_icon_small);
        }
    }

    /**
     * 开始匹配
     */
    private void clickMatch() {
        // The callback only handles a failed write, which is logged and shown as a toast.
        MatchApi.startMatch(getContext(), GameStatus.groupInfo.getGroup_id(), GameStatus.gameInfo.game_mode, error -> {
            InfoLog.getInstance().e("ms_rq_match"," onWriteFailed ");
            ToastUtil.show(error.desc);
        });
    }
    /**
     * 是否能开始匹配
     *
     * @return true 若是队主
     */
    private boolean canStartMatch() {
        return GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid());
    }

    /**
     * 组队开始匹配按钮的点击
     */
    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.group_match_tv:
                    clickMatch();
                    break;
                case R.id.clan_history_tv:
                    ClanHistoryDialog.show(getContext());
                    break;
                case R.id.clan_first_reward:
                    getReward(0);
                    break;
                case R.id.clan_eight_reward:
                    getReward(1);
                    break;
                case R.id.group_skin_layout:
                case R.id.group_skin_bubble_tv:
                    PrefUtil.getInstance().setBoolean("CHOOSE_SKIN_TIP", true);
                    ChooseSkinDialog.show(getContext(), () -> {
                        refreshGroupSkinFlag();
                        refreshUI();
                    });
                    break;
            }
        }
    };

    /*********************************开开开开关关关关**********************************/
    private boolean clanMembersReady() {
        // Readiness comes from the shared group state, and refreshMatchBtn checks it only while
        // CLAN_START_LIMIT is true.
        return GameStatus.groupInfo.isClanReady();
    }

    /**
     * A mutable static shared by every instance. When false, the clan start button is enabled
     * whatever the open period or member readiness.
     */
    public static boolean CLAN_START_LIMIT = true;

    private boolean inClanOpenDuration() {
        return ClanMatchInfoManager.inClanOpenDuration();
    }

    /*************************************Match按钮状态的处理***************************************/
    Runnable refreshClanMatchBtn = new Runnable() {
        @Override
        public void run() {
            refreshMatchBtn();
        }
    };

    /**
     * Must run after setEnabled, because the background and text colour are read from the current
     * enabled state.
     */
    private void refreshGroupMatchTvBg() {
        if (groupMatchTv == null) {
            return;
        }
        groupMatchTv.setBackgroundResource(groupMatchTv.isEnabled() ? R.drawable.button_yellow_selector : R.drawable.btn_yellow_small_middle_unenalbe);
        groupMatchTv.setTextColor(groupMatchTv.isEnabled() ? getResources().getColor(R.color.sk_white) : Color.parseColor("#99FFFFFF"));
    }

    /**
     * 刷新队列中的开始按钮
     */
    private void refreshMatchBtn() {
        // Any pending re-check is removed first, so at most one refreshClanMatchBtn is ever queued
        // from here.
        groupMatchTv.setOnClickListener(singleClickListener);
        removeCallbacks(refreshClanMatchBtn);
        // Non-owners get the button enabled but invisible. Owners see it, and only clan mode
        // restricts it.
        if (canStartMatch()) {
            groupMatchTv.setVisibility(VISIBLE);
            if (GameStatus.gameInfo.isGameModeClan()) {
                // 判断是否再匹配队列中
                if (MatchingFloaterView.isMatching()) {
                    groupMatchTv.setText("正在匹配");
                    groupMatchTv.setSelected(true);
                    groupMatchTv.setEnabled(false);
                    refreshGroupMatchTvBg();
                    return;
                }
                groupMatchTv.setText("开始匹配");
                groupMatchTv.setSelected(false);
                boolean inOpenDuration = inClanOpenDuration();
                // The button is disabled only when the limit is on and either the open period is
                // closed or the members are not ready. For example, limit on, open, not ready
                // gives disabled; limit off always gives enabled.
                groupMatchTv.setEnabled(!(CLAN_START_LIMIT && (!inOpenDuration || !clanMembersReady())));
                refreshGroupMatchTvBg();
                // When open, the wait runs until the deadline; when closed, it runs until the
                // start time. A value of zero or below falls back to polling every 1000 ms.
                long time = inOpenDuration ? ClanMatchInfoManager.getClanDeadlineDuration() : ClanMatchInfoManager.getClanStartlineDuration();
                if (time <= 0) {
                    postDelayed(refreshClanMatchBtn, 1000);
                } else {
                    postDelayed(refreshClanMatchBtn, time);
                }
            } else {
                groupMatchTv.setEnabled(true);
                refreshGroupMatchTvBg();
            }
        } else {
            groupMatchTv.setEnabled(true);
            refreshGroupMatchTvBg();
            groupMatchTv.setVisibility(INVISIBLE);
        }

    }

    /*****************************************Match状态End*******************************/

    /*****************************************其他的状态的刷新*****************************/
    /**
     * 刷新队友间的皮肤
     */
    private void refreshGroupSkinFlag() {
        // Only rank mode shows the skin prompt. The two branches differ by whether the user has
        // opened the skin dialog before, as recorded in CHOOSE_SKIN_TIP.
        if (GameStatus.gameInfo.isGameModeRank()) {
            boolean chooseSkinTip = PrefUtil.getInstance().getBoolean("CHOOSE_SKIN_TIP", false);
            if (chooseSkinTip) {
                teamSkinPrmoptLayout.setVisibility(VISIBLE);
                groupSkinBubbleTv.setBackgroundResource(R.drawable.team_match_skin_choose_bubble_bg);
                groupSkinBubbleTv.setTextColor(ResHelper.getColor(R.color.text_color));
                // When no team skin is in use, the bubble is shown on the first check (stored time
                // -1) and afterwards only when at least 86,400,000 ms (24 hours) have passed. Each
                // display stores the current time. For example, a prompt at 10:00 hides the bubble
                // at 09:00 the next day.
                if (!MySkinManager.getInstance().getInUserSkinIdForTeam()) {
                    groupSkinFlagIv.setImageResource(R.drawable.team_match_skin_unuse_ic);
                    UserPrefUtil prefUtil = UserPrefUtil.getInstance();
                    long lastPromptTime = prefUtil.getLong("SKIN_LAST_PROMPT_BUBBLE", -1);
                    long currentTime = new Date().getTime();
                    if (lastPromptTime == -1) {
                        groupSkinBubbleTv.setVisibility(VISIBLE);
                        prefUtil.setLong("SKIN_LAST_PROMPT_BUBBLE", currentTime);
                    } else {
                        long delta = currentTime - lastPromptTime;
                        // 每天最多提示一次
                        if (delta >= 86400000L) {
                            groupSkinBubbleTv.setVisibility(VISIBLE);
                            prefUtil.setLong("SKIN_LAST_PROMPT_BUBBLE", currentTime);
                        } else {
                            groupSkinBubbleTv.setVisibility(GONE);
                        }
                    }
                } else {
                    groupSkinFlagIv.setImageResource(R.drawable.team_match_skin_using_ic);
                    groupSkinBubbleTv.setVisibility(GONE);
                }
                groupSkinBubbleTv.setText("选择团战皮肤");
            } else {
                // Before the dialog has ever been opened, the bubble is always visible, with the
                // instruction text and a white style.
                teamSkinPrmoptLayout.setVisibility(VISIBLE);
                groupSkinFlagIv.setImageResource(R.drawable.team_match_skin_using_ic);
                groupSkinBubbleTv.setVisibility(View.VISIBLE);
                groupSkinBubbleTv.setText("点击分别选择团战三支队伍的出场皮肤");
                groupSkinBubbleTv.setBackgroundResource(R.drawable.choose_skin_tip_bg);
                groupSkinBubbleTv.setTextColor(ResHelper.getColor(R.color.sk_white));
            }
        } else {
            teamSkinPrmoptLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshGroupSkinFlag();
        refreshMatchBtn();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending button re-check so nothing is posted to this view after it leaves the
        // window.
        removeCallbacks(refreshClanMatchBtn);
    }

    /**
     * On success the new race data replaces mRaceInfo, a red-dot event is posted, and the whole
     * panel is redrawn. A failure shows a toast only when no data has ever loaded and the mode is
     * clan; otherwise the older data stays on screen.
     */
    BaseHandler.Callback<ClanRaceInfo> raceInfoHandler = new BaseHandler.Callback<ClanRaceInfo>() {
        @Override
        public void onSuccess(ClanRaceInfo data, String message) {
            mRaceInfo = data;
            EventBus.getDefault().post(new ClanRedDotEvent());
            refreshUI();

        }

        @Override
        public void onFail(String message) {
            if (mRaceInfo == null && GameStatus.gameInfo.isGameModeClan())
                ToastUtil.show("获取战队奖励失败，请退出重试");
        }
    };
}
