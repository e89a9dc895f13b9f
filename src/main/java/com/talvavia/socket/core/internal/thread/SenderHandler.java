/*
 * Looper thread named Client-Sender that runs posted and delayed send work in order. start() must
 * be called before the first post, because the Handler is built lazily from getLooper(). release()
 * drops all pending work before quitting the looper.
 */
package com.talvavia.socket.core.internal.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class SenderHandler extends HandlerThread {

    private volatile Handler mHandler;

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    public void release() {
        clearMessages();
        quitSafely();
    }

    public SenderHandler() {
        super("Client-Sender", 10);
    }

    public void clearMessages() {
        getHandler().removeCallbacksAndMessages(null);
    }

    public void post(Runnable r) {
        getHandler().post(r);
    }

    public void postDelayed(Runnable r, long delay) {
        getHandler().postDelayed(r, delay);
    }
}
