/*
 * Builds one TCP request from a command, operation type, uid, rid, optional route and optional
 * protobuf body, then sends it over either the relay or the match connection. Each send registers
 * the callback with PidHandler to get a pid, packs the fields and that pid into an rq_commonMsg,
 * passes it to the connector and logs the request. The Single variants adapt that callback form,
 * turning a TCPError into a NetException. Relay messages carry neither route nor uid.
 */
package com.talvavia.snake.net.tcp;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.net.exception.NetException;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.net.tcp.socket.RelayConnector;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

/**
 * TCP通用的 Sender
 */
public class SenderBuilder {
    private int cmd;
    private int op_type;
    private String uid;
    private int rid;
    /**
     * Defaults to empty so sendMatch works without a setRoute call.
     */
    private String route = "";
    private GeneratedMessageV3 body;

    private SenderBuilder(int cmd, int op_type, String uid, int rid) {
        this.cmd = cmd;
        this.op_type = op_type;
        this.uid = uid;
        this.rid = rid;
    }


    /**
     * Instances come only from this factory; the setters then chain on the returned builder.
     */
    public static SenderBuilder create(int cmd, int op_type, String uid, int rid) {
        return new SenderBuilder(cmd, op_type, uid, rid);
    }

    /**
     * The body may stay null, in which case the message carries no body bytes. It is serialized at
     * each send, not here.
     */
    public SenderBuilder setBody(GeneratedMessageV3 body) {
        this.body = body;
        return this;
    }

    /**
     * Replaces the rid given to create for all later sends.
     */
    public SenderBuilder setRid(int rid) {
        this.rid = rid;
        return this;
    }

    public SenderBuilder setRoute(String route) {
        this.route = route;
        return this;
    }

    /**
     * Deferred: nothing is sent until subscription, and each subscription sends a new request with
     * a fresh pid.
     */
    public <T> Single<T> sendRelay(Class<T> clz) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<T> emitter) throws Throwable {
                SenderBuilder.this.sendRelay(new PidHandler.Callback<T>() {
                    @Override
                    public void onFail(TCPError error) {
                        // The TCPError's error code and desc become the NetException passed
                        // downstream.
                        emitter.onError(new NetException(error.error, error.desc));
                    }

                    @Override
                    public void onSuccess(T data) {
                        emitter.onSuccess(data);
                    }
                });
            }
        });
    }

    /**
     * The pid comes from registering the callback, and the same pid is stamped on the message and
     * passed to the connector, tying the reply to this callback.
     */
    public <T> void sendRelay(PidHandler.Callback<T> callback) {
        int pid = PidHandler.getInstance().addCallback(callback);

        GamePackets.rq_commonMsg.Builder builder = GamePackets.rq_commonMsg.newBuilder()
                .setCmd(cmd)
                .setOpType(op_type)
                .setRid(rid);
        // protobuf setters reject null, so the body is only set when present
        if (body != null) {
            builder.setBody(body.toByteString());
        }
        GamePackets.rq_commonMsg msg = builder
                .setPid(pid)
                .build();

        RelayConnector.getInstance().sendMsg(msg, pid);
        // Logged after handing off, using toString, which omits the route.
        TcpLogger.logReq(this);
    }


    public <T> Single<T> sendMatch(Class<T> clz) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<T> emitter) throws Throwable {
                SenderBuilder.this.sendMatch(new PidHandler.Callback<T>() {
                    @Override
                    public void onFail(TCPError error) {
                        emitter.onError(new NetException(error.error, error.desc));
                    }

                    @Override
                    public void onSuccess(T data) {
                        emitter.onSuccess(data);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the relay send, but the message also carries route and uid and goes through
     * MatchConnector.
     */
    public <T> void sendMatch(PidHandler.Callback<T> callback) {
        int pid = PidHandler.getInstance().addCallback(callback);

        GamePackets.rq_commonMsg.Builder builder = GamePackets.rq_commonMsg.newBuilder()
                .setCmd(cmd)
                .setOpType(op_type)
                .setRoute(route)
                .setUid(uid)
                .setRid(rid);
        // protobuf setters reject null, so the body is only set when present
        if (body != null) {
            builder.setBody(body.toByteString());
        }
        GamePackets.rq_commonMsg msg = builder
                .setPid(pid)
                .build();

        MatchConnector.getInstance().sendMsg(msg, pid);
        TcpLogger.logReq(this);
    }

    /**
     * Prints cmd, op_type, uid, rid and body, but not route or pid.
     */
    @Override
    public String toString() {
        return "SenderBuilder{" +
                "cmd=" + cmd +
                ", op_type=" + op_type +
                ", uid='" + uid + '\'' +
                ", rid=" + rid +
                ", body=" + (body == null ? null : body.toString()) +
                '}';
    }
}
