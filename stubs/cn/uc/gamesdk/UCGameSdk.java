/* Stand-in for the UC/Ali game SDK (cn.uc.gamesdk / cn.gundam.sdk), which is not available: only the members the app calls. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in SDK: no UC account service. Results arrive as events (on the main thread) to the
 * registered receivers' @Subscribe methods, with the SDK's event numbers:
 * 1 init ok, 4 login ok (a new session id naming this device's UC user: the user, a dot and a nonce), 8 pay screen left without an order (payment
 * answers unpaid), 13 logout ok, 15 exit.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdkStandIn";
    private static final UCGameSdk INSTANCE = new UCGameSdk();
    /** The UC user signed in on this device (one a process). */
    private static final String USER = "uc" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    private final CopyOnWriteArrayList<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean inited;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        inited = true;
        post(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(4, USER + "." + java.util.UUID.randomUUID());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(8, (Object) null);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "");
    }

    /** The role data of the last submitRoleData call. */
    public volatile SDKParams roleData;

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = params;
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("sdk not init");
        }
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void post(final int event, final Object... args) {
        mainHandler.post(() -> dispatch(event, args));
    }

    private void dispatch(int event, Object[] args) {
        for (SDKEventReceiver receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s == null || s.event() != event) {
                        continue;
                    }
                    try {
                        m.setAccessible(true);
                        Object[] callArgs = new Object[m.getParameterTypes().length];
                        for (int i = 0; i < callArgs.length && i < args.length; i++) {
                            callArgs[i] = args[i];
                        }
                        m.invoke(receiver, callArgs);
                    } catch (Exception e) {
                        Log.w(TAG, "event " + event + " handler failed", e);
                    }
                }
            }
        }
    }
}
