/*
 * Drives the content area of a team-invite social panel: it binds the list, empty-state,
 * online-count and bottom-bar views, and feeds a FriendAdapter that reads the same
 * SocialPanelDataModel. Callers change the model and then call notifyDataSetChanged, refreshUI or
 * refreshOnlineCount; each of these reads the model's invite kind (clan, friend, nearby or recent)
 * to decide what is visible. Clicks toggle the nearby or recent auto-join settings, but only for
 * the team owner, and each toggle is redrawn in its callback. The invite button makes sure a group
 * exists, sends a server invite, then opens a share sheet and reports the share channel.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.viewController;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.ShareModel;
import com.talvavia.snake.lib.mvp.BaseViewController;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.olgame.makeTeam.MatchDataHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.SocialPanelDataModel;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.adapter.FriendAdapter;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.LocationExt;

import gamemode.GameModeChecks;

public class ContentController extends BaseViewController {
    private SocialPanelDataModel socialDataModel; // 数据来源
    /**
     * Defaults to 0 through the two-argument constructor. It is read by refreshOnlineCount and by
     * the share-type choice in invite, while refreshUI uses its own parameter, so callers keep
     * this in step through setGameMode.
     */
    private int gameMode;

    private View socialBottombarlayout;
    private TextView recentlyPlayedTogetherTv;// 您最近与以下玩家玩过游戏
    private TextView onlineCountTv;// 在线人数
    private ListView friendListView;

    private View emptyLayout;
    private TextView emptyTv;
    private LinearLayout layoutNoPermission; // 位置权限控件
    private TextView gotoSettingTv;

    private TextView inviteTv;// 邀请按钮
    private RelativeLayout joinNearbyLayout;// 附近还有好友自动加入的bar
    private TextView joinNearbyTv;// 附近还有好友自动加入开关
    private RelativeLayout joinRecentLayout;// 最近一起玩游戏的玩家 玩完一局会同组
    private TextView joinRecentTv; // 最近一起玩游戏的玩家 自动同组开关

    private FriendAdapter friendAdapter;// adapter会持有 socialDataModel的引用

    public ContentController(View rootView, SocialPanelDataModel dataModel) {
        this(rootView, dataModel, 0);
    }

    public ContentController(View rootView, SocialPanelDataModel dataModel, int gameMode) {
        super(rootView);

        this.socialDataModel = dataModel;
        this.gameMode = gameMode;

        // Each id looked up here must exist in rootView with the widget type it is cast to,
        // because the casts and the listener calls below have no null checks.
        socialBottombarlayout = findViewById(R.id.social_bottom_bar_layout);
        recentlyPlayedTogetherTv = (TextView) findViewById(R.id.recently_played_together_tv);
        onlineCountTv = (TextView) findViewById(R.id.online_count_tv);
        friendListView = (ListView) findViewById(R.id.match_friend_lv);

        emptyLayout = findViewById(R.id.empty_layout);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        layoutNoPermission = (LinearLayout) findViewById(R.id.layout_no_permission);
        gotoSettingTv = (TextView) findViewById(R.id.goto_setting_tv);

        inviteTv = (TextView) findViewById(R.id.match_invite_tv);
        joinNearbyLayout = (RelativeLayout) findViewById(R.id.join_nearby_setting_layout);
        joinNearbyTv = (TextView) findViewById(R.id.join_nearby_tv);
        joinRecentLayout = (RelativeLayout) findViewById(R.id.join_recent_setting_layout);
        joinRecentTv = (TextView) findViewById(R.id.join_recent_tv);



        //设置监听器
        gotoSettingTv.setOnClickListener(singleClickListener);
        // singleClickListener and both settings callbacks are instance field initializers, which
        // Java runs right after super(rootView) and before this body, so they are already non-null
        // when attached here.
        joinNearbyLayout.setOnClickListener(singleClickListener);
        joinRecentLayout.setOnClickListener(singleClickListener);
        inviteTv.setOnClickListener(singleClickListener);

        // 设置adapter
        friendAdapter = new FriendAdapter(socialDataModel, gameMode);
        // The adapter gets the constructor's gameMode as a copied int, so later setGameMode calls
        // do not reach it.
        friendListView.setAdapter(friendAdapter);

    }

    /**
     * One listener dispatches by view id. The two auto-join toggles do nothing for non-owners,
     * which matches the disabled state set by refreshNearbyJoinUI and refreshRecentJoinUI.
     */
    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.goto_setting_tv: {
                    // When checkMatching reports true, the click ends here and no location request
                    // is made.
                    if (MatchingFloaterView.checkMatching()) {
                        return;
                    }

                    LocationExt.reqLocation(getContext(), null);
                    break;
                }
                case R.id.join_nearby_setting_layout:
                    if (socialDataModel.isTeamOwner()) {
                        // The setting change completes asynchronously, and the new value appears
                        // only when onSuccess rereads it through refreshNearbyJoinUI.
                        GameSettingManager.updateGameSetting(GameSettingManager.GameSettingType.NEARBY_JOIN, joinNearbySettingCallback);
                    }
                    break;
                case R.id.join_recent_setting_layout:
                    if (socialDataModel.isTeamOwner()) {
                        GameSettingManager.updateGameSetting(GameSettingManager.GameSettingType.RECENT_JOIN, joinRecentSettingCallback);
                    }
                    break;
                case R.id.match_invite_tv:
                    prepareInvite();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On failure the toast shows the returned message, and the toggle keeps its old selected state
     * because no refresh runs.
     */
    CommonHandler.CommonCallback joinNearbySettingCallback = new CommonHandler.CommonCallback() {
        @Override
        public void onFail(String msg) {
            ToastUtil.show(msg);
        }

        @Override
        public void onSuccess() {
            refreshNearbyJoinUI();
        }
    };

    CommonHandler.CommonCallback joinRecentSettingCallback = new CommonHandler.CommonCallback() {
        @Override
        public void onFail(String msg) {
            ToastUtil.show(msg);
        }

        @Override
        public void onSuccess() {
            refreshRecentJoinUI();
        }
    };

    /**
     * 刷新UI
     * 数据和模式都有可能改变 其对应都是不同的UI
     */
    public void notifyDataSetChanged() {
        // With zero rows, a nearby list without location permission shows the permission prompt
        // instead of the empty text. Otherwise the empty text is chosen by checking clan, then
        // nearby, then recent, and falling back to the mutual-follow message. Any non-zero count
        // hides both the prompt and the empty layout.
        if (socialDataModel.getCount() == 0) {// 数据为0的时候更新
            boolean hasPermission = LocationExt.hasLocationPermission(getContext());
            if (socialDataModel.isNearbyInvite() && !hasPermission) {
                layoutNoPermission.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                layoutNoPermission.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                if (socialDataModel.isClanMemberInvite()) {
                    emptyTv.setText("还没有战队队友，\n快去招募吧！");
                } else if (socialDataModel.isNearbyInvite()) {
                    // Only the nearby branch sets emptyTv visible; the other branches keep
                    // whatever visibility it already has.
                    emptyTv.setVisibility(View.VISIBLE);
                    emptyTv.setText("天呐，附近竟然没有蛇友…\n邀请好友一起开黑吧！");
                } else if (socialDataModel.isRecentInvite()) {
                    emptyTv.setText("最近一起玩游戏的玩家会显示在这里哦~");
                } else {
                    emptyTv.setText("还没有互相关注的好友，\n一个人也能开团哦！");
                }
            }
        } else {
            layoutNoPermission.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }

        // The count is shown for clan and friend lists, and for the recent list only when it has
        // rows. For example, a recent list with 0 rows hides it, and a nearby list always hides
        // it.
        if (socialDataModel.isClanMemberInvite() || socialDataModel.isFriendInvite()) {
            onlineCountTv.setVisibility(View.VISIBLE);
        } else if (socialDataModel.isRecentInvite() && socialDataModel.getCount() != 0) {
            onlineCountTv.setVisibility(View.VISIBLE);
        } else {
            onlineCountTv.setVisibility(View.GONE);
        }

        // Runs last so that the adapter redraws rows from the same model after the surrounding
        // views are updated.
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新附近玩家自动加入的UI
     * 只有队长可以更改
     */
    public void refreshNearbyJoinUI() {
        // Only the team owner can toggle; everyone else sees the control disabled.
        if (socialDataModel.isTeamOwner()) {
            joinNearbyLayout.setEnabled(true);
            joinNearbyTv.setEnabled(true);
        } else {
            joinNearbyLayout.setEnabled(false);
            joinNearbyTv.setEnabled(false);
        }

        // The selected state reflects the stored setting whether or not the viewer is the owner,
        // so non-owners can see the value but not change it.
        boolean open = GameSettingManager.isGameSettingOpen(GameSettingManager.GameSettingType.NEARBY_JOIN);
        joinNearbyTv.setSelected(open);
    }

    /**
     * For clan and friend lists only the text is set, and their visibility comes from
     * notifyDataSetChanged. For the recent list, visibility is decided here instead.
     */
    public void refreshOnlineCount() {
        if (socialDataModel.isClanMemberInvite()) {
            onlineCountTv.setText(MatchDataHelper.getClanMembersState("在线成员"));
        } else if (socialDataModel.isFriendInvite()) {
            onlineCountTv.setText(MatchDataHelper.getFriendsState());
        } else if (socialDataModel.isRecentInvite()) {
            // Uses the field gameMode. When the state text contains the substring "0/0", the count
            // is hidden; otherwise the state is fetched again and shown.
            if (MatchDataHelper.getPlayedTogetherMembersState(gameMode).toString().contains("0/0")) {
                onlineCountTv.setVisibility(View.GONE);
            } else {
                onlineCountTv.setVisibility(View.VISIBLE);
                onlineCountTv.setText(MatchDataHelper.getPlayedTogetherMembersState(gameMode));
            }
        }
    }

    /**
     * 刷新最近玩家自动加入的UI
     * 只有队长可以更改
     */
    public void refreshRecentJoinUI() {
        if (socialDataModel.isTeamOwner()) {
            joinRecentLayout.setEnabled(true);
            joinRecentTv.setEnabled(true);
        } else {
            joinRecentLayout.setEnabled(false);
            joinRecentTv.setEnabled(false);
        }

        boolean open = GameSettingManager.isGameSettingOpen(GameSettingManager.GameSettingType.RECENT_JOIN);
        joinRecentTv.setSelected(open);
    }

    /**
     * The parameter shadows the field and is read only in the friend branch. Nearby shows its own
     * toggle, recent shows its own toggle, friend shows the invite button, and clan or any other
     * kind hides the whole bar. Both toggles are refreshed at the end even if they are hidden.
     */
    public void refreshUI(int gameMode) {
        if (socialDataModel.isNearbyInvite()) {
            socialBottombarlayout.setVisibility(View.VISIBLE);

            joinNearbyLayout.setVisibility(View.VISIBLE);
            joinRecentLayout.setVisibility(View.GONE);

            inviteTv.setVisibility(View.GONE);
        } else if (socialDataModel.isFriendInvite()) {
            // For friend lists, the bar and invite button are hidden when the mode is 18, when a
            // match is in progress, or when the package channel equals the literal below.
            boolean gameMatchMode = (gameMode == 18);
            boolean matching = MatchingFloaterView.isMatching();
            boolean isHuaweiCarId = StringUtil.equal(PacketUtil.getChannel(), "huaweicar");
            boolean showListForMatchInvite = gameMatchMode || matching || isHuaweiCarId;
            socialBottombarlayout.setVisibility(showListForMatchInvite ? View.GONE : View.VISIBLE);

            joinNearbyLayout.setVisibility(View.GONE);
            joinRecentLayout.setVisibility(View.GONE);

            inviteTv.setVisibility(showListForMatchInvite ? View.GONE : View.VISIBLE);
        } else if (socialDataModel.isRecentInvite()) {
            socialBottombarlayout.setVisibility(View.VISIBLE);

            joinNearbyLayout.setVisibility(View.GONE);
            joinRecentLayout.setVisibility(View.VISIBLE);
            inviteTv.setVisibility(View.GONE);
        } else {
            socialBottombarlayout.setVisibility(View.GONE);

            joinNearbyLayout.setVisibility(View.GONE);
            joinRecentLayout.setVisibility(View.GONE);
            inviteTv.setVisibility(View.GONE);
        }

        refreshNearbyJoinUI();
        refreshRecentJoinUI();
    }

    /**
     * Changes only this controller's field; it does not call refreshUI or touch the adapter.
     */
    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }


    /**
     * UI 分享及邀请相关
     */
    private void prepareInvite() {

        // Any id other than -1 is used as-is. With -1, a group is created first using GameStatus's
        // current game mode rather than this controller's field, and the new id is then invited
        // into.
        int groupID = GameStatus.groupInfo.getGroup_id();
        if (groupID != -1) {
            inviteFriend(groupID);
            return;
        }
        // 创建队伍，邀请好友加入
        GameApi.createGroup(GameStatus.gameInfo.game_mode, new PidHandler.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                inviteFriend(data);
            }

            @Override
            public void onFail(TCPError error) {
                ToastUtil.show("创建队伍失败");
            }
        });
    }

    private void inviteFriend(final int groupID) {
        // The share sheet opens only after the server accepts the invite; on failure a toast is
        // shown and the flow stops.
        GameApi.inviteFriend(groupID, 5, "", new PidHandler.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                invite(groupID);
            }

            @Override
            public void onFail(TCPError error) {
                ToastUtil.show("邀请失败");
            }
        });
    }

    // 激活分享
    private void invite(int gourpID) {

        // With no share model configured, the method returns without showing a sheet, even though
        // the server invite has already succeeded.
        ShareModel shareModel = ConfigManager.getInstance().getmConfig().shareConfig.shareModel;

        if (shareModel == null) {
            return;
        }

        // The share link carries the group id as a string, so the people who receive it reach this
        // group.
        ShareInfo shareInfo = new ShareInfo.Builder()
                .setTitle(shareModel.title)
                .setDesc(shareModel.text)
                .setLink(shareModel.getTeamShareLink(String.valueOf(gourpID))).build();

        ShareView.showShareNormalViewWithChannel(getContext(), shareInfo, new ShareView.ShareCallback() {
            @Override
            public void sharePlatform(UploadApi.ShareChannel channel) {
                // The share type defaults to TEAM_MATCH. Team battle modes report CLAN_MATCH and
                // team competition modes report RACE_MATCH, judged by the gameMode field at the
                // moment a channel is picked.
                UploadApi.ShareType shareType = UploadApi.ShareType.TEAM_MATCH;
                if (GameModeChecks.isTeamBattleMode(gameMode)) {
                    shareType = UploadApi.ShareType.CLAN_MATCH;
                } else if (GameModeChecks.isTeamCompetitionMode(gameMode)) {
                    shareType = UploadApi.ShareType.RACE_MATCH;
                }
                UploadApi.uploadShareEvent(channel, shareType, null);
            }
        });
    }
}
