/*
 * Reports the result of setting the user's own state. When the pid has a live callback, 200
 * delivers a null success result and any other code delivers a TCPError with the description. Both
 * are posted to the main thread.
 */
package com.talvavia.snake.net.tcp.process;

import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;

public class UserStatusProcessor extends ProcessorBase {
    public static void rs_setSelfState(GamePackets.rs_setSelfState rs_setSelfState) {
        int pid = rs_setSelfState.getPid();
        if (!ProcessorBase.existValidCallback(pid)) return;

        if (rs_setSelfState.getCode() == 200) {
            ProcessorBase.onSuccess(pid, null);
        } else {
            ProcessorBase.onFail(pid, new TCPError(rs_setSelfState.getCode(), rs_setSelfState.getDesc()));
        }
    }
}
