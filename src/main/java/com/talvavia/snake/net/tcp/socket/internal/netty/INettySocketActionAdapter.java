/*
 * Turns each incoming socket frame into a dispatched packet. onSocketReadResponse hands the raw
 * bytes to an optional receive callback, unpacks them into a protobuf message, and routes the
 * message by its class name. Heartbeat responses feed the owning connector's pulse, and common
 * messages go to DataProcessorServer by cmd. Everything else is called by reflection on the packet
 * invoker. The connector field must be set through setSocketConnector before a heartbeat response
 * arrives, and each connector's constructor does this.
 */
package com.talvavia.snake.net.tcp.socket.internal.netty;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.assembly.module.net.IPacketInvoker;
import com.talvavia.snake.assembly.module.net.TcpReceiveCallback;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.internal.DataProcessorServer;
import com.talvavia.snake.net.tcp.socket.internal.IDataProcessor;
import com.talvavia.snake.net.tcp.socket.internal.ISocketConnector;
import com.talvavia.socket.core.internal.ISocketActionAdapter;
import com.talvavia.socket.core.internal.SocketAdapterNotifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class INettySocketActionAdapter implements ISocketActionAdapter {
    private IPacketInvoker mPacketHandler;
    protected ISocketConnector connector;
    protected String Tag = "Socket";

    /**
     * Class names whose packets are routed by cmd to DataProcessorServer instead of to the packet
     * invoker.
     */
    private static List<String> mNewProcessor = new ArrayList<>();

    static {
        mNewProcessor.add("rs_commonMsg");
        mNewProcessor.add("pu_commonMsg");
    }

    public INettySocketActionAdapter() {
        // The invoker is looked up once here, so it stays fixed for the lifetime of this adapter.
        mPacketHandler = AssemblyServer.get(INetAssembly.class).packetInvoker();
    }

    private void invokePacketHandlerMethod(GeneratedMessageV3 pData) {
        String method = pData.getClass().getSimpleName();
        try {
            // getSimpleName of a nested class is normally just the inner name. If the name still
            // carries the outer prefix, everything up to and including it is cut, so
            // GamePackets$rs_login becomes rs_login.
            if (method.contains("GamePackets$")) {
                method = method.substring(method.lastIndexOf("GamePackets$") + "GamePackets$".length());
            }
            LogUtils.d(Tag, "PacketHandler." + method + "被调用\ndetail = " + pData.toString());
            if (method.equals("rs_heartbeat")) {
                connector.pulseFeed();
                LogUtils.i(Tag, "onPulseFeed");
            } else if (mNewProcessor.contains(method)) {
                // Only the two names in mNewProcessor reach here, so the rs_ prefix picks
                // rs_commonMsg and anything else is pu_commonMsg. A cmd with no registered
                // processor is dropped silently.
                if (method.startsWith("rs_")) {
                    GamePackets.rs_commonMsg rq = (GamePackets.rs_commonMsg) pData;
                    IDataProcessor processor = DataProcessorServer.get(rq.getCmd());
                    if (processor != null) {
                        processor.onRspResult(rq);
                    }
                } else {
                    GamePackets.pu_commonMsg rq = (GamePackets.pu_commonMsg) pData;
                    IDataProcessor processor = DataProcessorServer.get(rq.getCmd());
                    if (processor != null) {
                        processor.onPush(rq);
                    }
                }
            } else {
                try {
                    // getMethod needs a public method named like the packet class whose parameter
                    // type is exactly GeneratedMessageV3. An exception thrown inside that method
                    // arrives wrapped and is logged by the outer catch.
                    Method md = mPacketHandler.getClass().getMethod(method, GeneratedMessageV3.class);
                    md.invoke(mPacketHandler, pData);
                } catch (NoSuchMethodException e) {
                    if (method.startsWith("rs_")) {
                    } else {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(Tag, "PacketHandler." + method + "出现异常：" + e.getMessage());
        }
    }

    @Override
    public void onSocketConnectionFailed(Throwable t) {
        SocketAdapterNotifier.notifyConnectionFailed(this, t);
    }

    @Override
    public void onSocketConnectionSuccess() {
        SocketAdapterNotifier.notifyConnectionSuccess(this);
    }

    @Override
    public void onSocketReadResponse(byte[] response) {
        // The raw bytes go to the callback before unpacking, so it sees frames even when
        // unpackGame returns null and dispatch is skipped.
        if (receiveCallback != null) {
            receiveCallback.onReceived(response);
        }
        GeneratedMessageV3 pData = ProtoPacker.unpackGame(response);
        if (pData != null) {
            invokePacketHandlerMethod(pData);
        }
    }

    private TcpReceiveCallback receiveCallback;

    public void registerReceiveCallback(TcpReceiveCallback callback) {
        receiveCallback = callback;
    }

    public void setSocketConnector(ISocketConnector connector) {
        this.connector = connector;
    }

    public void setTag(String tag) {
        Tag = tag;
    }
}
