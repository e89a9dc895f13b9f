/*
 * Outbound handler that intercepts the connect of a path's NioDatagramChannel, reaches the
 * underlying java.nio DatagramChannel by calling its javaChannel method through reflection, and
 * hands that channel's DatagramSocket to the agent given at construction through bindSocket before
 * the connect continues. The reflection helpers search the class and its superclasses and make the
 * found method accessible so non-public methods can be called.
 */
package com.talvavia.socket.core.multipath.client;

import com.talvavia.socket.core.multipath.agent.UdpMultiSocketAgent;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;

public class MultiChannelOutboundHandler extends ChannelOutboundHandlerAdapter {
    private UdpMultiSocketAgent socketAgent;

    public MultiChannelOutboundHandler(UdpMultiSocketAgent socketAgent) {
        this.socketAgent = socketAgent;
    }

    /**
     * Tries public methods including inherited ones, then methods declared on this class with any
     * access, then recurses into the superclass; the exception thrown at the top class, which has
     * no superclass, is what the caller finally sees.
     */
    private static Method getMethod(Class<?> clazz, String methodName, Class[] args)
            throws NoSuchMethodException {
        Method method;
        try {
            method = clazz.getMethod(methodName, args);
        } catch (NoSuchMethodException publicException) {
            try {
                method = clazz.getDeclaredMethod(methodName, args);
            } catch (NoSuchMethodException declaredException) {
                if (clazz.getSuperclass() == null) {
                    throw declaredException;
                }

                method = getMethod(clazz.getSuperclass(), methodName, args);
            }
        }

        return method;
    }

    private static Object invoke(Object obj, Method method, Object... params) throws InvocationTargetException, IllegalAccessException {
        method.setAccessible(true);
        return method.invoke(obj, params);
    }

    private static Object invokeMethod(Object obj, String methodName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // A null parameter-type array means a method with no parameters.
        Method method = getMethod(obj.getClass(), methodName, (Class[]) null);
        return invoke(obj, method);
    }

    /**
     * Returns null when the reflective lookup or call fails; those exceptions are only printed.
     */
    public DatagramSocket channelSocket(NioDatagramChannel datagramChannel) {
        DatagramSocket socket = null;

        try {
            socket = ((DatagramChannel) invokeMethod(datagramChannel, "javaChannel")).socket();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return socket;
    }

    @Override
    public void connect(ChannelHandlerContext ctx, SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) throws Exception {
        // 绑定过程
        try {
            NioDatagramChannel datagramChannel = (NioDatagramChannel) ctx.channel();
            DatagramSocket socket = channelSocket(datagramChannel);
            if (socket != null) {
                socketAgent.bindSocket(socket);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Forwarding always happens after the bind attempt, so a failed lookup leaves the channel
        // connecting without a bound socket instead of failing the promise.
        super.connect(ctx, remoteAddress, localAddress, promise);
    }
}
