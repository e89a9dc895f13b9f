/*
 * Exchanges frame-sync messages with the relay server: per-step actions and time sync go out as
 * UDP datagrams with no reply callback, while history-frame requests use the relay's message
 * channel with a pid-keyed callback. History replies are turned into ActionInfo objects taken from
 * ActionRecyclePool and handed to TransmitManager as one HistoryFrameInfo. Player uid and sid come
 * from GameStatus.gameInfo, which must be set before the UDP calls.
 */
package com.talvavia.snake.net.tcp.api.game;

import android.util.Log;

import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.HistoryFrameInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.talvavia.snake.online.main.controller.entity.ActionRecyclePool;

import java.util.ArrayList;
import java.util.List;

public class FrameApi {

    /**
     * 将帧命令解析为ActionInfo
     */
    private static ActionInfo parsePushEvent2(GamePackets.frameCommand2 frame) {
        // A pooled object is reused; if the frame bytes fail to parse, the error is only logged
        // and the same object still gets its command parsed and is returned, so the caller never
        // receives null from here.
        ActionInfo actionEvent = ActionRecyclePool.pop();
        try {
            actionEvent.parseActionInfo2(frame.getFrame().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("999", "------->parseActionInfo actionEvent=" + actionEvent);
        }

        actionEvent.parseCommand(frame.getCommand());
        return actionEvent;
    }


    /**
     * Sent by UDP with no pid, so nothing here waits for or matches a reply; ack_action_no is
     * forwarded as given.
     */
    public static void sendAction2(int action_no, int type, int ack_action_no) {
        GamePackets.rq_action2 packet = GamePackets.rq_action2.newBuilder()
                .setActionNo(action_no)
                .setPlayerUid(GameStatus.gameInfo.player_uid)
                .setPlayerSid(GameStatus.gameInfo.player_sid)
                .setMovement(type)
                .setAckActionNo(ack_action_no)
                .build();

        RelayConnector.getInstance().sendUdpData(packet);
    }

    /**
     * 请求历史帧数据
     *
     * @param start_action_no 需要请求的帧号
     * @param isNeedSnapshot  是否需要快照
     */
    public static void sendRqHistoryFrame(int start_action_no, boolean isNeedSnapshot) {
        int tag = PidHandler.addCallback(new PidHandler.Callback<GamePackets.rs_historyFrame2>() {
            @Override
            public void onSuccess(GamePackets.rs_historyFrame2 event) {

                HistoryFrameInfo historyFrameInfo = new HistoryFrameInfo();

                historyFrameInfo.code = event.getCode();
                historyFrameInfo.desc = event.getDesc();
                historyFrameInfo.snapshot = event.getSnapshot().toByteArray();
                historyFrameInfo.snapNum = event.getActionNo();

                List<GamePackets.frameCommand2> frameCommand2s = event.getFrameCommandListList();
                ArrayList<ActionInfo> actions = new ArrayList<>();

                // Builds one ActionInfo per frame command, in the order the reply lists them; an
                // empty list gives an empty actions list.
                int size = frameCommand2s.size();
                for (int i = 0; i < size; i++) {
                    actions.add(parsePushEvent2(frameCommand2s.get(i)));
                }

                historyFrameInfo.actions = actions;

                Log.e("999", "--------->rs_historyFrame size=" + actions.size() + " code=" + event.getCode() + " msg=" + event.getDesc() + " num=" + historyFrameInfo.snapNum);
                TransmitManager.getInstance().onGLHistoryFrame(historyFrameInfo);
            }

            // Failures are ignored, so a lost or failed request produces no HistoryFrameInfo.
            @Override
            public void onFail(TCPError error) {

            }

        });


        GamePackets.rq_historyFrame2 packet = GamePackets.rq_historyFrame2.newBuilder()
                .setPid(tag)
                .setStartActionNo(start_action_no)
                .setSnapshotNeeded(isNeedSnapshot)
                .build();

        RelayConnector.getInstance().sendMsg(packet, tag);

    }


    /**
     * 同步时间
     */
    public static void syncTime() {
        // The client clock in milliseconds goes out by UDP with no tag attached, so any reply is
        // not matched here.
        GamePackets.rq_syncTime packet = GamePackets.rq_syncTime.newBuilder()
                .setPlayerUid(GameStatus.gameInfo.player_uid)
                .setPlayerSid(GameStatus.gameInfo.player_sid)
                .setClientTime(System.currentTimeMillis())
                .build();

        RelayConnector.getInstance().sendUdpData(packet);
    }


}
