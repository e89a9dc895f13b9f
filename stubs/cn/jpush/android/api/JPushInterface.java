/* Stand-in for the JPush (JiGuang) push SDK, which is not available: the push service registers this device and answers alias settings; only the members the app calls. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

/**
 * The push service as it answers this device: init registers it (one registration id a process), which then
 * getRegistrationID answers and the app's receiver (the JPushMessageReceiver its manifest names) gets in onRegister;
 * setAlias is answered done through the receiver's onAliasOperatorResult. Receiver calls come on the main thread.
 */
public class JPushInterface {
    private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
    private static volatile boolean sDebug;
    private static volatile boolean registered;

    public static void setDebugMode(boolean debug) { sDebug = debug; }

    public static void init(Context context) {
        toReceiver(context, receiver -> {
            registered = true;
            receiver.onRegister(context, REGISTRATION_ID);
        });
    }

    public static String getRegistrationID(Context context) { return registered ? REGISTRATION_ID : ""; }

    public static void setAlias(Context context, int sequence, String alias) {
        toReceiver(context, receiver -> receiver.onAliasOperatorResult(context, new JPushMessage(sequence, 0, alias)));
    }

    private interface Call {
        void on(JPushMessageReceiver receiver);
    }

    /** Calls the app's push receiver on the main thread, as the push service's broadcast reaches it. */
    private static void toReceiver(Context context, Call call) {
        try {
            for (ActivityInfo r : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
                Class<?> c = Class.forName(r.name);
                if (JPushMessageReceiver.class.isAssignableFrom(c)) {
                    JPushMessageReceiver receiver = (JPushMessageReceiver) c.getDeclaredConstructor().newInstance();
                    new Handler(Looper.getMainLooper()).post(() -> call.on(receiver));
                    return;
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
