/*
 * Server side of the IPC link, meant to be subclassed with an onReqData that answers requests.
 * Binding returns a stub whose send forwards to onReqData. registerCall stores the client's
 * callback in a static field, and the static sendData methods use that field to push results back.
 * Only one callback is kept: a new registration replaces the old one, and unregisterCall clears it
 * only when the same binder is passed.
 */
package com.talvavia.skcocos.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talvavia.snake.ICocosCall;
import com.talvavia.snake.ICocosIPC;

public abstract class CocosService extends Service {
    public static void sendData(boolean success, String event, int value) {
        sendData(success, event, value, "Null");
    }

    private static volatile ICocosCall cocosCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cocosCall = null;
        Log.e("CocosService", "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("CocosService", "onUnbind");
        return super.onUnbind(intent);
    }

    public static void sendData(boolean success, String event, int value, String msg) {
        try {
            // With no registered client the push is dropped. Any failure, including a dead remote,
            // is caught and printed.
            if (cocosCall != null) {
                cocosCall.onInvoke(success, event, value, msg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static boolean isBind() {
        return cocosCall != null;
    }

    private ICocosIPC.Stub binder = new ICocosIPC.Stub() {
        @Override
        public void unregisterCall(ICocosCall call) throws RemoteException {
            synchronized (CocosService.class) {
                ICocosCall current = cocosCall;
                // Binders are compared by identity, so an unregister from an older client cannot
                // remove a newer client's callback.
                if (current != null && call != null && current.asBinder() == call.asBinder()) {
                    cocosCall = null;
                }
            }
            Log.e("CocosService", "unregisterCall");
        }

        @Override
        public void registerCall(ICocosCall call) throws RemoteException {
            synchronized (CocosService.class) {
                cocosCall = call;
            }
        }

        @Override
        public String send(String reqTag, String reqValue) throws RemoteException {
            return onReqData(reqTag, reqValue);
        }
    };

    public abstract String onReqData(String event, String value);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
