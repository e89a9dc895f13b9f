/*
 * A custom LinearLayout that is the clan side panel: it inflates a layout with two tab hosts and a
 * list controller, and all three share one SocialPanelDataModel. Tab changes, a successful member
 * load and several EventBus events all lead into refreshUI. refreshUI copies the selected tabs
 * into the model, loads either the invite list or a rank list through MatchDataHelper, and redraws
 * the content and the tab counts. While the view is attached it listens on EventBus and runs a
 * self-reposting runnable that polls online status.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostBase;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.eventbus.chat.ChatMsgResponseEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanKickOutEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanMemberChangeEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanNewJoinEvent;
import com.talvavia.snake.model.eventbus.home.clan.LeaveClanEvent;
import com.talvavia.snake.module.olgame.makeTeam.MatchDataHelper;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.viewController.ClanContentController;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.viewController.TabHostForClanRaceController;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.viewController.TabHostForClanRankController;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentClanCupTipEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClanSocialPanelView extends LinearLayout {

    // Data Model
    SocialPanelDataModel socialDataModel;

    // panels
    private View clanTabHostView;

    private View clanRankCBHostView;

    // tab host

    TabHostForClanRaceController clanRaceTabHost;

    TabHostForClanRankController clanRankTabHost;

    // content view
    ClanContentController contentController;

    // listener

    boolean keepRefreshOnline = true;
    /**
     * Both tab hosts share this listener, so a change on either one rebuilds the whole panel from
     * the current selections.
     */
    TabHostBase.OnTabChangeListener onTabHostListener = new TabHostBase.OnTabChangeListener() {
        @Override
        public void onTabChange(int index) {
            refreshUI();
        }
    };
    /**
     * Passed to every MatchDataHelper load in this view. On success it redraws and posts
     * MatchFragmentClanCupTipEvent. On failure it does nothing, so the list already shown stays on
     * screen.
     */
    BaseHandler.Callback loadClanMemberCallback = new BaseHandler.Callback() {
        @Override
        public void onSuccess(Object object, String msg) {
            refreshUI();
            EventBus.getDefault().post(new MatchFragmentClanCupTipEvent());
        }

        @Override
        public void onFail(String error) {
        }
    };


    public ClanSocialPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The content controller gets the same model instance that refreshUI writes to, so tab state
     * and list data set here are what it draws. Listeners are set only after both tab controllers
     * exist.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_clan_match_right_panel, this);

        clanTabHostView = findViewById(R.id.match_clan_tab);
        clanRankCBHostView = findViewById(R.id.match_clan_rank_cb);


        socialDataModel = new SocialPanelDataModel();
        clanRaceTabHost = new TabHostForClanRaceController(clanTabHostView);
        clanRankTabHost = new TabHostForClanRankController(clanRankCBHostView);
        contentController = new ClanContentController(this, socialDataModel);

        clanRaceTabHost.setListener(onTabHostListener);
        clanRankTabHost.setListener(onTabHostListener);
    }


    private void showClanInviteList() {
        // setData copies whatever list the helper returns, so a null result shows an empty list
        // rather than failing.
        socialDataModel.setData(MatchDataHelper.getClanMemberList(false, loadClanMemberCallback));
        notifyDataSetChanged();

        // 刷新在线状态
        refreshListStatus();
    }

    /**
     * week true loads the weekly rank list and false the season list. In rank mode setData skips
     * sorting, so the helper's order is kept.
     */
    private void showClanRankList(boolean week) {
        if (week)
            socialDataModel.setData(MatchDataHelper.getClanWeekRankList(loadClanMemberCallback));
        else
            socialDataModel.setData(MatchDataHelper.getClanSeasonRaceRankList(loadClanMemberCallback));
        notifyDataSetChanged();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);

        // Removing first keeps a re-attach from starting a second polling chain. The first poll
        // comes after 5 s and later ones every 3 s, but only while keepRefreshOnline is true, and
        // attaching does not reset that flag.
        removeCallbacks(refreshOnlineRunnable);
        postDelayed(refreshOnlineRunnable, 5 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the register in onAttachedToWindow. Removing the runnable stops polling once
        // the view leaves the window.
        EventBus.getDefault().unregister(this);

        removeCallbacks(refreshOnlineRunnable);
    }

    public void onResume() {

    }


    /**
     * 发送消息响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusChanged(ChatMsgResponseEvent event) {
        if (event.isSuccess()) {
            ToastUtil.show("成功发送提醒");
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtil.show(event.desc);
        } else {
            ToastUtil.show("发送提醒失败");
        }
    }

    /**
     * Unlike refreshUI, this does not re-read the tab hosts; it relies on the tab values the model
     * holds from the last refreshUI, and reloads the member list only on the invite tab.
     */
    public void refreshByOnlineState() {

        refreshTabStatusCount();

        if (socialDataModel.isClanMemberInvite()) {
            socialDataModel.setData(MatchDataHelper.getClanMemberList(false, loadClanMemberCallback));
        }

        notifyDataSetChanged();
    }

    /**
     * The tab selections must be copied first, because isRankMode, isRankWeek and the sort inside
     * setData all read them. Example: race tab 1 and rank tab 0 give rank mode, a visible rank tab
     * host and the weekly list.
     */
    public void refreshUI() {
        socialDataModel.tabClanRace = clanRaceTabHost.getSelected();
        socialDataModel.tabClanRank = clanRankTabHost.getSelected();

        clanRaceTabHost.setVisibile(true);

        boolean rankMode = socialDataModel.isRankMode();
        clanRankTabHost.setVisibile(rankMode);

        if (rankMode) {
            showClanRankList(socialDataModel.isRankWeek());
        } else {
            showClanInviteList();
        }

        /**
         * 1. 根据socialDataModel刷新Content内容
         */
        refreshContent();

        /**
         * 2. 刷新tab
         */
        refreshTabStatusCount();

    }

    public void show() {
        refreshUI();

        // Runs after the refresh, so every show starts with an empty record of invited users.
        socialDataModel.clearInvitedUids();
    }

    /**
     * Sets the flag before posting so the runnable keeps reposting itself. This path waits 4 s for
     * the first poll, not the 5 s used on attach.
     */
    public void startRefreshOnline() {
        keepRefreshOnline = true;
        removeCallbacks(refreshOnlineRunnable);
        postDelayed(refreshOnlineRunnable, 4000);
    }

    /**
     * Clearing the flag also stops a run that is already queued from doing anything.
     */
    public void stopRefreshOnline() {
        keepRefreshOnline = false;
        removeCallbacks(refreshOnlineRunnable);
    }

    /**
     * 好友状态改变事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusChanged(FriendStateEvent event) {
        refreshUI();
    }

    private void notifyDataSetChanged() {
        contentController.notifyDataSetChanged();
    }

    public void refreshContent() {
        contentController.refreshUI();
    }

    private void refreshTabStatusCount() {
        clanRaceTabHost.refreshUI();
    }

    public void refreshListStatus() {
        // Called on each invite-list display and on each tick of the polling runnable.
        MatchDataHelper.getOnlineStatus(6);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanMemberChangeEvent(ClanMemberChangeEvent event) {
        // This forces a refetch only. The redraw happens in loadClanMemberCallback.onSuccess, so a
        // failed fetch leaves the list unchanged.
        MatchDataHelper.forceGetClanMemberList(loadClanMemberCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewJoinEvent(ClanNewJoinEvent event) {
        MatchDataHelper.forceGetClanMemberList(loadClanMemberCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(ClanKickOutEvent event) {
        // Kick-out and leave events redraw at once with no forced fetch.
        refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveClanEvent(LeaveClanEvent event) {
        refreshUI();
    }

    /**
     * Reposts itself only while keepRefreshOnline is true, so clearing the flag or calling
     * removeCallbacks ends the chain.
     */
    Runnable refreshOnlineRunnable = new Runnable() {
        @Override
        public void run() {
            if (keepRefreshOnline) {
                refreshListStatus();
                postDelayed(refreshOnlineRunnable, 3000);
            }
        }
    };
}
