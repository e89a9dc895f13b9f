/*
 * Sends group invites, answers them and kicks members, each through a PidHandler-registered
 * callback and MatchConnector. sendInvite first makes sure the player has a group of the right
 * mode via GroupApi.checkCreateGroup, then invites into that group. The handleInvite overloads
 * funnel into one method that adds optional reason text, and kickUser rejects an empty uid
 * locally. Single variants map a TCPError to a NetException.
 */
package com.talvavia.snake.net.tcp.api.match;

import android.text.TextUtils;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_handleInvite;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_kickUser;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_handleInvite;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_kickUser;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.online.main.GameStatus;

import io.reactivex.rxjava3.core.Single;

public class InviteApi {

    public static Single<Boolean> sendInvite(int gameMode, String toUid, int srcType) {
        // Chains the group check and the invite, so no invite is sent if the group step fails, and
        // either error reaches the subscriber.
        return GroupApi.checkCreateGroup(gameMode)
                .flatMap(gId -> GameApi.inviteFriend(gId, srcType, toUid));
    }

    public static void sendInvite(int gameMode, String toUid, int srcType, Runnable runnable) {
        GroupApi.checkCreateGroup(gameMode, () -> {
            // The group id is read from GameStatus after the check has run, when it holds the
            // reused or new group; a failed invite skips the runnable.
            GameApi.inviteFriend(GameStatus.groupInfo.getGroup_id(), srcType, toUid, new PidHandler.Callback<String>() {
                @Override
                public void onFail(TCPError error) {
                }

                @Override
                public void onSuccess(String response) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        });

    }

    /**
     * 执行邀请操作（被邀请者操作）
     */
    public static void handleInvite(int gameMode, int groupId, String uid, int opt_type, int srcType) {
        InviteApi.handleInvite(gameMode, groupId, uid, opt_type, srcType, null);
    }

    /**
     * 处理邀请（需要onSuccess回调时使用）
     */
    public static void handleInvite(int gameMode, int groupId, String uid, int opt_type, int srcType, PidHandler.Callback<rs_handleInvite> callback) {
        // Delegates with a null reason, so no message is added.
        handleInvite(gameMode, groupId, uid, opt_type, srcType, null, callback);
    }

    /**
     * 处理邀请
     */
    public static void handleInvite(int gameMode, int groupId, String uid, int opt_type, int srcType, String reason, PidHandler.Callback<rs_handleInvite> callback) {
        int pid = PidHandler.addCallback(new PidHandler.Callback<rs_handleInvite>() {
            @Override
            public void onFail(TCPError error) {
                // The failure description is toasted whether or not a callback is given.
                ToastUtil.show(error.desc);
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onSuccess(rs_handleInvite response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });

        rq_handleInvite.Builder builder = rq_handleInvite.newBuilder()
                .setPid(pid)
                .setGroupId(groupId)
                .setInviteUid(uid)
                .setHandleType(opt_type)
                .setSkinId(GroupApi.getGroupSkinId(gameMode))
                .setSrcType(srcType);

        // Reason text is set only when non-empty; null and "" both leave it out.
        if (!TextUtils.isEmpty(reason)) {
            builder.setMessage(reason);
        }

        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }

    /**
     * 踢人
     *
     * @param groupId  groupId
     * @param kickUid  被踢人的uid
     * @param callback callback
     */
    public static void kickUser(int groupId, String kickUid, PidHandler.Callback<rs_kickUser> callback) {

        // An empty or null uid fails at once with error 1050, and nothing is registered or sent.
        if (TextUtils.isEmpty(kickUid)) {
            if (callback != null) {
                callback.onFail(new TCPError(1050, "uid is null"));
            }
            return;
        }

        int pid = PidHandler.addCallback(callback);

        rq_kickUser data = rq_kickUser.newBuilder().setPid(pid)
                .setGroupId(groupId).setKickUid(kickUid).build();
        MatchConnector.getInstance().sendMsg(data, pid);
    }

    public static Single<rs_kickUser> kickUser(int groupId, String kickUid) {
        // Each subscription sends its own kick request; failure becomes a NetException.
        return Single.create(emitter -> {
            kickUser(groupId, kickUid, new PidHandler.Callback<rs_kickUser>() {
                @Override
                public void onFail(TCPError e) {
                    emitter.onError(new NetException(e.error, e.desc));
                }

                @Override
                public void onSuccess(rs_kickUser data) {
                    emitter.onSuccess(data);
                }
            });
        });
    }

    /**
     * 深度链接拉入房间
     */
    public static void deeplinkInvite(int gameMode, int groupId, String uid) {
        // Passes handle type 1 and source type 5, with no reason and no callback.
        handleInvite(gameMode, groupId, uid, 1, 5);
    }
}
