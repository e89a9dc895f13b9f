/*
 * Handles the match service. InviteFriend pushes are parsed into MatchxInvitePushInfo and posted
 * on the EventBus. Responses go to the pid's callback after a code check, parsed into the response
 * type for their route.
 */
package com.talvavia.snake.net.tcp.process;

import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.TcpLogger;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.socket.internal.IDataProcessor;
import com.talvavia.snake.online.eventbus.entity.MatchxInvitePushInfo;

import org.greenrobot.eventbus.EventBus;

public class MatchxDataProcessor implements IDataProcessor {
    public static final String InviteNotify = "match.InviteFriend";
    public static final String SetVoiceStateRoute = "match.SetVoiceState";
    public static final String AcceptInviteRoute = "match.AcceptInvite";
    public static final String RejectInviteRoute = "match.RejectInvite";
    public static final String ExitGameRoute = "match.ExitGame";

    @Override
    public void onPush(GamePackets.pu_commonMsg pm) {
        try {
            switch (pm.getRoute()) {
                case InviteNotify:
                    SMatch.InviteFriendNotify notify = SMatch.InviteFriendNotify.parseFrom(pm.getBody());
                    TcpLogger.logPuMsg(pm, notify);
                    MatchxInvitePushInfo invitePushInfo = new MatchxInvitePushInfo();
                    invitePushInfo.invite_uid = notify.getSourceUid();
                    // The casts narrow source, game mode and mode version into the info object's
                    // int fields.
                    invitePushInfo.source = (int) notify.getSource();
                    invitePushInfo.game_mode = (int) notify.getGameMode();
                    invitePushInfo.mode_version = (int) notify.getModeVersion();
                    // Posted on the calling thread's EventBus call; subscribers decide their own
                    // threading.
                    EventBus.getDefault().post(invitePushInfo);
                    break;
            }

        } catch (Throwable e) {
            // A malformed body is only printed, and no event is posted.
            e.printStackTrace();
        }
    }

    @Override
    public void onRspResult(GamePackets.rs_commonMsg rs) {
        int res = rs.getCode();
        PidHandler.Callback callback = PidHandler.getCallback(rs.getPid());
        // With no callback the response is dropped before the code check, so failures for it are
        // not logged.
        if (callback == null) return;
        if (res != 200) {
            TcpLogger.logComMsg(rs);
            // The failure is reported directly on the current thread, unlike the pid-based
            // ProcessorBase.onFail, which posts to the main thread.
            callback.onFail(new TCPError(rs.getCode(), rs.getMsg()));
            return;
        }

        try {
            // ExitGameRoute and InviteNotify have no case here, so responses on those routes reach
            // no callback.
            switch (rs.getRoute()) {
                case AcceptInviteRoute:
                    // Runs the callback synchronously, then logs the parsed response.
                    ProcessorBase.onSuccess(callback, rs, SMatch.AcceptInviteRsp.parseFrom(rs.getBody()));
                    break;
                case RejectInviteRoute:
                    ProcessorBase.onSuccess(callback, rs, SMatch.RejectInviteRsp.parseFrom(rs.getBody()));
                    break;
                case SetVoiceStateRoute:
                    ProcessorBase.onSuccess(callback, rs, SMatch.SetVoiceStateRsp.parseFrom(rs.getBody()));
                    break;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
