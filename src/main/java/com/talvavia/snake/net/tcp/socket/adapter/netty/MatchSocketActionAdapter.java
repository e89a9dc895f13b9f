/*
 * Handles connection callbacks for the match socket. After a failure it can restart on the primary
 * or backup ip, tells the net assembly the match connection dropped, and starts a rate-limited
 * trace. On success it resets the failure count and reports the connection.
 */
package com.talvavia.snake.net.tcp.socket.adapter.netty;

import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.socket.NetReporter;
import com.talvavia.snake.net.tcp.socket.internal.netty.INettySocketActionAdapter;
import com.talvavia.snake.utils.NetUtils;

public class MatchSocketActionAdapter extends INettySocketActionAdapter {

    private String mIp;
    private String mBackupIp;

    private int mFailCount = 0;

    public MatchSocketActionAdapter() {
        Tag = "MatchSocket";
    }

    @Override
    public void onSocketConnectionFailed(Throwable throwable) {
        super.onSocketConnectionFailed(throwable);

        // 切换 ip 重连
        if (!TextUtils.isEmpty(mBackupIp) && NetUtils.isConnected(UtilConfig.getApplication())) {
            mFailCount += 1;
            // Failures alternate in pairs: failure 1 uses the primary, 2–3 the backup, 4–5 the
            // primary, 6–7 the backup. A restart is issued only if the connector is not already on
            // the chosen ip.
            if (mFailCount % 4 >= 2) {
                if (!mBackupIp.equals(connector.getIp())) {
                    connector.restartConnect(mBackupIp, connector.getPort());
                }
            } else {
                if (!mIp.equals(connector.getIp())) {
                    connector.restartConnect(mIp, connector.getPort());
                }
            }
        }

        AssemblyServer.get(INetAssembly.class).onMatchDisconnected();

        // The host and port passed here are the connector's current ones, read after any restart
        // above. "null" stands in when there is no throwable.
        NetReporter.traceTcp(connector.getIp(), connector.getPort(), (throwable != null? throwable.getMessage() : "null"));
    }

    @Override
    public void onSocketConnectionSuccess() {
        super.onSocketConnectionSuccess();
        LogUtils.i(Tag, "connect success");

        mFailCount = 0;

        AssemblyServer.get(INetAssembly.class).onMatchConnected();
    }

    public void setupIp(String ip, String backupIp) {
        mIp = ip;
        mBackupIp = backupIp;
    }
}
