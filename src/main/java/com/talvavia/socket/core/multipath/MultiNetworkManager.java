/*
 * Tracks one usable WiFi Network and one non-IMS cellular Network for callers that bind sockets to
 * a chosen path. start registers a data-connection listener and a connectivity broadcast receiver,
 * reads the current networks, then files two NetworkRequests whose callbacks fill mWifiNet and
 * mMobileNet as the system grants them. The receiver and the phone listener clear a slot when its
 * network is gone and notify listeners; the mobile request is filed again if a mobile network had
 * been held. stop clears the slots and undoes each registration, while checkConnect and
 * needIgnoreNetwork turn repeated failed checks into a give-up signal.
 */
package com.talvavia.socket.core.multipath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talvavia.socket.core.utils.SLogUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多网络请求，保证WiFi和移动网都可用
 */
public final class MultiNetworkManager {
    /**
     * Keeps a WiFi network and a mobile network available together so sockets can be bound to
     * either one. State is shared between system callbacks and callers; only the listener list is
     * locked.
     */
    private static final String TAG = "MultiNetworkManager";

    /**
     * Listeners are called on the thread that delivered the network event, from a copy of the
     * list, so a listener may add or remove listeners while it is being called.
     */
    public interface OnMultiNetworkListener {
        /**
         * Sent once per detected loss, so one broadcast that finds both mobile and WiFi missing
         * sends it twice.
         */
        void onMultiNetworkUnAvailable();

        /**
         * Sent only when a request callback stores a Network that differs from the one already
         * held in that slot.
         */
        void onMultiNetworkAvailable();
    }

    /**
     * Counts consecutive checkConnect calls that found no usable state and resets to zero on the
     * first good one; it is static, so every instance shares one count.
     */
    private static final AtomicInteger sInactiveCount = new AtomicInteger(0);

    /**
     * Static and guarded by its own lock, so listeners are shared by every instance.
     * addMultiNetworkListener keeps out duplicates.
     */
    private static final ArrayList<OnMultiNetworkListener> mNetworkListeners = new ArrayList<>();

    private final Context mContext;
    private final ConnectivityManager mConnectManager;
    private final TelephonyManager mTelephonyManager;

    /**
     * Null until start finds a connected WiFi network or the WiFi request callback supplies one;
     * cleared by stop and by the receiver.
     */
    private Network mWifiNet;

    /**
     * Holds only a cellular network whose extra info is not "ims"; null when none is known.
     */
    private Network mMobileNet;

    /**
     * True while the receiver is registered, so repeated start calls register it once and stop
     * unregisters it only if it was registered.
     */
    private volatile boolean mIsInit = false;

    /**
     * Whether the last mobile requestNetwork call returned without throwing; it does not mean a
     * network was granted.
     */
    private volatile boolean mMobileRequestOk = false;

    private volatile boolean mWifiRequestOk = false;

    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";


    private final PhoneStateChangeListener mPhoneStateCallback = new PhoneStateChangeListener();
    private final MultiNetworkReceiver mReceiver = new MultiNetworkReceiver();

    /**
     * Two callback objects let each request be unregistered on its own; both run the same
     * onAvailable, which sorts by the granted network's type.
     */
    private final ConnectStateCallback mWifiStateCallback = new ConnectStateCallback();
    private final ConnectStateCallback mMobileStateCallback = new ConnectStateCallback();

    public MultiNetworkManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.mConnectManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns the first mobile network that is available, connected and whose extra info is not
     * "ims" (case ignored), or null if none matches or the scan throws.
     */
    private Network getImsNetwork() {
        try {
            for (Network network : mConnectManager.getAllNetworks()) {
                NetworkInfo info = mConnectManager.getNetworkInfo(network);
                if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 检测类型，该网络为ims链路，非app需要的网络
                    if (info.isAvailable() && info.isConnected()) {
                        if (!"ims".equalsIgnoreCase(info.getExtraInfo())) {
                            return network;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first available, connected WiFi network, or null if none matches or the scan
     * throws.
     */
    private Network getWifiNetwork() {
        try {
            for (Network network : mConnectManager.getAllNetworks()) {
                NetworkInfo info = mConnectManager.getNetworkInfo(network);
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (info.isAvailable() && info.isConnected()) {
                        return network;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The copy is taken under the lock and the callbacks run after it is released, so a listener
     * that changes the list only affects the live list.
     */
    private static ArrayList<OnMultiNetworkListener> snapshotListeners() {
        synchronized (mNetworkListeners) {
            return new ArrayList<>(mNetworkListeners);
        }
    }

    private void notifyMultiNetworkAvailable() {
        for (OnMultiNetworkListener listener : snapshotListeners()) {
            listener.onMultiNetworkAvailable();
        }
        // Runs after the listeners so the shared inactive count reflects the newly filled slot.
        checkConnect();
    }

    private void notifyMultiNetworkUnAvailable() {
        for (OnMultiNetworkListener listener : snapshotListeners()) {
            listener.onMultiNetworkUnAvailable();
        }
    }


    private class PhoneStateChangeListener extends PhoneStateListener {
        @Override
        public void onDataConnectionStateChanged(int state) {
            super.onDataConnectionStateChanged(state);
            // Only DATA_DISCONNECTED is handled; every other data state is ignored.
            if (state == TelephonyManager.DATA_DISCONNECTED) {
                // Captured before clearing so the mobile request is filed again only when a mobile
                // network was actually held.
                boolean active = mMobileNet != null;
                mMobileNet = null;
                SLogUtils.d(TAG, "PhoneStateChangeListener 移动网络不可用");
                notifyMultiNetworkUnAvailable();
                if (active) {
                    requestNetwork(ConnectivityManager.TYPE_MOBILE);
                }
            }
        }
    }

    private class MultiNetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each connectivity broadcast re-checks both transports; the receiver only clears
            // slots, and filling them is left to the request callbacks.
            if (action.equals(ACTION_CONNECTIVITY_CHANGE)) {
                // getImsNetwork skips IMS links, so null here means no usable cellular network is
                // connected.
                boolean mobileAvailable = getImsNetwork() != null;
                if (!mobileAvailable) {
                    SLogUtils.d(TAG, "移动网络不可用");
                    boolean active = mMobileNet != null;
                    mMobileNet = null;
                    notifyMultiNetworkUnAvailable();
                    if (active) {
                        requestNetwork(ConnectivityManager.TYPE_MOBILE);
                    }
                }

                // Unlike the mobile branch, a lost WiFi network clears the slot and notifies but
                // files no new WiFi request.
                boolean wifiAvailable = getWifiNetwork() != null;
                if (!wifiAvailable) {
                    SLogUtils.d(TAG, "WIFI网络不可用");
                    mWifiNet = null;
                    notifyMultiNetworkUnAvailable();
                }
            }
        }
    }

    private class ConnectStateCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            try {
                // Each flag ends up as the result of comparing old and new Network, so true means
                // unchanged. Example: holding mobile net A, a callback for net B sets
                // mobileChanged to false and listeners are told; a repeat for A leaves it true and
                // nothing is sent.
                boolean wifiChanged = true;
                boolean mobileChanged = true;
                NetworkInfo info = mConnectManager.getNetworkInfo(network);
                // If getNetworkInfo gives null, the exception lands in the catch below and the
                // event is dropped.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE
                        && !"ims".equalsIgnoreCase(info.getExtraInfo())) {
                    Network old = mMobileNet;
                    mMobileNet = network;
                    mobileChanged = Objects.equals(old, mMobileNet);
                    SLogUtils.d(TAG, "NetworkCallback 移动网络可用");
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    Network old = mWifiNet;
                    mWifiNet = network;
                    wifiChanged = Objects.equals(old, mWifiNet);
                    SLogUtils.d(TAG, "NetworkCallback WIFI网络可用");
                } else {
                    // Any other type, including an IMS mobile network, is ignored without
                    // notifying.
                    return;
                }
                if (!mobileChanged || !wifiChanged) {
                    notifyMultiNetworkAvailable();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an INTERNET request for cellular or WiFi and registers the matching callback; any
     * other type files nothing yet still returns true. Returns false only when building or
     * registering throws.
     */
    private boolean requestNetwork(int transportType) {
        try {
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            if (transportType == ConnectivityManager.TYPE_MOBILE) {
                request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                mConnectManager.requestNetwork(request.build(), mMobileStateCallback);
            } else if (transportType == ConnectivityManager.TYPE_WIFI) {
                request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                mConnectManager.requestNetwork(request.build(), mWifiStateCallback);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    public void addMultiNetworkListener(OnMultiNetworkListener listener) {
        synchronized (mNetworkListeners) {
            // Duplicates are found by equals, so adding the same listener twice still gives one
            // call per event.
            if (!mNetworkListeners.contains(listener)) {
                mNetworkListeners.add(listener);
            }
        }
    }

    public void removeMultiNetworkListener(OnMultiNetworkListener listener) {
        synchronized (mNetworkListeners) {
            mNetworkListeners.remove(listener);
        }
    }

    /**
     * Example: three failing checks bring the count to 3, and one passing check sets it back to 0.
     */
    public void checkConnect() {
        if (!isMultiStateOk()) {
            sInactiveCount.incrementAndGet();
        } else {
            sInactiveCount.set(0);
        }
        SLogUtils.d(TAG, "checkConnect %d", sInactiveCount.get());
    }

    /**
     * Takes a ConnectivityManager type constant and returns that slot without locking; any other
     * type gives null.
     */
    public Network getNetWork(int transportType) {
        if (transportType == ConnectivityManager.TYPE_MOBILE) {
            return mMobileNet;
        } else if (transportType == ConnectivityManager.TYPE_WIFI) {
            return mWifiNet;
        }
        return null;
    }

    public void start() {

        // The phone listener is registered on every start call, while the receiver is registered
        // only once until stop.
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateCallback, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }

        if (!mIsInit) {
            mIsInit = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CONNECTIVITY_CHANGE);
            mContext.registerReceiver(mReceiver, filter);
        }

        // Fills the slots at once from the current networks; request callbacks may replace them
        // later.
        mWifiNet = getWifiNetwork();

        mMobileNet = getImsNetwork();

        SLogUtils.d(TAG, "start mobile is null = %b wifi is null = %b", mMobileNet == null, mWifiNet == null);

        mMobileRequestOk = requestNetwork(ConnectivityManager.TYPE_MOBILE);

        mWifiRequestOk = requestNetwork(ConnectivityManager.TYPE_WIFI);

        SLogUtils.d(TAG, "start mobile = %b wifi = %b", mMobileRequestOk, mWifiRequestOk);
    }

    public void stop() {

        mWifiNet = null;
        mMobileNet = null;

        mMobileRequestOk = false;

        mWifiRequestOk = false;

        if (mIsInit) {
            mIsInit = false;
            mContext.unregisterReceiver(mReceiver);
        }

        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateCallback, PhoneStateListener.LISTEN_NONE);
        }

        if (mConnectManager != null) {
            // Each unregister has its own try, so a failure on the mobile callback still lets the
            // WiFi callback be removed.
            try {
                mConnectManager.unregisterNetworkCallback(mMobileStateCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                mConnectManager.unregisterNetworkCallback(mWifiStateCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        SLogUtils.d(TAG, "stop mobile = %b wifi = %b", mMobileRequestOk, mWifiRequestOk);
    }


    private boolean isConnect() {
        return mMobileNet != null
                && mWifiNet != null;
    }

    private boolean isRequestStateOk() {
        // Requires start to have registered the receiver and at least one request to have been
        // filed without error.
        return mIsInit && (mWifiRequestOk || mMobileRequestOk);
    }

    /**
     * True when requests are in place and at least one slot is filled; checkConnect feeds this
     * into the inactive count.
     */
    public boolean isMultiStateOk() {
        return isRequestStateOk() && (mMobileNet != null
                || mWifiNet != null);
    }

    public boolean needIgnoreNetwork() {
        // Becomes true after six consecutive failing checks; a count of 5 still returns false.
        return sInactiveCount.get() > 5;
    }
}
