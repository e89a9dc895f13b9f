/*
 * Manages the player's team group on the match server: reusing or creating a group, leaving it,
 * joining a friend's room or a group, sending ready and uploading the player's appearance
 * attributes. Every request registers a PidHandler callback for a pid and sends through
 * MatchConnector. Group state lives in the shared GameStatus.groupInfo and gameInfo. The create
 * checks read it to decide whether a new group is needed, and teamGameOverCheckStartGroupReady
 * reads it to decide whether to resend ready. Skin, show and prop values come from the player's
 * local managers when each packet is built, and getGroupSkinId is also used by GameApi and
 * InviteApi.
 */
package com.talvavia.snake.net.tcp.api.match;

import androidx.annotation.Nullable;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.game.GamePropManager;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_exitGroup;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_groupReady;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_joinFriendRoom;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_joinGroup;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_uploadAttribute;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_exitGroup;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_groupReady;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_joinFriendRoom;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_joinGroup;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_uploadAttribute;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.effect.KillManager;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;

import gamemode.GameModeChecks;

public class GroupApi {

    /**
     * Emits the id of a group for gameMode, creating one only when needed. Example: if groupInfo
     * holds id 7 with mode 5, asking for mode 5 emits 7 without a request, while asking for any
     * other mode, or holding -1, creates a new group.
     */
    public static Single<Integer> checkCreateGroup(int gameMode) {
        return Single.create(emitter -> {
            //已在room中
            int gId = GameStatus.groupInfo.getGroup_id();
            // Only a group whose id is not -1 and whose mode equals the requested one is reused.
            if (gId != Integer.valueOf(-1) && GameStatus.groupInfo.getGroupMode() == gameMode) {
                emitter.onSuccess(gId);
            } else {
                GameApi.createGroup(gameMode, new PidHandler.Callback<Integer>() {
                    @Override
                    public void onFail(TCPError e) {
                        emitter.onError(new NetException(e.error, e.desc));
                    }

                    @Override
                    public void onSuccess(Integer data) {
                        // The member list is reset for the new group; the id emitted is read back
                        // from groupInfo, which GameApi.createGroup has already updated before
                        // this callback runs.
                        GameStatus.groupInfo.resetGroupUsers();
                        emitter.onSuccess(GameStatus.groupInfo.getGroup_id());
                    }
                });
            }
        });
    }

    /**
     * Callback form of the same check. The runnable runs only when a group exists or is created,
     * and a failed create is ignored here beyond GameApi's own error logging.
     */
    public static void checkCreateGroup(int gameMode, @Nullable Runnable runnable) {
        //已在room中
        if (GameStatus.groupInfo.getGroup_id() != Integer.valueOf(-1)
                && GameStatus.groupInfo.getGroupMode() == gameMode) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            GameApi.createGroup(gameMode, new PidHandler.Callback<Integer>() {
                @Override
                public void onFail(TCPError e) {
                }

                @Override
                public void onSuccess(Integer data) {
                    GameStatus.groupInfo.resetGroupUsers();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    public static void exitGroup(int groupId, PidHandler.Callback<rs_exitGroup> callback) {
        LogUtils.i("999", "------->PacketHandler rq_exitGroup group_id " + groupId);

        // The voice engine is torn down on either outcome, before the caller is told, so leaving
        // ends team voice once a reply or error arrives.
        Runnable runnable = TeamVoiceManager::destroyVoiceEngine;

        int pid = PidHandler.addCallback(new PidHandler.Callback<rs_exitGroup>() {
            @Override
            public void onFail(TCPError e) {
                runnable.run();
                if (callback != null) {
                    callback.onFail(e);
                }

            }

            @Override
            public void onSuccess(rs_exitGroup packet) {
                runnable.run();
                if (callback != null) {
                    callback.onSuccess(packet);
                }
            }
        });

        rq_exitGroup packet = rq_exitGroup.newBuilder().setGroupId(groupId).setPid(pid).build();
        MatchConnector.getInstance().sendMsg(packet, pid);
    }


    /**
     * Modes passing isMode5 or isMode901 take the team skin lookup with argument 2; every other
     * mode uses the player's current skin.
     */
    public static int getGroupSkinId(int gameMode) {
        if (GameModeChecks.isMode5(gameMode)
                || GameModeChecks.isMode901(gameMode)) {
            return MySkinManager.getInUserSkinIdForTeam(2);
        } else {
            return MySkinManager.getInUserSkinId();
        }
    }

    /**
     * 加入好友房间
     */
    public static void joinFriendRoom(String friendUid, PidHandler.Callback<rs_joinFriendRoom> callback) {
        int pid = PidHandler.addCallback(new PidHandler.Callback<rs_joinFriendRoom>() {
            @Override
            public void onFail(TCPError error) {
                // The failure description is shown as a toast before the caller's callback, which
                // may be null.
                ToastUtil.show(error.desc);
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onSuccess(rs_joinFriendRoom response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });

        // 1 in team mode or when useNativeMatchGame is true, but race athletics forces 0. Example:
        // a team-mode athletics game ends at 0, so an empty show skill string is sent.
        int showSkill = GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.useNativeMatchGame() ? 1 : 0;
        if (GameStatus.gameInfo.isGameRaceAthletics()) {
            showSkill = 0;
        }

        // The skill string follows the showSkill flag above, and the team skin list is sent
        // alongside the single skin from GameConnect.
        rq_joinFriendRoom packet = rq_joinFriendRoom.newBuilder()
                .setUid(friendUid)
                .setPid(pid)
                .setPropId(GamePropManager.getInstance().getCurrentPropId())
                .setSkinId(GameConnect.getSkin_id())
                .setRank(LoginHelper.getUserStar())
                .setKillEffect(KillManager.getCurKillEffectId())
                .addAllSkinIdList(MySkinManager.getInUserSkinIdsForTeam())
                .setShowLevel(ShowConfigManager.getInstance().getUserShowLevelConfig(LoginHelper.getShow()).level)
                .setShowSkill(showSkill != 0 ? ShowValueHelper.getSelfShowValueString(LoginHelper.getShow()) : "")

                .build();

        MatchConnector.getInstance().sendMsg(packet, pid);

    }


    /**
     * gameMode is used only to pick the skin id; uid goes out as the nearby uid.
     */
    public static void joinGroup(int gameMode, String uid, int source, long charm, PidHandler.Callback<rs_joinGroup> callback) {
        LogUtils.i("999", "------->GameConnect ms_rq_joinGroup uid=" + uid);
        int pid = PidHandler.addCallback(new PidHandler.Callback<rs_joinGroup>() {
            @Override
            public void onFail(TCPError error) {
                ToastUtil.show(error.desc);
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onSuccess(rs_joinGroup response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
        rq_joinGroup.Builder builder = rq_joinGroup.newBuilder();
        builder.setNearbyUid(uid);
        builder.setUltimate(LoginHelper.getUserUltimate());
        builder.setStar(LoginHelper.getUserStar());
        builder.setCharm(charm);
        builder.setSource(source);
        builder.setSkinId(getGroupSkinId(gameMode));
        builder.setPid(pid);
        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }


    public static void startGroupReady(int _groupId) {
        // The handlers are empty, but registering still yields the pid the request needs.
        int pid = PidHandler.addCallback(new PidHandler.Callback<rs_groupReady>() {
            @Override
            public void onFail(TCPError error) {
            }

            @Override
            public void onSuccess(rs_groupReady packet) {
            }
        });
        rq_groupReady.Builder builder = rq_groupReady.newBuilder();
        // A groupId of 0 or below leaves the field unset in the packet.
        if (_groupId > 0) {
            builder.setGroupId(_groupId);
        }
        builder.setUid(LoginHelper.getUid());
        builder.setPid(pid);
        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }


    /**
     * Resends ready after a game ends, only in mode 5 or a normal race while in a group and not
     * playing, and only if the player was marked ready.
     */
    public static void teamGameOverCheckStartGroupReady() {
        GameStatus.GameInfo gameInfo = GameStatus.gameInfo;

        if ((gameInfo.game_mode == 5 || gameInfo.isGameRaceNormal())
                && GameStatus.isInGroup() && !GameStatus.isGaming()) {

            // uids and userStates are parallel lists: the player's index in one gives their state
            // in the other. Example: uids [a, me] and states [0, 1] match me at index 1 with state
            // 1, so ready is sent; a states list too short for that index skips the send.
            ArrayList<String> uids = GameStatus.groupInfo.getGroupUids();
            for (int i = 0; i < uids.size(); i++) {
                if (StringUtil.equal(uids.get(i), LoginHelper.getUid())) {
                    ArrayList<Integer> ready = GameStatus.groupInfo.getUserStates();
                    if (i < ready.size() && ready.get(i) == 1) {
                        startGroupReady(GameStatus.groupInfo.getGroup_id());
                    }
                }
            }
        }
    }


    /**
     * Pushes the player's current look and loadout to the group; which fields are set depends on
     * the mode flags in GameStatus.gameInfo, read at call time.
     */
    public static void uploadAttribute(PidHandler.Callback<rs_uploadAttribute> callback) {
        int pid = PidHandler.addCallback(callback);
        rq_uploadAttribute.Builder builder = rq_uploadAttribute.newBuilder().setPid(pid);
        int skinId = GameConnect.getSkin_id();
        builder.setClothesId(MySkinManager.getInUserTeamSuitId());
        builder.setSkinId(skinId);
        builder.setRank(LoginHelper.getUserStar());
        builder.setKillEffect(KillManager.getCurKillEffectId());
        builder.setShowLevel(ShowConfigManager.getInstance().getUserShowLevelConfig(LoginHelper.getShow()).level);
        builder.setShowValue(LoginHelper.getShow());
        // Show skill is set only in team or native match games that are not race athletics,
        // matching the showSkill rule in joinFriendRoom.
        if (GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.useNativeMatchGame()) {
            if (!GameStatus.gameInfo.isGameRaceAthletics()) {
                String showSkill = ShowValueHelper.getSelfShowValueString(LoginHelper.getShow());
                builder.setShowSkill(showSkill);
            }
        }
        // The prop id is sent only in kill-team mode.
        if (GameStatus.gameInfo.isGameModeKillTeam()) {
            builder.setPropId(GamePropManager.getInstance().getCurrentPropId());
        }

        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            // Robcoin mode adds a bounty title from the player's happy coin, passing -1 as the
            // first argument.
            builder.setBountyTitle(RobCoinTool.converTitle(-1, LoginHelper.getHappyCoin()));
        }

        // In team mode the skin list is left out while the default team head is in use, and suit,
        // broadcast and bubble ids are added.
        if (GameStatus.gameInfo.isGameModeTeam()) {
            //队伍模式 更新组队皮肤和套装
            if (!MyTeamSuitManager.getInstance().isUsedTeamSuitDefaultHead()) {
                //戴上了皮肤
                builder.addAllSkinIdList(MySkinManager.getInUserSkinIdsForTeam());
            }
            int teamSuitId = MyTeamSuitManager.getInstance().getRecordAppearanceArticleId();
            // A default team suit is sent as 0 instead of its own id.
            teamSuitId = TeamSuitModelRepo.getInstance().isDefaultTeamSuit(teamSuitId) ? 0 : teamSuitId;
            builder.setSuitId(teamSuitId);
            //更新广播和气泡
            int userBroadcastId = MyOGameBroadcastManager.getInstance().getUsingBroadcastId();
            builder.setTeamBroadcastId(userBroadcastId);
            int userBubbleId = MyOGameBubbleManager.getInstance().getUsingBubbleId();
            builder.setTeamBubbleId(userBubbleId);
        } else {
            // Outside team mode the team skin list is sent with no head check.
            builder.addAllSkinIdList(MySkinManager.getInUserSkinIdsForTeam());
        }
        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }
}
