/*
 * Delivers an HTTP-proxy response to the pid's callback on the main thread: code 200 passes
 * getRsp(), and any other code passes a TCPError.
 */
package com.talvavia.snake.net.tcp.process;

import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;

public class ProxyForHttpProcessor extends ProcessorBase {

    public static void rs_httpProxy(GamePackets.rs_httpProxy ov) {
        int pid = ov.getPid();
        if (!existValidCallback(pid)) return;

        if (ov.getCode() == 200) {
            onSuccess(pid, ov.getRsp());
        } else {
            onFail(pid, new TCPError(ov.getCode(), ov.getDesc()));
        }
    }
}
