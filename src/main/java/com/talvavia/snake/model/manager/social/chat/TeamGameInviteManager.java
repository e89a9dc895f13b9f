/*
 * Tracks private and clan invite messages per room id and limits how often clan and world invites
 * can be sent. Each sparse array holds one message per room, and adding for a room that already
 * has one replaces it. Callers ask checkClanInviteEnable or checkWorldInviteEnable before
 * inviting, and record the send afterwards with the matching set method. clear resets both arrays
 * and both timestamps.
 */
package com.talvavia.snake.model.manager.social.chat;

import android.util.SparseArray;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.cmpchat.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.db.model.ChatMsg;

import gamemode.GameModeChecks;

public class TeamGameInviteManager {


    /**
     * All three values are milliseconds, since they are added to or compared with
     * System.currentTimeMillis values.
     */
    public static final int TeamInviteExpiration = 30000;
    public static final int ClanInviteExpiration = 90000;
    public static final int InviteCDTimes = 20000;

    // 保存发出和收到的邀请消息
    private SparseArray<ChatMsg> privateInviteMsgMap = new SparseArray<>();
    private SparseArray<ChatMsg> clanInviteMsgMap = new SparseArray<>();
    /**
     * CD限制
     */
    private long lastClanInviteTime;
    private long lastWorldInviteTime;

    /**
     * The field is volatile so that getInstance's double-checked locking hands other threads a
     * fully built instance.
     */
    private volatile static TeamGameInviteManager instance;

    public static TeamGameInviteManager getInstance() {
        if (instance == null) {
            synchronized (TeamGameInviteManager.class) {
                if (instance == null) {
                    instance = new TeamGameInviteManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断招募队邀请是否有效
     *
     */
    public static boolean isValidInvitation(ChatMsg chatMsg) {
        // The message must have status 0. TimeUtil.isExpired receives the deadline, send time plus
        // 30000 ms, and the current time.
        return chatMsg != null && chatMsg.getStatus() == 0
                && TimeUtil.isExpired(chatMsg.getTime() + TeamInviteExpiration, System.currentTimeMillis());
    }

    public boolean checkClanInviteEnable() {
        boolean clanMatchEnable = checkClanMatchEnable();
        if (!clanMatchEnable) return false;

        // An invite is allowed only when strictly more than 20000 ms have passed. With the last
        // invite at 100000 and now at 115000, the gap is 15000, so a toast shows and the method
        // returns false. After clear the timestamp is 0, so the next check passes.
        boolean ret = System.currentTimeMillis() - lastClanInviteTime > InviteCDTimes;
        if (!ret) {
            ToastUtil.show(R.string.sk_invite_limit_cd);
        }

        return ret;
    }

    public boolean checkClanMatchEnable() {
        // 显示比赛且处于战队赛模式时，不允许邀请
        IGameAssembly gameAssembly = AssemblyServer.get(IGameAssembly.class);
        // Invites are blocked only when a match is shown and the mode is team battle at the same
        // time.
        if (gameAssembly.isShowMatch() && GameModeChecks.isTeamBattleMode(gameAssembly.gameMode())) {
            ToastUtil.show("你正在战队赛组队中");
            return false;
        }
        return true;
    }

    public boolean checkWorldInviteEnable() {
        boolean clanMatchEnable = checkClanMatchEnable();
        if (!clanMatchEnable) return false;
        // Uses the same cooldown rule as clan invites but keeps its own timestamp, so the two
        // limits run separately.
        boolean ret = System.currentTimeMillis() - lastWorldInviteTime > InviteCDTimes;
        if (!ret) {
            ToastUtil.show(R.string.sk_invite_limit_cd);
        }
        return ret;
    }

    public void clear() {
        privateInviteMsgMap.clear();
        clanInviteMsgMap.clear();
        lastClanInviteTime = 0;
        lastWorldInviteTime = 0;
    }

    public void addClanInviteMsg(int roomId, ChatMsg chatMsg) {
        clanInviteMsgMap.put(roomId, chatMsg);
    }

    public void addPrivateInviteMsg(int roomId, ChatMsg chatMsg) {
        privateInviteMsgMap.put(roomId, chatMsg);
    }

    public ChatMsg getClanInviteMsg(int roomId) {
        return clanInviteMsgMap.get(roomId);
    }

    public ChatMsg getPrivateInviteMsg(int roomId) {
        return privateInviteMsgMap.get(roomId);
    }

    public void removeClanInviteMsg(int roomId) {
        clanInviteMsgMap.remove(roomId);
    }

    public void removePrivateInviteMsg(int roomId) {
        privateInviteMsgMap.remove(roomId);
    }

    /**
     * The check methods never set this time, so a caller that skips this call leaves the cooldown
     * unstarted.
     */
    public void setClanInviteTime() {
        lastClanInviteTime = System.currentTimeMillis();
    }

    public void setWorldInviteTime() {
        lastWorldInviteTime = System.currentTimeMillis();
    }
}
