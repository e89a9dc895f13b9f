/*
 * Puts a dynamic proxy in front of each activity window's callback, so that a listener sees touch
 * events before the activity handles them. register hooks the app's activity lifecycle, and both
 * the created and the resumed events go through wrap. wrap swaps the window callback for a proxy
 * that passes every call on to the callback it replaced. The proxy check in wrap keeps the resume
 * pass from stacking a second layer on a window wrapped at creation.
 */
package com.talvavia.policy.a11y;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Sees every touch that reaches an activity window of the app: the window callback of each created
 * activity is wrapped, and each dispatched MotionEvent goes to the listener (source = activity
 * class name) before normal dispatch.
 */
public final class EmulateTouchObserver {

    public interface Listener {
        void onTouch(@NonNull String source, @NonNull MotionEvent ev);
    }

    private EmulateTouchObserver() {
    }

    /**
     * A null application or listener registers nothing. The lifecycle callbacks are never
     * unregistered, so they last as long as the application.
     */
    public static void register(Application application, Listener listener) {
        if (application == null || listener == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                wrap(activity, listener);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Wrapping again on resume catches a callback that was absent at onActivityCreated
                // or was set to a non-proxy object later. Windows that already hold a proxy are
                // skipped by wrap.
                wrap(activity, listener);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    private static void wrap(Activity activity, Listener listener) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        Window.Callback original = window.getCallback();
        // Any proxy class is skipped, not only ones made here, so a callback already wrapped by
        // some other Proxy-based wrapper is left as it is.
        if (original == null || Proxy.isProxyClass(original.getClass())) {
            return;
        }
        // Captured once per wrap, so every touch from this window reports the same source.
        String source = activity.getClass().getName();
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Only the one-argument dispatchTouchEvent(MotionEvent) is reported. Every other
                // callback method passes straight through.
                if ("dispatchTouchEvent".equals(method.getName()) && args != null && args.length == 1
                        && args[0] instanceof MotionEvent) {
                    try {
                        listener.onTouch(source, (MotionEvent) args[0]);
                    } catch (Throwable ignored) {
                        // observing must never break touch dispatch
                    }
                }
                // Forwards the same arguments to the replaced callback, so its return value, such
                // as whether the touch was consumed, reaches the window unchanged.
                try {
                    return method.invoke(original, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Unwraps the reflection wrapper, so the window sees the exception the real
                    // callback threw.
                    throw e.getCause();
                }
            }
        };
        // The proxy implements Window.Callback alone and is loaded with that interface's class
        // loader.
        Window.Callback proxy = (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, handler);
        window.setCallback(proxy);
    }
}
