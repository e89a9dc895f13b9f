/*
 * Shows the team-invite social panel with friend, clan, nearby and recent-player tabs.
 * Construction inflates the layout, wires model, presenter and controllers, starts the three loads
 * and selects a tab 200 ms later. refreshUI syncs the model's tab with the tab host, fills the
 * model from that tab's cache and asks ContentController to redraw. Presenter callbacks, EventBus
 * events and tab changes all funnel back into refreshUI or refreshByOnlineState. While attached, a
 * runnable polls online status every 3 s.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostBase;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.eventbus.chat.ChatMsgResponseEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanKickOutEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanMemberChangeEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanNewJoinEvent;
import com.talvavia.snake.model.eventbus.home.clan.LeaveClanEvent;
import com.talvavia.snake.model.eventbus.location.LocationEvent;
import com.talvavia.snake.module.olgame.makeTeam.MatchDataHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.viewController.ContentController;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.viewController.TabHostForNormalController;
import com.talvavia.snake.module.online.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.online.recentPlayer.RecentPlayerManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentClanCupTipEvent;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.utils.LocationExt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialPanelView extends LinearLayout implements SocialPanelContract.View {

    private View normalTabHostView;
    TabHostForNormalController normalTabHost;

    SocialPanelPresenter socialPresenter;
    SocialPanelDataModel socialDataModel;
    ContentController contentController;

    /**
     * Stays 0 until setGameFlag runs, so init hands ContentController 0 and the early loads use
     * mode 0.
     */
    private int gameMode;
    /**
     * True by default, so polling starts on attach without a startRefreshOnline call.
     */
    boolean keepRefreshOnline = true;

    @LayoutRes
    private int layResId = R.layout.online_match_new_right_panel;

    public SocialPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void checkAndLoadNearbyData() {
        checkAndLoadNearbyData(true);
    }

    /**
     * The model must exist before the presenter and ContentController, which both take it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(layResId, this);
        normalTabHostView = findViewById(R.id.match_normal_tab);

        socialDataModel = new SocialPanelDataModel();
        socialPresenter = new SocialPanelPresenter(socialDataModel, this);

        normalTabHost = new TabHostForNormalController(normalTabHostView);
        contentController = new ContentController(this, socialDataModel, gameMode);

        normalTabHost.setListener(onTabHostListener);

        normalTabHost.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBuilder execute = new EventBuilder("BannerClick")
                        .addParam("banner_id", normalTabHost.getBannerId(v));
                execute.execute(4);
            }
        });

        socialPresenter.loadFriendRank();
        checkAndLoadNearbyData();
        loadRecentPlayerData();
        // The delayed task reads gameMode when it runs, so a setGameFlag call made within the 200
        // ms affects which tab is chosen.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                normalTabHost.setSelected(MatchDataHelper.getHighestPrioritySelectTab(gameMode));
            }
        }, 200);
    }

    /**
     * Each show method fills the model, redraws the list, then asks for fresh online status for
     * the shown users.
     */
    private void showClanInviteList() {
        // loadClanMemberCallback reruns refreshUI once a clan-member load succeeds.
        socialDataModel.setData(MatchDataHelper.getClanMemberList(false, loadClanMemberCallback));
        notifyDataSetChanged();
        refreshListStatus();
    }

    private void showNearbyList() {
        socialDataModel.setData(NearPeopleManager.getInstance().getCacheData());
        notifyDataSetChanged();
        refreshListStatus();
    }

    private void showNormalFriendList() {
        socialDataModel.setData(MatchDataHelper.getNormalInviteList());
        notifyDataSetChanged();
        refreshListStatus();
    }

    private void showPlayedTogetherList() {
        socialDataModel.setData(RecentPlayerManager.getInstance().getDataList(gameMode));
        notifyDataSetChanged();
        refreshListStatus();
    }

    /**
     * Removing before posting keeps a second attach from starting a second polling chain; the
     * first poll comes after 5 s.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        removeCallbacks(refreshOnlineRunnable);
        postDelayed(refreshOnlineRunnable, 5000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        removeCallbacks(refreshOnlineRunnable);
        // Releasing here stops pending loads from calling back into a detached view.
        socialPresenter.release();
    }

    /**
     * Toasts the success text, else the event's desc when it is set, else the failure text.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEventChanged(LocationEvent event) {
        // A null event or a failed fix gives refreshUI(false), which shows the list without
        // starting another location request.
        if (socialDataModel.isNearbyInvite()) {
            refreshUI(event != null && event.locationSuccess);
        }
    }

    @Override
    public void onNearbyPeopleFinish(String errorDesc) {
        // A finish for a tab that is no longer selected is ignored.
        if (!socialDataModel.isNearbyInvite()) {
            return;
        }
        refreshByOnlineState();
        boolean hasError = !TextUtils.isEmpty(errorDesc);
        boolean isEmpty = socialDataModel.getCount() == 0;

        // The error is toasted only when nothing is shown; for example, an error with three cached
        // people gives no toast.
        if (isEmpty && hasError) {
            ToastUtil.show(errorDesc);
        }
    }

    @Override
    public void onRecentPlayerFinish(String errorDesc) {
        if (!socialDataModel.isRecentInvite()) {
            return;
        }
        refreshByOnlineState();
        boolean hasError = !TextUtils.isEmpty(errorDesc);
        boolean isEmpty = socialDataModel.getCount() == 0;

        if (hasError && isEmpty) {
            ToastUtil.show(errorDesc);
        }
    }

    /**
     * Only the nearby and recent tabs reload on resume; the friend and clan tabs depend on events.
     */
    public void onResume() {
        if (socialDataModel.isNearbyInvite()) {
            checkAndLoadNearbyData();
        } else if (socialDataModel.isRecentInvite()) {
            loadRecentPlayerData();
        }
    }

    /**
     * Reloads the model from the cache of the tab in tabNormal as set by the last refreshUI; it
     * neither rereads the tab host nor starts loads or status polls.
     */
    public void refreshByOnlineState() {
        refreshTabStatusCount();
        if (socialDataModel.isClanMemberInvite()) {
            socialDataModel.setData(MatchDataHelper.getClanMemberList(false, loadClanMemberCallback));
        } else if (socialDataModel.isFriendInvite()) {
            socialDataModel.setData(MatchDataHelper.getNormalInviteList());
        } else if (socialDataModel.isNearbyInvite()) {
            socialDataModel.setData(NearPeopleManager.getInstance().getCacheData());
        } else if (socialDataModel.isRecentInvite()) {
            socialDataModel.setData(RecentPlayerManager.getInstance().getDataList(gameMode));
        }

        notifyDataSetChanged();
    }

    public void refreshUI() {
        refreshUI(true);
    }

    /**
     * Stores and forwards the mode but does not redraw; a later refreshUI uses it.
     */
    public void setGameFlag(int flag) {
        this.gameMode = flag;
        contentController.setGameMode(flag);
    }


    /**
     * Invited uids are cleared after the refresh, so invite marks reset every time the panel is
     * shown.
     */
    public void show() {
        refreshUI();
        socialDataModel.clearInvitedUids();
    }

    /**
     * The first poll comes after 4 s, then every 3 s through the runnable.
     */
    public void startRefreshOnline() {
        keepRefreshOnline = true;
        removeCallbacks(refreshOnlineRunnable);
        postDelayed(refreshOnlineRunnable, 4000L);
    }

    public void stopRefreshOnline() {
        // Clearing the flag also stops a poll that is already running from posting its next one.
        keepRefreshOnline = false;
        removeCallbacks(refreshOnlineRunnable);
    }

    /**
     * preLoadNearbyData runs first and returns at once when there is no fix. A location request
     * starts only with permission, no fix and needLocation true. The resulting LocationEvent calls
     * refreshUI(success), so a failed fix does not trigger yet another request.
     */
    private void checkAndLoadNearbyData(boolean needLocation) {
        socialPresenter.preLoadNearbyData();
        if (LocationExt.hasLocationPermission(getContext())) {
            if (!LocationExt.isLocationSuccess() && needLocation) {
                LocationExt.startLocation(getContext(), null);
            }
        }
    }

    private void refreshUI(boolean needLocation) {
        // tabNormal is synced before anything else so the is-Invite checks match the shown tab.
        socialDataModel.tabNormal = normalTabHost.getSelected();

        normalTabHost.setClanTabVisible(socialDataModel.isInClan());
        normalTabHost.refreshTab(gameMode);

        if (normalTabHost.getSelected() == 0) {
            showNormalFriendList();
        } else if (normalTabHost.getSelected() == 1) {
            showClanInviteList();
        } else if (normalTabHost.getSelected() == 2) {
            // On the nearby and recent tabs, a load starts and the current cache is shown at once;
            // the finish callback later reloads from the updated cache.
            checkAndLoadNearbyData(needLocation);
            showNearbyList();
        } else if (normalTabHost.getSelected() == 3) {
            loadRecentPlayerData();
            showPlayedTogetherList();
        }
        refreshContent();
        refreshTabStatusCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusChanged(FriendStateEvent event) {
        refreshUI();
    }

    private void loadRecentPlayerData() {
        socialPresenter.preLoadRecentPlayerData(gameMode);
    }

    private void notifyDataSetChanged() {
        contentController.notifyDataSetChanged();
    }

    private void refreshTabStatusCount() {
        contentController.refreshOnlineCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanMemberChangeEvent(ClanMemberChangeEvent event) {
        // The result reaches the panel through loadClanMemberCallback; failures are ignored.
        MatchDataHelper.forceGetClanMemberList(loadClanMemberCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewJoinEvent(ClanNewJoinEvent event) {
        MatchDataHelper.forceGetClanMemberList(loadClanMemberCallback);
    }

    @Override
    public void onFriendRankFinish() {
        refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(ClanKickOutEvent event) {
        refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveClanEvent(LeaveClanEvent event) {
        refreshUI();
    }

    public void refreshContent() {
        contentController.refreshUI(gameMode);
    }

    /**
     * Requests online status for the current game mode; nothing here uses the result directly.
     */
    public void refreshListStatus() {
        //刷新列表的在线状态
        MatchDataHelper.getOnlineStatus(gameMode);
    }

    public void refreshNearbyJoinUI() {
        contentController.refreshNearbyJoinUI();
    }

    public void refreshRecentJoinUI() {
        contentController.refreshRecentJoinUI();
    }

    /**
     * onFail is empty, so a failed clan-member load leaves the shown list unchanged.
     */
    BaseHandler.Callback loadClanMemberCallback = new BaseHandler.Callback() {
        @Override
        public void onSuccess(Object response, String msg) {
            refreshUI();
            EventBus.getDefault().post(new MatchFragmentClanCupTipEvent());
        }

        @Override
        public void onFail(String msg) {
        }
    };

    TabHostBase.OnTabChangeListener onTabHostListener = new TabHostBase.OnTabChangeListener() {
        @Override
        public void onTabChange(int type) {
            refreshUI();
        }
    };

    /**
     * Reposts itself every 3 s while keepRefreshOnline is true; stopRefreshOnline or a detach ends
     * the chain.
     */
    Runnable refreshOnlineRunnable = new Runnable() {
        @Override
        public void run() {
            if (keepRefreshOnline) {
                refreshListStatus();
                postDelayed(refreshOnlineRunnable, 3000L);
            }
        }
    };

}
