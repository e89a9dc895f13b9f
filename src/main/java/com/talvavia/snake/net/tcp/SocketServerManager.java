/*
 * Lazily created singleton that asks the HTTP config API for the match-server address, applies the
 * returned heartbeat rates to the match and relay connectors, and restarts the match connection
 * through GameConnect. Failed lookups are retried endlessly, first with short and then longer
 * delays. The last host, port and backup host are kept for the getters and for reConnect.
 */
package com.talvavia.snake.net.tcp;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.net.http.api.ConfigApi;
import com.talvavia.snake.net.http.handler.GetMsAddressHandler;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 游戏连接的 管理类
 */

public class SocketServerManager {

    /**
     * Created on the first getInstance call.
     */
    private static SocketServerManager instance;
    /**
     * Host and port start from UrlContracts and are replaced whenever connectServer runs.
     */
    String mHost = UrlContracts.getMatchHost();
    //备用 host
    String mBackupHost;
    int mPort = UrlContracts.getMatchPort();
    /**
     * Static, so it is shared across calls; it is decremented on each failure and reset to 3 on
     * success.
     */
    static int retryCount = 3; // 重试次数
    private Disposable disposable;

    public static SocketServerManager getInstance() {
        if (instance == null) {
            instance = new SocketServerManager();
        }

        return instance;
    }

    /**
     * Cancels any pending retry, resets the stats counter and drops the current connection before
     * requesting a new address.
     */
    public void connect() {
        if (disposable != null) {
            disposable.dispose();
        }
        GameStaticesUtil.resetAddressCount = 0;
        GameConnect.disconnect();
        ConfigApi.getMsAddress(new GetMsAddressHandler.Callback() {
            @Override
            public void onFail(String error) {
                LogUtils.i("666", "onFail: " + error);
                // The delay is chosen before the decrement. Counts 3, 2 and 1 each wait 1000 ms;
                // from 0 on, the count goes negative and every retry waits 5000 ms.
                disposable = RxSchedulers.runUI(() -> {
                    retryCount--;
                    connect();
                }, retryCount > 0 ? 1000 : 5 * 1000, TimeUnit.MILLISECONDS);

            }

            @Override
            public void onSuccess(GetMsAddressHandler.AddressInfo addressInfo) {
                retryCount = 3;
                String ms_host = addressInfo.ms_host;
                String ms_host_bak = addressInfo.ms_host_bak;
                int ms_port = addressInfo.ms_port;

                // The rates are multiplied by 1000, so a rate of 5 becomes 5000.
                MatchConnector.getInstance().updatePulseFrequency(addressInfo.hb_rate * 1000);
                RelayConnector.getInstance().updatePulseFrequency(addressInfo.relay_hb_rate * 1000);

                LogUtils.i("666", "------>MatchServerManager ms_host = " + ms_host + "  ms_port = " + ms_port +
                        "  hb_rate = " + addressInfo.hb_rate);
                connectServer(ms_host, ms_port, ms_host_bak);
            }
        });
    }

    /**
     * Keeps whatever backup host was stored by the last three-argument call.
     */
    void connectServer(String host, int port) {
        mHost = host;
        mPort = port;

        GameConnect.resetMatchThread(host, port, mBackupHost);
    }

    /**
     * The parameters shadow the fields; the stored backup host is reused, and the stats module is
     * told about the reset afterwards.
     */
    public void reConnect(String mHost, int mPort) {
        connectServer(mHost, mPort);
        GameStaticesUtil.onMatchReset(mHost, mPort);
    }

    /**
     * Stores all three values before resetting the match thread, so getmHost and getmPort reflect
     * the new target.
     */
    void connectServer(String host, int port, String backupHost) {
        mHost = host;
        mPort = port;
        mBackupHost = backupHost;

        GameConnect.resetMatchThread(host, port, backupHost);
    }

    public void disConnect() {
        GameConnect.disconnect();
    }

    public String getmHost() {
        return mHost;
    }

    public int getmPort() {
        return mPort;
    }
}
