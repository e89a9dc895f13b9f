/*
 * Sends user-status requests over the match connection and links each request to a pid whose
 * callback PidHandler holds for the reply. getUserOnlineState registers the callback, lists the
 * given uids in a request and sends it. setUserBusyState does the same for the player's own state,
 * and also schedules a check six seconds later.
 */
package com.talvavia.snake.net.tcp.user;

import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.MatchConnector;

import java.util.List;

/**
 * 用户状态
 */

public class UserStatusApi {

    /**
     * 查询用户在线状态
     */
    public static void getUserOnlineState(List<String> uid_list, PidHandler.Callback<GamePackets.rs_userOnlineState> callback) {
        // The pid returned for the stored callback goes into the request, so the response can be
        // matched back to it.
        int pid = PidHandler.addCallback(callback);
        GamePackets.rq_userOnlineState.Builder proto = GamePackets.rq_userOnlineState.newBuilder();
        proto.setPid(pid);
        for (String uid : uid_list) {
            proto.addUidList(uid);
        }
        MatchConnector.getInstance().sendMsg(proto.build(), pid);
    }

    public static void setUserBusyState(boolean isBusy, PidHandler.Callback callback) {
        final int pid = PidHandler.getPid();
        PidHandler.getInstance();
        PidHandler.addCallback(pid, callback);
        GamePackets.rq_setSelfState proto = GamePackets.rq_setSelfState.newBuilder()
                .setPid(pid)
                .setState(isBusy ? 51 : 2)
                .build();
        MatchConnector.getInstance().sendMsg(proto, pid);
        // 设置超时操作
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                PidHandler.getInstance();
                // If getCallback still returns a callback for this pid after 6000 ms, that
                // callback gets a timeout error (1060).
                PidHandler.Callback callback = PidHandler.getCallback(pid);
                if (callback != null) {
                    callback.onFail(new TCPError(1060, "请求超时"));
                }
            }
        }, 6000);
    }
}
