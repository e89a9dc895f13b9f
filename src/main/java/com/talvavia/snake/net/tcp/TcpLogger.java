/*
 * Static helpers that log the header fields and body of TCP requests, responses, generic messages
 * and pushes under the tag "TcpLogger". Every method returns at once when Enable is false, and
 * those taking a message ignore null.
 */
package com.talvavia.snake.net.tcp;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.packet.GamePackets;

/**
 * tcp 打印类
 */

public final class TcpLogger {
    /**
     * Public and mutable; it is checked at the start of every method, so turning it off silences
     * all TCP logging.
     */
    public static boolean Enable=true;

    /**
     * Logs cmd, op_type, code and msg of a response without its pid or body.
     */
    public static void logComMsg(GamePackets.rs_commonMsg msg){
        if(!Enable) return;

        if(msg == null) return;
        int cmd = msg.getCmd();
        int op_type = msg.getOpType();
        int code = msg.getCode();
        String from = msg.getMsg();
        LogUtils.i("TcpLogger", "com = "+"cmd:"+cmd +",op_type:"+op_type+"code:"+code+"msg:"+from);

    }


    /**
     * Includes the pid, so a response can be matched to the request line logged by logReq; a null
     * body prints as empty.
     */
    public static void logRsp(GamePackets.rs_commonMsg msg, GeneratedMessageV3 body){
        if(!Enable) return;
        if(msg == null) return;

        int cmd = msg.getCmd();
        int op_type = msg.getOpType();
        int pid= msg.getPid();
        int code = msg.getCode();
        String err_msg = msg.getMsg();
        String lb=body == null ? "":body.toString();
        LogUtils.i("TcpLogger", "rsp = "+"cmd:"+cmd +",op_type:"+op_type+",pid:"+pid+",code:"+code+",msg:"+err_msg+",body:"+lb);

    }

    public static void logPuMsg(GamePackets.pu_commonMsg msg, GeneratedMessageV3 body){
        if(!Enable) return;

        if(msg == null) return;
        int cmd = msg.getCmd();
        int op_type = msg.getOpType();

        LogUtils.i("TcpLogger", "pu = "+"cmd:"+cmd +",op_type:"+op_type+",body:"+(body == null ? "":body.toString()));

    }

    /**
     * Overload for push bodies that are already strings; null prints as empty.
     */
    public static void logPuMsg(GamePackets.pu_commonMsg msg, String sBody){
        if(!Enable) return;

        if(msg == null) return;
        int cmd = msg.getCmd();
        int op_type = msg.getOpType();

        LogUtils.i("TcpLogger", "pu = "+"cmd:"+cmd +",op_type:"+op_type+",body:"+(sBody == null ? "":sBody));

    }

    /**
     * The line is whatever SenderBuilder.toString produces.
     */
    public static void logReq(SenderBuilder senderBuilder){
        if(!Enable) return;

        LogUtils.i("TcpLogger", senderBuilder.toString());
    }
}
