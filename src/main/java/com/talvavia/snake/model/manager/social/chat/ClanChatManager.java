/*
 * Controls clan chat actions. Chat is available only while the logged-in user has a clan id. A
 * clan invite is allowed at most once per 20 seconds, and never while in a voice room or a match
 * that is not in team battle mode. Stored clan messages are pruned or fully cleared depending on
 * clan membership. The single instance is built through a holder class.
 */
package com.talvavia.snake.model.manager.social.chat;

import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.cmpchat.R;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import gamemode.GameModeChecks;

public class ClanChatManager {
    private static class SingleHolder {
        /**
         * The holder class is initialized on the first getInstance call, so INSTANCE is created
         * exactly once and only when first used.
         */
        static final ClanChatManager INSTANCE = new ClanChatManager();
    }

    public static ClanChatManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public boolean isClanChatAvailable() {
        return !TextUtils.isEmpty(LoginHelper.getClanId());
    }


    /**
     * 邀请公会成员cd 只能点一次, 在20秒内
     */
    private long lastInviteClanTime = 0;
    /**
     * The cooldown in milliseconds. With the last invite at 1000, a check at 21000 gives a gap of
     * 20000, which is not above the limit, so it is refused; a check at 21001 passes.
     */
    public static final int InviteCDTimes = 20000;

    /**
     * checkInviteClanEnable never records a time. The caller must call this after an invite, or
     * the cooldown never starts. The initial value of 0 lets the first check pass.
     */
    public void setInviteClanTime() {
        lastInviteClanTime = System.currentTimeMillis();
    }

    public boolean checkInviteClanEnable() {
        boolean isEnable = false;

        // The checks run in order: voice room, then match, then cooldown. Each failure shows its
        // own toast and returns false.
        if (AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            ToastUtil.show("请先离开派对");
            return false;
        }

        IGameAssembly gameAssembly = AssemblyServer.get(IGameAssembly.class);
        if (gameAssembly.isShowMatch() && !GameModeChecks.isTeamBattleMode(gameAssembly.gameMode())) {
            ToastUtil.show("你已经在队伍中。");
            return false;
        }

        if (System.currentTimeMillis() - lastInviteClanTime > InviteCDTimes) {
            isEnable = true;
        }
        if (!isEnable) {
            ToastUtil.show(R.string.sk_invite_limit_cd);
        }
        return isEnable;
    }

    /**
     * 没有公会，删除全部消息；有公会，删除旧消息
     */
    public void deleteMsgByClanState() {
        // With no clan id, all clan messages are deleted; otherwise only old ones are.
        if (TextUtils.isEmpty(LoginHelper.getClanId())) {
            ClanMsgManager.getInstance().deleteAllMsg();
        } else {
            ClanMsgManager.getInstance().deleteOldMsg();
        }
    }

    public void refreshClanChatAvailable() {
        // The RefreshClanChatAvailable request is sent first. Local clan chat is then cleared only
        // when the user has no clan id.
        new UnityIPCMsg("RefreshClanChatAvailable").sendReqData(new JsonBuilder().build());
        if(!isClanChatAvailable()) {
            ClanMsgManager.getInstance().clearClanChat();
        }
    }

}
