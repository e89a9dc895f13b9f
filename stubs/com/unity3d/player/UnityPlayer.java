/*
 * Stand-in for the Unity engine player (com.unity3d.player.UnityPlayer), which is not available:
 * no Unity runtime runs. The player is a plain FrameLayout that the host activities create, add
 * and show. The two directions of the app<->Unity bridge stay usable:
 *  - app -> Unity: UnitySendMessage(gameObject, method, message) records each message and hands it
 *    to the registered UnityMessageListener (e.g. a test acting as the Unity side);
 *  - Unity -> app: callStatic(className, methodName, args...) calls a static Java method the way
 *    Unity's AndroidJavaClass.CallStatic does (e.g. UnityNativeService.UnityCallNative(json)), so
 *    a command reaches the app's dispatchers as Unity sends it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The activity hosting the player. */
    public static Activity currentActivity;

    /** One message sent from the app to a Unity GameObject. */
    public static final class UnityMessage {
        public final String gameObject;
        public final String method;
        public final String message;

        UnityMessage(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    /** Receives what the app sends to Unity. */
    public interface UnityMessageListener {
        void onUnityMessage(String gameObject, String method, String message);
    }

    private static final List<UnityMessage> sSentMessages = Collections.synchronizedList(new ArrayList<>());
    private static volatile UnityMessageListener sListener;

    private Context mContext;
    private Activity mActivity;
    private Dialog mSoftInputDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPaused;
    private boolean mHasFocus;

    public UnityPlayer(Context context) {
        super(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            currentActivity = mActivity;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // ---------------- app -> Unity ----------------

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sSentMessages.add(new UnityMessage(gameObject, method, message));
        UnityMessageListener listener = sListener;
        if (listener != null) {
            listener.onUnityMessage(gameObject, method, message);
        }
    }

    public static void setUnityMessageListener(UnityMessageListener listener) {
        sListener = listener;
    }

    /** Messages sent so far, oldest first. */
    public static List<UnityMessage> getSentMessages() {
        synchronized (sSentMessages) {
            return new ArrayList<>(sSentMessages);
        }
    }

    public static void clearSentMessages() {
        sSentMessages.clear();
    }

    // ---------------- Unity -> app ----------------

    /**
     * Calls the public static method className.methodName with String arguments, as Unity does
     * through AndroidJavaClass.CallStatic, and returns its result.
     */
    public static Object callStatic(String className, String methodName, String... args) throws Exception {
        Class<?> cls = Class.forName(className);
        int n = args == null ? 0 : args.length;
        Class<?>[] types = new Class<?>[n];
        for (int i = 0; i < n; i++) {
            types[i] = String.class;
        }
        Method method = cls.getMethod(methodName, types);
        return method.invoke(null, (Object[]) (args == null ? new String[0] : args));
    }

    // ---------------- player lifecycle ----------------

    public View getView() {
        return this;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void windowFocusChanged(boolean hasFocus) {
        mHasFocus = hasFocus;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void lowMemory() {
    }

    public void newIntent(Intent intent) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void destroy() {
        mPaused = true;
        kill();
    }

    protected void kill() {
    }

    protected void postOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** Unity's text-input dialog; the stand-in has no text field to show. */
    protected void showSoftInput(String text, int type, boolean correction, boolean multiline, boolean secure,
                                 boolean alert, String placeholder, int characterLimit, boolean isInputFieldHidden,
                                 boolean isMultiline2) {
    }
}
