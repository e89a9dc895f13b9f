/*
 * Declares the network module's contract. It covers relay server settings (IP, TCP, UDP and multi
 * ports, and whether multi is used), connect and disconnect hooks for the relay and match servers,
 * and typed HTTP API lookup. It also covers shared request headers and general parameters, an API
 * cache interceptor with a cache reload, ping tracing and a gaming-state query.
 */
package com.talvavia.snake.assembly.module.net;

import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.assembly.internal.IAssembly;

import java.util.HashMap;

import okhttp3.Interceptor;

public interface INetAssembly extends IAssembly {
    // 中转服通信包群发器
    public IPacketInvoker packetInvoker();

    // 中转服TCP接收句柄
    public TcpReceiveCallback tcpReceiveCallback();

    public boolean useMulti();

    public int relayTcpPort();

    public int relayUdpPort();

    public int relayMultiPort();

    public String relayIp();

    public void onRelayConnected();

    public void onRelayDisconnected();

    public void onMatchConnected();

    public void onMatchDisconnected();

    /**
     * 获取接口服务
     *
     * @param service 接口分组名
     * @param <T>     具体某个api的返回类型
     * @return 返回某个接口分组中包含的某个接口的返回结果
     */
    public <T extends HttpApi> T getApi(Class<T> service);

    /**
     * 获取接口服务
     * @return 返回某个接口分组中包含的某个接口的返回结果
     */
    public <T extends HttpApi> T getApi(String host, Class<T> service);

    /**
     * Returns an OkHttp Interceptor, the type OkHttp chains into a client's request pipeline.
     */
    public Interceptor getApiCacheInterceptor();

    public void reloadApiCaches();

    public HashMap<String, String> getHeaders();

    /**
     * Unlike the GET variant, this also takes the request method, and it returns a parameter map.
     */
    public HashMap<String, String> addPostGeneralParam(String method, HashMap<String, String> m);

    public HashMap<String, String> addGetGeneralParam(HashMap<String, String> m);

    public void tracePing(String formId);

    public boolean isGaming();
}
