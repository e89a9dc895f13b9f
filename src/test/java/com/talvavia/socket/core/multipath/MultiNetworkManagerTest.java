package com.talvavia.socket.core.multipath;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The multi-path network scan on a device with mobile data. */
@RunWith(RobolectricTestRunner.class)
// Connectivity only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class MultiNetworkManagerTest {

    @Test
    public void aMobileNetworkWithoutExtraInfoIsFound() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network n : cm.getAllNetworks()) {
            shadowOf(cm).removeNetwork(n);
        }
        // a connected mobile network whose extra info (APN name) is not set
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(100), info);
        MultiNetworkManager manager = new MultiNetworkManager(RuntimeEnvironment.getApplication());
        manager.start();
        try {
            assertNotNull(manager.getNetWork(ConnectivityManager.TYPE_MOBILE));
        } finally {
            manager.stop();
        }
    }
}
