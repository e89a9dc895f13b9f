/*
 * Owns the MultiNetworkManager for a client and a bounded cache of received protocol tags. connect
 * starts network tracking only for the MultiUDP client type and stops it for any other; release
 * clears the cache and stops tracking.
 */
package com.talvavia.socket.core.multipath;

import android.content.Context;
import android.os.Build;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.multipath.entity.ProtocolParam;

import java.util.Vector;

public final class MultiSocketManager {
    private static final String TAG = "ReceiveMsgHandler";

    // 本地缓存协议tag的个数
    private static final int CACHE_COUNT = 100;

    /***
     * 多路网络管理
     */
    private volatile MultiNetworkManager mNetworkManager;
    /*
     * 消息协议 tag缓存
     */
    private final Vector<String> mReceiveTags = new Vector<>();

    private void releaseNetwork() {
        if (mNetworkManager != null) {
            mNetworkManager.stop();
        }
        mNetworkManager = null;
    }

    /**
     * 添加接收消息的协议Tag到缓存里
     */
    public synchronized void addTag(ProtocolParam param) {
        // Evicts the oldest tag once size exceeds CACHE_COUNT, so the cache settles at 101
        // entries: at 101 one is removed, then one added.
        if (mReceiveTags.size() > CACHE_COUNT) {
            mReceiveTags.remove(0);
        }
        mReceiveTags.add(param.getTag());
    }

    public synchronized void connect(ClientOptions clientOptions) {
        if (clientOptions.getClientType() == ClientOptions.ClientType.MultiUDP) {
            // The manager is created on the first MultiUDP connect and reused; start runs on every
            // such connect.
            if (mNetworkManager == null) {
                mNetworkManager = new MultiNetworkManager(clientOptions.getContext());
            }
            mNetworkManager.start();
        } else {
            releaseNetwork();
        }
    }

    public synchronized void release() {
        mReceiveTags.clear();
        releaseNetwork();
    }


    /**
     * 当前设备系统是否支持多路径传输
     */
    public static boolean isSupportMultiPath(Context context) {
        // Needs API 22 or higher; the context is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public MultiNetworkManager getNetworkManager() {
        // Not synchronized; callers may get null before connect or after release.
        return mNetworkManager;
    }

    public synchronized boolean hasProtocol(ProtocolParam param) {
        return mReceiveTags.contains(param.getTag());
    }
}
