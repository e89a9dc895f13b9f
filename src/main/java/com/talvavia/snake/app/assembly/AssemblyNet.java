/*
 * Implements the network assembly contract by passing each call on to the app's HTTP, TCP and
 * game-state helpers. HTTP service creation, the cache interceptor and common headers and params
 * go to OKHttpFactory, ApiCacheHelper and GeneralParamUtils. When the match connects, it pings,
 * binds the match, tells Unity and refreshes several managers. When the relay connects, it binds
 * the relay. The relay host and port getters all read the shared GameStatus.gameInfo, so each one
 * returns the game info that is current at the moment of the call.
 */
package com.talvavia.snake.app.assembly;

import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.assembly.module.net.IPacketInvoker;
import com.talvavia.snake.assembly.module.net.TcpReceiveCallback;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.game.ChestDataManager;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.model.manager.social.barrageGift.BarrageGiftManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.UserStateManager;
import com.talvavia.snake.net.http.cache.ApiCacheHelper;
import com.talvavia.snake.net.internal.GeneralParamUtils;
import com.talvavia.snake.net.oknet.OKHttpFactory;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.PingUtil;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.net.tcp.base.PacketHandler;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.HashMap;

import okhttp3.Interceptor;

public final class AssemblyNet implements INetAssembly {

    @Override
    public <T extends HttpApi> T getApi(Class<T> service) {
        return OKHttpFactory.get(service);
    }

    @Override
    public <T extends HttpApi> T getApi(String url, Class<T> service) {
        return OKHttpFactory.get(url, service);
    }

    @Override
    public Interceptor getApiCacheInterceptor() {
        return ApiCacheHelper.getApiCacheInterceptor();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return GeneralParamUtils.getHeaders();
    }

    @Override
    public HashMap<String, String> addGetGeneralParam(HashMap<String, String> params) {
        return GeneralParamUtils.addGetGeneralParam(params);
    }

    @Override
    public HashMap<String, String> addPostGeneralParam(String api, HashMap<String, String> params) {
        return GeneralParamUtils.addPostGeneralParam(api, params);
    }

    @Override
    public void reloadApiCaches() {
        ApiCacheHelper.reloadApiCaches();
    }

    /**
     * A new PacketHandler is created on every call, so each caller gets its own invoker from this
     * method.
     */
    @Override
    public IPacketInvoker packetInvoker() {
        return new PacketHandler();
    }

    @Override
    public void onMatchConnected() {
        // The ping starts before the match bind request is sent.
        PingUtil.ping();

        /****** 绑定 match *****/
        MatchApi.bindMatch(new PidHandler.Callback<GamePackets.rs_bindMatch>() {
            @Override
            public void onSuccess(GamePackets.rs_bindMatch rs_bindMatch) {
                // 连接成功更新宝箱计时信息
                ChestDataManager.getInstance().reqEndlessChestInfo();
            }

            @Override
            public void onFail(TCPError error) {
                // A failed bind shows the error description as a toast, except while LoginHelper
                // reports a ban state, when the failure is silent.
                if (!LoginHelper.isBanState()) {
                    ToastUtil.show(error.desc);
                }
            }
        });
        // Unity hears of the connection right after the bind request goes out, without waiting for
        // the bind callback, so the bind may not have finished yet when Unity is told.
        new UnityIPCMsg("OnMatchConnected").sendReqData("");
        // The barrage list, busy state and SocialNewNumManager counts are fetched again on every
        // match connect, so a reconnect also brings them back in sync.
        BarrageGiftManager.getInstance().getBarrageList();
        /****** 刷新当前用户状态 *****/
        UserStateManager.refreshBusyState(null);
        SocialNewNumManager.getInstance().getNewNum(null);
    }

    @Override
    public void onMatchDisconnected() {
        // A match disconnect only refreshes the beta state, and it reads that state from cache.
        OnlineBetaManager.getInstance().refreshBetaStateWithCache();
    }

    /**
     * The relay bind is sent with a null callback, so its result is never seen here.
     */
    @Override
    public void onRelayConnected() {
        /****** 绑定 relay *****/
        RelayApi.bindRelay(null);
    }

    @Override
    public void onRelayDisconnected() {
    }

    /**
     * The host and every port below come from the current GameStatus.gameInfo, so they change
     * whenever that shared object changes.
     */
    @Override
    public String relayIp() {
        return GameStatus.gameInfo.relay_host;
    }

    @Override
    public int relayUdpPort() {
        return GameStatus.gameInfo.relay_udp_port;
    }

    @Override
    public int relayTcpPort() {
        return GameStatus.gameInfo.relay_tcp_port;
    }

    @Override
    public int relayMultiPort() {
        return GameStatus.gameInfo.relay_multi_port;
    }

    /**
     * UserConfig decides whether the multi port is used; the game info does not.
     */
    @Override
    public boolean useMulti() {
        return UserConfig.useMulti();
    }

    @Override
    public boolean isGaming() {
        return GameStatus.isGaming();
    }

    @Override
    public void tracePing(String host) {
        PingUtil.startPingTrace(host);
    }

    /**
     * Received TCP data is handed straight to UnityBindPublisher.onReceiveUnityTcp through a
     * method reference.
     */
    @Override
    public TcpReceiveCallback tcpReceiveCallback() {
        return UnityBindPublisher::onReceiveUnityTcp;
    }

}
