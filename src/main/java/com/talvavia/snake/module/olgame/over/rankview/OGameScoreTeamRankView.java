/*
 * Shows the end-of-match team ranking as two or three team lists in a ViewPager, kept in step with
 * a tab indicator. It also shows a title with the player's rank, a line with the start time and
 * duration, and buttons for back, restart, sharing and clan sharing. A caller sets an
 * OnActionListener and then calls one of the showGameOverUI overloads. Those store the owner uid
 * and openFrom before setData builds the team items and fills them. While attached, the view
 * listens on EventBus for friend-state changes and group events, then refreshes the team lists or
 * shows or hides a waiting-to-join hint.
 */
package com.talvavia.snake.module.olgame.over.rankview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.social.chat.ClanChatManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.rankview.teamrank.OTeamListItem;
import com.talvavia.snake.module.olgame.over.rankview.teamrank.OTeamOverIndicator;
import com.talvavia.snake.module.passcheck.icon.OGameOverPassIcon;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.event.GroupPushKick;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentGroupDissolveEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.ui.widget.BackBtn;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the indicator's callback, so tapping a tab switches the pager page; swiping the pager
 * moves the indicator back through the page-change listener.
 */
public class OGameScoreTeamRankView extends FragmentLayoutWrapper implements OTeamOverIndicator.Callback {
    /**
     * Join point description built in the static block and handed, with the tapped position, to
     * AspectOnClick on each indicator click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private BackBtn gradeBackTv;                                                                         //返回
    private ViewPager teamOverViewpager;
    private OTeamOverIndicator teamOverIndicator;
    private TextView overRestartTv;
    private TextView overShareTv;                                                                        //分享
    private TextView overClanShareTv;                                                                  //战队群分享
    private TextView timeTv;                                                                              //时间
    private TextView tvRank;                                                                              //我的排名
    /**
     * Page views created anew by initItem on each showData call: two entries for a two-team match
     * and three otherwise, matched by index to mScoreInfos.
     */
    private OTeamListItem[] teamItems;
    private ArrayList<TeamScoreInfo> mScoreInfos = new ArrayList<>();
    /**
     * User id whose row the team items mark; it comes from LoginHelper or from the caller,
     * depending on which showGameOverUI overload is used.
     */
    private String ownnerUid = null;
    private boolean isDoubleTeam = false; //是否为双队
    private View teamMeleeFadeBackBt;
    private int gameMode;
    /**
     * When this is 1 or 2, setData hides restart, share, clan share and the pass icon after the
     * data is shown.
     */
    private int openFrom;
    private OGameOverPassIcon passIcon;
    private OnActionListener onActionListener;

    /**
     * Maps each tapped button to one listener call: restart goes to onBack just like the back
     * button, share to onShareOther, clan share to onShareClan; nothing happens while no listener
     * is set.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (overRestartTv == v) {
                if (onActionListener != null) {
                    onActionListener.onBack(OGameScoreTeamRankView.this);
                }
            } else if (overShareTv == v) {
                if (onActionListener != null) {
                    onActionListener.onShareOther();
                }
            } else if (overClanShareTv == v) {
                if (onActionListener != null) {
                    onActionListener.onShareClan();
                }
            }
        }
    };
    /**
     * One-based rank of the player's team; refreshTeamItem highlights index ownerTeamRank - 1, so
     * rank 2 highlights the second page.
     */
    private int ownerTeamRank; //我所在队伍的编号
    private TextView waitingJoinPopView;

    static {
        // 点击埋点的 AspectJ 连接点描述
        Factory factory = new Factory("OGameScoreTeamRankView.java", OGameScoreTeamRankView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.olgame.over.rankview.OGameScoreTeamRankView",
                        "int", "position", "", "void"), 293);
    }

    /**
     * Inflation and all mode-based visibility choices run here, before any data arrives, so they
     * reflect GameStatus as it is when the view is constructed.
     */
    public OGameScoreTeamRankView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Shows the hint only outside race athletics and while in a group; once visible it stays
     * visible on later checks even if no member is ready any more, and only hideWaitingJoinPop
     * clears it.
     */
    private void checkShowWaitingJoinPop() {
        if (!GameStatus.gameInfo.isGameRaceAthletics() && GameStatus.isInGroup()) {
            if (GameStatus.groupInfo.hasUserReady() || waitingJoinPopView.getVisibility() == View.VISIBLE) {
                waitingJoinPopView.setVisibility(VISIBLE);
            } else {
                hideWaitingJoinPop();
            }
        } else {
            hideWaitingJoinPop();
        }
    }

    private void hideWaitingJoinPop() {
        waitingJoinPopView.setVisibility(GONE);
    }

    /**
     * Replaces the items and sets a fresh adapter on each call, so the pager rebuilds its pages
     * for the new count; teamItems must exist before the adapter is asked for its count.
     */
    private void initItem() {
        if (isDoubleTeam) {
            teamItems = new OTeamListItem[2];
            teamItems[0] = new OTeamListItem(getContext());
            teamItems[1] = new OTeamListItem(getContext());
        } else {
            teamItems = new OTeamListItem[3];
            teamItems[0] = new OTeamListItem(getContext());
            teamItems[1] = new OTeamListItem(getContext());
            teamItems[2] = new OTeamListItem(getContext());
        }
        teamOverViewpager.setAdapter(new TeamOverAdapter());
    }

    private void initView() {
        inflate(getContext(), R.layout.ol_game_over_team_rank_view, this);

        teamOverIndicator = findViewById(R.id.team_over_indicator);
        teamOverViewpager = findViewById(R.id.team_over_viewpager);
        tvRank = findViewById(R.id.team_over_title);
        timeTv = findViewById(R.id.team_over_time_tv);
        gradeBackTv = findViewById(R.id.back_img);
        overRestartTv = findViewById(R.id.over_restart_tv);
        overShareTv = findViewById(R.id.over_share_tv);
        overClanShareTv = findViewById(R.id.over_clan_share_tv);
        teamMeleeFadeBackBt = findViewById(R.id.over_fadeback_tv);

        // The visibility steps below run in order and later ones override earlier ones: team melee
        // and race both hide clan share even when clan chat is available, and team melee shows
        // share only when the beta switch is forever on.
        overRestartTv.setVisibility(GameStatus.gameInfo.isGameModeClan() ? GONE : VISIBLE);
        overClanShareTv.setVisibility(ClanChatManager.getInstance().isClanChatAvailable() ? VISIBLE : GONE);

        teamOverIndicator.setCallback(this);
        teamOverViewpager.addOnPageChangeListener(getPageChangeListener());

        passIcon = findViewById(R.id.game_over_pass_check_icon);
        boolean open = PassCheckManager.getInstance().gameModeExpOpened(GameStatus.gameInfo.game_mode);
        passIcon.setVisibility(open ? VISIBLE : GONE);

        waitingJoinPopView = findViewById(R.id.over_waiting_join_tv);

        // Any failure while setting the background is swallowed so the rest of the view still
        // builds.
        try {
            teamOverViewpager.setBackgroundResource(R.drawable.team_over_line_center);
        } catch (Throwable ignored) {
        }

        if (GameStatus.gameInfo.isGameModeTeamMelee()) {
            // 欢乐团战
            teamMeleeFadeBackBt.setVisibility(View.VISIBLE);

            if (OnlineBetaManager.isForeverOn()) {
                overShareTv.setVisibility(View.VISIBLE);
            } else {
                overShareTv.setVisibility(View.GONE);
            }

            overClanShareTv.setVisibility(View.GONE);
            teamMeleeFadeBackBt.setOnClickListener(view -> JumpManager.doJumpByUrl(getContext(), OlGameConfig.getTeamMeleeFadeBackUrl(), 0));
        }
        if (GameStatus.gameInfo.isGameModeRace()) {
            overClanShareTv.setVisibility(View.GONE);
            // In race athletics, share stays visible only when the user is a player.
            if (GameStatus.gameInfo.isGameRaceAthletics() && !GameStatus.gameInfo.isPlayer()) {
                overShareTv.setVisibility(View.GONE);
            }
        }

        if (GameStatus.gameInfo.isGameRaceAthletics()) {
            // Race athletics only relabels the restart button; its click still goes to onBack.
            overRestartTv.setText("继续");
        }

        gradeBackTv.init();
        initViewClick();
    }

    private void initViewClick() {
        // 检测是否可以离队
        Activity activity = ContextUtil.scanActivity(getContext());
        // The back button gets a listener only when an Activity can be found from the context; the
        // leave check wraps the onBack call, so without an Activity the back button does nothing.
        if (activity != null) {
            OTeamCheckLeaveSingleClickListener listener = new OTeamCheckLeaveSingleClickListener(activity, v -> {
                if (gradeBackTv == v) {
                    if (onActionListener != null) {
                        onActionListener.onBack(OGameScoreTeamRankView.this);
                    }
                }
            });
            gradeBackTv.setOnClickListener(listener);
        }

        overRestartTv.setOnClickListener(clickListener);
        overShareTv.setOnClickListener(clickListener);
        overClanShareTv.setOnClickListener(clickListener);
    }

    /**
     * Fills every item; where the list is null or shorter than the item count, that item gets
     * null, e.g. a two-entry list on three pages leaves the third page with null.
     */
    private void refreshTeamItem() {
        for (int i = 0; i < teamItems.length; i++) {
            TeamScoreInfo scoreInfo = null;
            if (mScoreInfos != null && mScoreInfos.size() > i) {
                scoreInfo = mScoreInfos.get(i);
            }
            teamItems[i].refresh(scoreInfo, ownnerUid, (ownerTeamRank - 1) == i, openFrom, this.gameMode);
        }
    }

    private void setData(ArrayList<TeamScoreInfo> scoreInfos, int rank) {
        showData(scoreInfos, rank);
        // Runs after showData so these hides win over the mode-based visibility set in initView.
        if (openFrom == 1 || openFrom == 2) {
            overRestartTv.setVisibility(GONE);
            overShareTv.setVisibility(GONE);
            overClanShareTv.setVisibility(GONE);
            passIcon.setVisibility(GONE);
        }
    }

    private void setSelectTeamRank(int rank) {
        teamOverViewpager.setCurrentItem(rank);
        teamOverIndicator.showIndicator(rank);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so a repeated attach returns
        // early.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops event callbacks from touching views that are no longer
        // shown; the hint is hidden as well.
        EventBus.getDefault().unregister(this);
        hideWaitingJoinPop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-visible state hides the hint; becoming visible runs the group check again.
        if (visibility == View.VISIBLE) {
            checkShowWaitingJoinPop();
        } else {
            hideWaitingJoinPop();
        }
    }

    public void showData(ArrayList<TeamScoreInfo> scoreInfos, int rank) {
        initItem();

        // The title changes only for ranks 1 to 3; any other value keeps whatever text it already
        // had.
        ownerTeamRank = rank;
        mScoreInfos = scoreInfos;
        switch (ownerTeamRank) {
            case 1:
                tvRank.setText("第一名");
                break;
            case 2:
                tvRank.setText("第二名");
                break;
            case 3:
                tvRank.setText("第三名");
                break;
        }
        teamOverIndicator.setTabSize(teamItems.length);
        refreshTeamItem();
        // The pager and indicator take zero-based positions, so rank 1 selects page 0.
        setSelectTeamRank(ownerTeamRank - 1);
        if (scoreInfos != null && scoreInfos.size() != 0) {
            // game_start_time is in seconds: 1,700,000,000 becomes 1,700,000,000,000 ms, then is
            // formatted in the default time zone.
            if (scoreInfos.get(0).game_start_time > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                timeTv.setText(format.format(scoreInfos.get(0).game_start_time * 1000L));
            } else {
                timeTv.setText("");
            }
            // The duration is appended whether or not a start time was written; date and duration
            // both come from the first entry only.
            timeTv.append("  时长：" + scoreInfos.get(0).game_time_str);
        } else {
            timeTv.setText("");
        }
    }

    /**
     * Uses the logged-in uid as owner and records gameMode, which refreshTeamItem passes on to
     * each item.
     */
    public void showGameOverUI(ArrayList<TeamScoreInfo> scoreInfos, int rank, boolean isDoubleTeam, int gameMode, int openFrom) {
        this.isDoubleTeam = isDoubleTeam;
        this.gameMode = gameMode;
        ownnerUid = LoginHelper.getUid();
        this.openFrom = openFrom;
        setData(scoreInfos, rank);
    }

    /**
     * Leaves gameMode at its previous value, zero if never set, so the items receive that value.
     */
    public void showGameOverUI(ArrayList<TeamScoreInfo> scoreInfos, int rank,
                               String ownerUid, boolean isDoubleTeam, int openFrom) {
        this.isDoubleTeam = isDoubleTeam;
        ownnerUid = ownerUid;
        this.openFrom = openFrom;
        setData(scoreInfos, rank);
    }

    @NonNull
    private ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator on the page reached by swiping.
                teamOverIndicator.showIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    @Override
    public void onClick(int position) {
        // Passes the click to AspectOnClick first, then switches the page; any Throwable from
        // either step is rethrown unchanged without being wrapped.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, Conversions.intObject(position));
            AspectOnClick.aspectOf().onClick(joinPoint);
            // 点击指示器 切换对应队伍列表
            teamOverViewpager.setCurrentItem(position);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefresh(FriendStateEvent event) {
        refreshTeamItem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDissolveEvent(MatchFragmentGroupDissolveEvent event) {
        hideWaitingJoinPop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushKick(GroupPushKick event) {
        hideWaitingJoinPop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGroupUserReadyEvent(GroupUserInfo event) {
        checkShowWaitingJoinPop();
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception propagates as is; the
        // RuntimeException return type only lets callers write throw rethrow(...) as a statement
        // that ends the block.
        throw (T) thrown;
    }

    /**
     * Implemented by the host to handle sharing and leaving; onBack receives this view so the host
     * knows which view asked.
     */
    public interface OnActionListener {

        void onShareOther();

        void onShareClan();

        void onBack(OGameScoreTeamRankView rank);
    }

    private class TeamOverAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports zero pages until initItem has created the items.
            return teamItems != null ? teamItems.length : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are the prebuilt items, not new views, so the same OTeamListItem is added
            // again whenever its page is recreated.
            container.addView(teamItems[position]);
            return teamItems[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            // Each removed item also runs refreshAnimation after leaving the container.
            OTeamListItem item = (OTeamListItem) object;
            container.removeView(item);
            item.refreshAnimation();
        }
    }
}
