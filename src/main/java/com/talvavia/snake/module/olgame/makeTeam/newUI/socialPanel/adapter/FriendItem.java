/*
 * Draws one row of a social-panel player list and handles its action button. refresh copies the
 * source flags, the person, the shared invited-uid list and the position from
 * SocialPanelDataModel, then fills the views. The button's label, colours and visibility depend on
 * online_friend_state and on whether matching is running. The shared click listener checks the
 * same state to invite a player, join a nearby or recent team, or join a friend's game. A static
 * map holds when each uid was last invited, so every row refuses a repeat invite within five
 * seconds.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.MentorShipInfo;
import com.talvavia.snake.model.entity.user.OnlineDef;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.SocialPanelDataModel;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleEntity;
import com.talvavia.snake.module.online.recentPlayer.dataModel.RecentPlayerEntity;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.ui.dialog.JoinDialogView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.NicknameUtils;
import com.talvavia.snake.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

import gamemode.GameModeChecks;

public class FriendItem extends LinearLayout {
    /**
     * Static, so the cooldown for a uid outlives row recycling and applies across all rows. It is
     * written only when the invite request emits a result.
     */
    private static HashMap<String, Long> uidTimeMap = new HashMap<>();
    /**
     * 从附近的人进入组队
     */
    private static final int SOURCE_JOIN_GROUP_NEARBY = 4;
    /**
     * 匹配最近匹配人员进入组队
     */
    private static final int SOURCE_JOIN_GROUP_RECENT = 8;
    // 是否是附近的人列表
    boolean isNearby;
    /**
     * The source flags are copied from the model on each refresh. They choose the invite source
     * code, the profile entry code and which join path is allowed.
     */
    boolean isRecent;
    boolean isClan;
    /**
     * Stays null until the first refresh; the head click handler checks for this.
     */
    Person userInfo;
    // 已邀请好友 Uid
    List<String> invitedUids;
    int position;
    private HeadIconView headIv;
    private ImageView ivMentorShip;
    private TextView nickNameTv, distanceTv, stateTv, inviteTv, recentInfoTv;
    private ImageView genderIv;
    private ImageView graderImg;
    private TextView graderTx;
    private View graderLayout;
    private int gameMode;
    /**
     * Reads userInfo at click time. State 2 sends an invite. State 3 rechecks the nearby and
     * recent join conditions. State 5 joins the friend's game if allowed, otherwise falls back to
     * a voice invite. Any other state does nothing.
     */
    private SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (userInfo.online_friend_state) {
                case 2:
                    clickInvite();
                    break;
                case 3:
                    // Both checks run one after the other, so a row that passes both would send
                    // two join flows.
                    if (canJoinNearby()) {
                        joinNearbyTeam(userInfo.uid);
                    }
                    if (canJoinRecent()) {
                        joinRecentTeam(userInfo.uid);
                    }
                    break;
                case 5:
                    // canJoinGame is tried first, so the voice invite is used only for rows that
                    // cannot join directly.
                    if (canJoinGame()) {
                        joinFriendGame(userInfo.uid, userInfo.onlineState.game_mode);
                    } else if (canInviteVoice()) {
                        clickInvite();
                    }
                    break;
            }
        }

    };

    /**
     * gameMode is set before init because init reads it to choose the layout.
     */
    public FriendItem(Context context, int gameMode) {
        super(context);
        this.gameMode = gameMode;
        init();
    }

    /**
     * gameMode stays 0 here, so init always inflates the standard layout.
     */
    public FriendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * True only when the friend has an online state, the current game is a rank mode, the friend's
     * mode passes isMode25, and rid is positive or exactly -1. A rid of 0 or any other negative
     * value gives false; rid 5 or rid -1 gives true.
     */
    private boolean canInviteVoice() {
        if (userInfo.onlineState != null && GameStatus.gameInfo.isGameModeRank() && GameModeChecks.isMode25(userInfo.onlineState.game_mode)) {
            if (userInfo.onlineState.rid > 0) return true;
            if (userInfo.onlineState.rid == -1) return true;
        }
        return false;
    }

    /**
     * Applies only to rows that are neither nearby nor recent; clan rows still qualify. Only a
     * friend game_mode of 2 or 5 can be joined.
     */
    private boolean canJoinGame() {
        if (!isRecent && !isNearby && userInfo.onlineState != null) {
            return userInfo.onlineState.game_mode == 2
                    || userInfo.onlineState.game_mode == 5;
        }
        return false;
    }

    /**
     * isValid is evaluated before the mode comparison, so a null onlineState short-circuits and is
     * never dereferenced. The friend must not be in the player's own group, must not be in mode 6,
     * and must be in the current game mode.
     */
    private boolean canJoinNearby() {
        boolean isValid = userInfo.onlineState != null && userInfo.onlineState.game_mode != 6;
        boolean inGroup = GameStatus.groupInfo.isGroupMember(userInfo.uid);
        return isNearby && isValid && !inGroup && GameStatus.gameInfo.game_mode == userInfo.onlineState.game_mode;
    }

    /**
     * Same rules as canJoinNearby, but gated on the recent-player list.
     */
    private boolean canJoinRecent() {
        boolean isValid = userInfo.onlineState != null && userInfo.onlineState.game_mode != 6;
        boolean inGroup = GameStatus.groupInfo.isGroupMember(userInfo.uid);
        return isRecent && isValid && !inGroup && GameStatus.gameInfo.game_mode == userInfo.onlineState.game_mode;
    }

    /**
     * Source codes are 2 for nearby, 8 for recent, 9 for clan and 1 otherwise, checked in that
     * order. The uid goes into the model's shared list, without duplicates, only if the throttle
     * let the request through. Later redraws through showOnlineUI then keep showing the invited
     * label.
     */
    private void clickInvite() {
        int soruce = 1;
        if (isNearby) {
            soruce = 2;
        } else if (isRecent) {
            soruce = 8;
        } else if (isClan) {
            soruce = 9;
        }
        if (sendInviteRequest(userInfo, soruce)) {
            if (invitedUids != null && !invitedUids.contains(userInfo.uid)) {
                invitedUids.add(userInfo.uid);
            }
            stateTv.setText("已邀请");
        }
    }

    /**
     * Mode 16 selects the team-melee layout. This choice is made once per view, so a recycled row
     * keeps it.
     */
    private void init() {
        int layoutId = R.layout.online_friend_new_item;
        if (isTeamMeleeMode()) {
            layoutId = R.layout.online_friend_team_melee_item;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        headIv = findViewById(R.id.match_item_head_iv);
        ivMentorShip = findViewById(R.id.iv_item_mentor_ship);
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the head are ignored while matching is running or before any refresh.
                // Otherwise the profile opens with entry code 40 for clan, 42 for nearby, 41 for
                // recent and 39 for others. The string argument is "57" in team melee mode and
                // otherwise repeats the code.
                if (MatchingFloaterView.checkMatching()) {
                    return;
                }
                if (userInfo == null) {
                    return;
                }
                boolean teamMelee = GameStatus.gameInfo.isGameModeTeamMelee();
                if (isClan) {
                    UserInfoView.start(getContext(), 40, userInfo.uid, teamMelee ? "57" : "40");
                } else if (isNearby) {
                    UserInfoView.start(getContext(), 42, userInfo.uid, teamMelee ? "57" : "42");
                } else if (isRecent) {
                    UserInfoView.start(getContext(), 41, userInfo.uid, teamMelee ? "57" : "41");
                } else {
                    UserInfoView.start(getContext(), 39, userInfo.uid, teamMelee ? "57" : "39");
                }
            }
        });
        nickNameTv = findViewById(R.id.match_item_nike_tv);
        distanceTv = findViewById(R.id.match_item_distance_tv);
        stateTv = findViewById(R.id.match_item_state_tv);
        inviteTv = findViewById(R.id.match_item_invite_tv);
        recentInfoTv = findViewById(R.id.recent_info_tv);
        genderIv = findViewById(R.id.gender_iv);
        graderImg = findViewById(R.id.match_itam_grader_img);
        graderTx = findViewById(R.id.match_itam_grader_tx);

        // The touch effect is added once here; refresh only changes the button's text, background
        // and visibility.
        ViewUtils.addTouchEffect(inviteTv);
    }

    private boolean isTeamMeleeMode() {
        return gameMode == 16;
    }

    /**
     * The parameter hides the field and holds the friend's mode. Two modes count as the same if
     * they are equal or both are team modes by OnlineDef. Example: friend in mode 5 and current
     * game in mode 5 joins the room directly. Any mismatch shows a JoinDialogView for the friend's
     * mode instead.
     */
    private void joinFriendGame(String friendUid, int gameMode) {
        boolean isSameMode = gameMode == GameStatus.gameInfo.game_mode
                || (OnlineDef.isGameModeTeam(gameMode) && OnlineDef.isGameModeTeam(GameStatus.gameInfo.game_mode));
        if (isSameMode) {
            GroupApi.joinFriendRoom(friendUid, null);
        } else {
            JoinDialogView joinDialogView = new JoinDialogView(getContext());
            joinDialogView.refresh(friendUid, gameMode);
            DialogUtil.showCommonView(getContext(), joinDialogView, 1);
        }
    }

    /**
     * 加入组队
     *
     * @param uid 加入好友的 uid
     */
    private void joinGroup(String uid, int source, long charm) {
        // Returns without a request when the row has no person or online state. Otherwise the
        // global current game mode is set to the friend's mode before the group join is sent.
        if (userInfo == null || userInfo.onlineState == null) {
            return;
        }
        int gameMode = userInfo.onlineState.game_mode;
        GameStatus.gameInfo.game_mode = gameMode;
        GroupApi.joinGroup(gameMode, uid, source, charm, null);
    }

    private void joinNearbyTeam(final String uid) {

        // Fetches the logged-in player's own score info to get the charm value sent with the join.
        // A null result or a failure sends charm 0, so the join goes ahead either way.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
                    @Override
                    public void onSuccess(@Nullable UserScoreInfo userScoreInfo, JsonObject jsonObject) {
                        long charm = userScoreInfo == null ? 0 : userScoreInfo.socialInfo.charm;
                        joinGroup(uid, SOURCE_JOIN_GROUP_NEARBY, charm);
                    }

                    @Override
                    public void onFail(String msg) {
                        joinGroup(uid, SOURCE_JOIN_GROUP_NEARBY, 0);
                    }
                });
            }
        };
        // Confirmation is asked only when the player is in a group of two or more uids. Cancel
        // does nothing; confirm runs the same join. A solo player joins at once.
        if (GameStatus.isInGroup() && GameStatus.groupInfo.getGroupUids().size() >= 2) {
            DialogUtil.showDoubleButtonDialog(getContext(), null, "确定离开队伍吗", "确定", "取消", new DoubleButtonDialogCallback() {
                @Override
                public void onClickCancel() {

                }

                @Override
                public void onClickSure() {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * Same flow as joinNearbyTeam, with the recent-player source code 8.
     */
    private void joinRecentTeam(final String uid) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
                    @Override
                    public void onSuccess(@Nullable UserScoreInfo userScoreInfo, JsonObject jsonObject) {
                        long charm = userScoreInfo == null ? 0 : userScoreInfo.socialInfo.charm;
                        joinGroup(uid, SOURCE_JOIN_GROUP_RECENT, charm);
                    }

                    @Override
                    public void onFail(String msg) {
                        joinGroup(uid, SOURCE_JOIN_GROUP_RECENT, 0);
                    }
                });
            }
        };
        if (GameStatus.isInGroup() && GameStatus.groupInfo.getGroupUids().size() >= 2) {
            DialogUtil.showDoubleButtonDialog(getContext(), null, "确定离开队伍吗", "确定", "取消", new DoubleButtonDialogCallback() {
                @Override
                public void onClickCancel() {

                }

                @Override
                public void onClickSure() {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * 发送邀请
     */
    private boolean sendInviteRequest(Person info, int source) {
        String friendUid = info.uid;
        // Cooldown check. Example: the last invite was stored 1800 ms ago, so feel is 1800 and
        // time is 5 - 1 = 4, and the toast asks for 4 more seconds. A gap of 5000 ms or more, or a
        // gap of zero or less, lets the invite through.
        if (uidTimeMap.containsKey(friendUid)) {
            long next = uidTimeMap.get(friendUid);
            long standTime = System.currentTimeMillis();
            long feel = standTime - next;
            if (feel < 5000 && feel > 0) {
                long time = 5 - (feel / 1000);
                ToastUtil.show("还需" + time + "秒才能再次邀请好友");
                return false;
            }
        }
        int gameMode = GameStatus.gameInfo.game_mode;
        // The timestamp is stored only when the request emits, so a failed send starts no
        // cooldown. Errors are swallowed. The method returns true as soon as the request is sent,
        // before any reply.
        InviteApi.sendInvite(gameMode, friendUid, source).map(o -> {
            uidTimeMap.put(friendUid, System.currentTimeMillis());
            return o;
        }).subscribe(o -> {
        }, throwable -> {
        });
        return true;
    }

    // 显示基本信息
    private void showBaseInfoUI(int pos, SocialPanelDataModel userList) {
        // 刷新头像
        headIv.update(userInfo);
        // 刷新状态
        headIv.setOnlineState(userInfo.isOnline());
        // 刷新昵称
        NicknameUtils.setTextColor(nickNameTv, userInfo.charm_exp_level, isTeamMeleeMode() ? R.color.sk_white : R.color.blue_5365b4);
        nickNameTv.setText(userInfo.nickname);

        // 显示师徒信息
        if (ivMentorShip != null) {
            // Mentorship data exists only on RankFriendInfo; other person types hide the icon. The
            // null check lets a layout without this view skip the whole section.
            MentorShipInfo mentorShipInfo = null;
            if (userInfo instanceof RankFriendInfo) {
                mentorShipInfo = ((RankFriendInfo) userInfo).getMentorShipInfo();
            }
            if (mentorShipInfo != null && mentorShipInfo.hasMentorShip()) {
                ImageLoaderUtil.loadByGlide(mentorShipInfo.isMaster() ? R.drawable.ic_match_item_master : R.drawable.ic_match_item_prentice, ivMentorShip);
                ivMentorShip.setVisibility(VISIBLE);
            } else {
                ivMentorShip.setVisibility(GONE);
            }
        }

    }


    // 显示等级信息
    private void showGradeUI() {
        // 刷新等级
        GradeInfo gradeInfo = null;
        // Clan, nearby and recent entities use their own grade_info. Friends, or any person whose
        // grade_info is null, take it from the rank-friend cache looked up by uid.
        if (userInfo.grade_info != null) {
            if (userInfo instanceof ClanMember
                    || userInfo instanceof NearPeopleEntity
                    || userInfo instanceof RecentPlayerEntity) {
                gradeInfo = userInfo.grade_info;
            }
        }
        if (gradeInfo == null) {
            RankFriendInfo rankFriendInfo = FriendRankManage.getInstance().findRankFriendInfo(userInfo.uid);
            gradeInfo = rankFriendInfo.grade_info;
        }
        ViewHelper.fillRankToView(userInfo.uid, gradeInfo, null, graderTx, graderImg);
    }

    // 显示邀请 ui
    private void showInviteUI() {
        if (isNearby) {
            // A nearby row must hold a NearPeopleEntity for this cast to work. Example: content
            // "1.2km" is shown as " | 1.2km".
            String content = ((NearPeopleEntity) userInfo).getDistanceDisplayContent();
            distanceTv.setText(" | " + content);
            distanceTv.setVisibility(VISIBLE);
        } else {
            distanceTv.setVisibility(View.GONE);
        }

        inviteTv.setVisibility(View.VISIBLE);
        stateTv.setVisibility(View.VISIBLE);

        showGradeUI();

        // The same listener is attached on every refresh. It reads the current userInfo at click
        // time, so recycled rows act on their new person.
        inviteTv.setOnClickListener(singleClickListener);
        showOnlineUI(userInfo.online_friend_state);
    }

    // 在线状态
    private void showOnlineUI(int state) {
        // The button starts INVISIBLE, so it keeps its space, and only branches that offer an
        // action show it. While matching is running, none of the invite or join buttons is shown.
        // States map as follows: 2 online, 3 in a team, 5 in a game, 1 offline, 51 busy, 4
        // matching.
        inviteTv.setVisibility(INVISIBLE);
        boolean isMatching = MatchingFloaterView.isMatching();
        if (state == 2) {
            if (invitedUids != null && invitedUids.contains(userInfo.uid)) {
                stateTv.setText("已邀请");
            } else {
                stateTv.setText("在线");
            }
            if (isTeamMeleeMode()) {
                nickNameTv.setTextColor(ResHelper.getColor(R.color.sk_white));
                graderTx.setTextColor(ResHelper.getColor(R.color.sk_white));
                stateTv.setTextColor(Color.parseColor("#5FFF66"));
            } else {
                stateTv.setTextColor(Color.parseColor("#3AAF3F"));
            }
            if (!isMatching) {
                if (isTeamMeleeMode()) {
                    inviteTv.setBackgroundResource(R.drawable.sel_green_btn_bg);
                } else {
                    inviteTv.setBackgroundResource(R.drawable.shape_border_2cc461_corners4);
                }
                inviteTv.setText("邀请");
                inviteTv.setVisibility(View.VISIBLE);
            }
        } else if (state == 3) {
            stateTv.setText("组队中");
            if (isTeamMeleeMode()) {
                nickNameTv.setTextColor(ResHelper.getColor(R.color.sk_white));
                graderTx.setTextColor(ResHelper.getColor(R.color.sk_white));
                stateTv.setTextColor(Color.parseColor("#FFEA56"));
            } else {
                stateTv.setTextColor(Color.parseColor("#7BDCFF"));
            }
            // If both join checks pass, the second block sets the same text and background again.
            if (!isMatching && canJoinNearby()) {
                if (isTeamMeleeMode()) {
                    inviteTv.setBackgroundResource(R.drawable.sel_blue_btn_bg);
                } else {
                    inviteTv.setBackgroundResource(R.drawable.shape_border_43b5fd_corners4);
                }
                inviteTv.setText("加入");
                inviteTv.setVisibility(View.VISIBLE);
            }
            if (!isMatching && canJoinRecent()) {
                if (isTeamMeleeMode()) {
                    inviteTv.setBackgroundResource(R.drawable.sel_blue_btn_bg);
                } else {
                    inviteTv.setBackgroundResource(R.drawable.shape_border_43b5fd_corners4);
                }
                inviteTv.setText("加入");
                inviteTv.setVisibility(View.VISIBLE);
            }
        } else if (state == 5) {
            if (isTeamMeleeMode()) {
                nickNameTv.setTextColor(ResHelper.getColor(R.color.sk_white));
                graderTx.setTextColor(ResHelper.getColor(R.color.sk_white));
                stateTv.setTextColor(Color.parseColor("#FFAE30"));
            } else {
                stateTv.setTextColor(Color.parseColor("#EC9000"));
            }
            stateTv.setText("游戏中");
            if (!isMatching && canJoinGame()) {
                if (isTeamMeleeMode()) {
                    inviteTv.setBackgroundResource(R.drawable.sel_blue_btn_bg);
                } else {
                    inviteTv.setBackgroundResource(R.drawable.shape_border_43b5fd_corners4);
                }
                inviteTv.setText("加入");
                inviteTv.setVisibility(View.VISIBLE);
            } else if (canInviteVoice()) {
                // A rid of -1 shows the online label in green. Any other rid shows the room-voice
                // label and keeps the in-game orange.
                stateTv.setText(userInfo.onlineState.rid == -1 ? R.string.sk_user_state_online : R.string.sk_user_state_room_voice);
                if (userInfo.onlineState.rid == -1) {
                    stateTv.setTextColor(Color.parseColor("#3AAF3F"));
                }
                inviteTv.setBackgroundResource(R.drawable.shape_border_2cc461_corners4);
                inviteTv.setText(R.string.sk_user_state_invite);
                inviteTv.setVisibility(View.VISIBLE);
            }
        } else if (state == 1) {
            stateTv.setText("离线");
            if (isTeamMeleeMode()) {
                int nameColor = Color.parseColor("#A2BDFF");
                int stateColor = Color.parseColor("#B2C8FF");
                nickNameTv.setTextColor(nameColor);
                graderTx.setTextColor(nameColor);
                stateTv.setTextColor(stateColor);
            } else {
                stateTv.setTextColor(ResHelper.getColor(R.color.blue_6793BC));
            }
        } else if (state == 51) {
            stateTv.setText("忙碌");
            if (isTeamMeleeMode()) {
                nickNameTv.setTextColor(ResHelper.getColor(R.color.sk_white));
                graderTx.setTextColor(ResHelper.getColor(R.color.sk_white));
                stateTv.setTextColor(Color.parseColor("#FFAE30"));
            } else {
                stateTv.setTextColor(ResHelper.getColor(R.color.yellow_ff870c));
            }
        } else if (state == 4) {
            stateTv.setText("匹配中");
            if (isTeamMeleeMode()) {
                nickNameTv.setTextColor(ResHelper.getColor(R.color.sk_white));
                graderTx.setTextColor(ResHelper.getColor(R.color.sk_white));
                stateTv.setTextColor(Color.parseColor("#8FE1FF"));
            } else {
                stateTv.setTextColor(Color.parseColor("#43B5FD"));
            }
        } else {
            // Unknown states clear the label, so a recycled row does not keep the previous
            // person's state.
            stateTv.setText("");
            stateTv.setTextColor(Color.parseColor("#6793BC"));
        }
    }

    // 显示最近匹配玩家信息
    private void showRecentPlayerInfoUI() {
        if (!isRecent) {
            recentInfoTv.setVisibility(GONE);
            return;
        }
        // A recent row must hold a RecentPlayerEntity for this cast to work. An empty or null desc
        // hides the line. An is_partner of exactly 1 picks the first background; any other value
        // picks the second.
        RecentPlayerEntity entity = (RecentPlayerEntity) userInfo;
        if (TextUtils.isEmpty(entity.desc)) {
            recentInfoTv.setVisibility(GONE);
        } else {
            recentInfoTv.setVisibility(View.VISIBLE);
            recentInfoTv.setText(entity.desc);
            if (entity.is_partner == 1) {
                recentInfoTv.setBackgroundResource(R.drawable.shape_9acaf8_corners8);
            } else {
                recentInfoTv.setBackgroundResource(R.drawable.shape_debfa3_corners8);
            }
        }

    }

    /**
     * The fields must be set before the show methods run, because all of them read userInfo and
     * the source flags rather than their arguments.
     */
    public void refresh(int pos, SocialPanelDataModel model) {
        this.isNearby = model.isNearbyInvite();
        this.isRecent = model.isRecentInvite();
        this.isClan = model.isClanMemberInvite();
        this.userInfo = model.getData(pos);
        this.invitedUids = model.invitedUids;
        this.position = pos;

        showBaseInfoUI(pos, model);
        showInviteUI();
        showRecentPlayerInfoUI();

        ViewHelper.refreshGenderUI(userInfo.gender, genderIv, View.INVISIBLE);
    }
}
