/*
 * Tunnels an HTTP request over the match TCP connection: the URL, headers and params go into an
 * rq_httpProxy packet, and the reply, a gzip-compressed body, is handed to a BaseHandler as if it
 * had come over HTTP. A pid from PidHandler ties the registered callback to the outgoing packet,
 * so the callback is registered before sending. Both outcomes also post a report event, and any
 * error while reporting is swallowed so it cannot reach the handler.
 */
package com.talvavia.snake.net.tcp.api;

import com.google.protobuf.ByteString;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.file.GZipUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.report.EventBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProxyForHttpApi {


    /**
     * 将Map转换为键值对列表，转换失败的项会被记录并跳过
     *
     * @param map
     * @return
     */
    private static Iterable<GamePackets.keyValPair> convertMapToParam(Map<String, String> map) {
        // Returns an empty list rather than null, so addAllHeaders and addAllParams below always
        // get something iterable. An entry whose pair can't be built, such as one with a null
        // value, which protobuf setters reject, is logged and dropped: {"a":"1","b":null} yields
        // one pair.
        List<GamePackets.keyValPair> iterable = new ArrayList<>();

        if (map == null) {
            return iterable;
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            try {
                GamePackets.keyValPair pair = GamePackets.keyValPair.newBuilder().setKey(key).setVal(map.get(key)).build();
                iterable.add(pair);
            } catch (Exception e) {
                CrashLog.logException(new Exception("http proxy tcp key:" + key + " value :" + map.get(key), e));
            }

        }

        return iterable;
    }

    /**
     * 封装发送TCP通知HttpProxy POST请求包数据
     */
    public static void postHttpRequest(final String url, Map<String, String> header, Map<String, String> param, final BaseHandler baseHandler) {

        // The pid is taken first so the same number can key the callback, be written into the
        // packet and be passed to sendMsg.
        int tag = PidHandler.getInstance().getPid();
        PidHandler.getInstance().addCallback(tag, new PidHandler.Callback<ByteString>() {
            @Override
            public void onFail(TCPError error) {
                // The failure code is 600 unless the error is TCP_SEND_FAILED (1050), which gives
                // 601; a null error or a decompression failure both stay at 600.
                int code = 600;
                if (error != null && error.error == TCPError.TCP_SEND_FAILED) {
                    code = 601;
                }
                if (baseHandler != null) {
                    StringBuilder sb = new StringBuilder();
                    // With a null error the handler still gets onFail, but with an empty message.
                    if (error != null) {
                        sb.append("code:" + error.error + ",desc:" + error.desc);
                        baseHandler.onFail(sb.toString(), null);
                        baseHandler.onFailWithType(code, 600);
                    } else {
                        baseHandler.onFail(sb.toString(), null);
                        baseHandler.onFailWithType(code, 600);
                    }
                }
                // 上报点
                try {
                    EventBuilder eventBuilder = new EventBuilder("tcp_failed_v2");
                    eventBuilder.addParam("code", String.valueOf(code));
                    eventBuilder.addParam("network_access", String.valueOf(NetWorkUtil.isNetworkConnected()));
                    // Only a Throwable cause contributes its message; any other obj value is left
                    // out of the report.
                    if (error != null && error.obj instanceof Throwable) {
                        eventBuilder.addParam("error", String.valueOf(((Throwable) error.obj).getMessage()));
                    }
                    BaseHandler handler = baseHandler;
                    if (handler != null) {
                        eventBuilder.addParam("url", String.valueOf(handler.url));
                        eventBuilder.addParam("start_time", String.valueOf(handler.getStartTime()));
                        // Elapsed time runs from the handler's own start time to now, in
                        // milliseconds.
                        eventBuilder.addParam("time", String.valueOf(System.currentTimeMillis() - handler.getStartTime()));
                    }
                    eventBuilder.execute(3);
                } catch (Throwable throwable) {
                    // ignore
                }
            }

            @Override
            public void onSuccess(ByteString byteString) {
                byte[] content = byteString.toByteArray();
                // Anything thrown here, whether by decompression or by the handler's onSuccess,
                // becomes a TCPError with the throwable as obj and error left at 0, and goes
                // through onFail; the return keeps the success event from also being reported.
                try {
                    byte[] uncompress = GZipUtil.decompress(content);
                    if (baseHandler != null) {
                        baseHandler.onSuccess(200, uncompress);
                    }
                    if (UtilConfig.DEBUG) {
                        LogUtils.e("nightq tcp proxy url " + url + " success ");
                    }
                } catch (Throwable e) {
                    TCPError tcpError = new TCPError();
                    tcpError.obj = e;
                    onFail(tcpError);
                    return;
                }
                // 上报点
                try {
                    EventBuilder eventBuilder = new EventBuilder("tcp_success_v2");
                    BaseHandler handler = baseHandler;
                    if (handler != null) {
                        eventBuilder.addParam("url", handler.url);
                        eventBuilder.addParam("start_time", String.valueOf(handler.getStartTime()));
                        eventBuilder.addParam("time", String.valueOf(System.currentTimeMillis() - handler.getStartTime()));
                    }
                    eventBuilder.execute(3);
                } catch (Throwable throwable) {
                    // ignore
                }
            }
        });

        GamePackets.rq_httpProxy httpProxy = GamePackets.rq_httpProxy.newBuilder()
                .setPid(tag)
                .setUri(url)
                .addAllHeaders(convertMapToParam(header))
                .addAllParams(convertMapToParam(param))
                .build();

        MatchConnector.getInstance().sendMsg(httpProxy, tag);
    }

    public static boolean isTCPThreadReady() {
        // Returns the match connector's connection state, so callers can check it before proxying
        // a request.
        return MatchConnector.getInstance().isConnect();
    }

}
