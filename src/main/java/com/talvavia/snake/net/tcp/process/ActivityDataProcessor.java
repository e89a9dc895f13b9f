/*
 * Handles responses for the goat_game activity service. It finds the request's callback by pid,
 * reports any code other than 200 as a TCPError, and for a known route parses the body into the
 * matching protobuf response before handing it on. Pushes are accepted and ignored.
 */
package com.talvavia.snake.net.tcp.process;

import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.TcpLogger;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SGoatGame;
import com.talvavia.snake.net.tcp.socket.internal.IDataProcessor;

public class ActivityDataProcessor implements IDataProcessor {

    public static final String GetEndlessChestInfo = "goat_game.GetEndlessChestInfo";

    @Override
    public void onPush(GamePackets.pu_commonMsg pm) {

    }

    @Override
    public void onRspResult(GamePackets.rs_commonMsg rs) {
        int res = rs.getCode();
        PidHandler.Callback callback = PidHandler.getCallback(rs.getPid());
        // With no callback the response is dropped before the code check, so failures for it are
        // not logged either.
        if (callback == null) return;
        if (res != 200) {
            TcpLogger.logComMsg(rs);
            callback.onFail(new TCPError(rs.getCode(), rs.getMsg()));
            return;
        }

        try {
            switch (rs.getRoute()) {
                // A route with no case here falls through, and the callback receives neither
                // success nor failure.
                case GetEndlessChestInfo:
                    ProcessorBase.onSuccess(callback, rs, SGoatGame.GetEndlessChestInfoRsp.parseFrom(rs.getBody()));
                    break;
            }

        } catch (Throwable e) {
            // A parse failure is only printed, so the callback gets no result.
            e.printStackTrace();
        }
    }
}
