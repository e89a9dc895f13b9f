/*
 * A bound service exchanges messages with another process over AIDL. The peer registers an
 * IProcessCall, which sendMsg uses to push strings out, and its incoming strings are answered
 * synchronously by UnityBindPublisher.onUnityEvent. One static volatile slot holds the callback;
 * it is cleared on unregister or destroy.
 */
package com.talvavia.snake.unity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.talvavia.snake.IProcessCall;
import com.talvavia.snake.IProcessIPC;
import com.talvavia.snake.lib.util.framework.LogUtils;

public class UnityIPCService extends Service {

    private static volatile IProcessCall processCall;

    IProcessIPC.Stub ipc = new IProcessIPC.Stub() {
        @Override
        public void registerCall(IProcessCall pc) throws RemoteException {
            // Only one peer is kept; a later registration replaces the earlier one.
            UnityIPCService.processCall = pc;
            LogUtils.i("IPC", "registerCall is null = " + (UnityIPCService.processCall == null));
        }

        @Override
        public String send(String msg) throws RemoteException {
            LogUtils.i("IPC", "send ipc");
            return UnityBindPublisher.onUnityEvent(msg);
        }

        @Override
        public void unregisterCall(IProcessCall pc) throws RemoteException {
            // Clears the slot whatever pc is passed, even when pc is not the registered callback.
            UnityIPCService.processCall = null;
            LogUtils.i("IPC", "unregisterCall");
        }
    };

    /**
     * Returns true only when a callback is registered and sendCall did not throw RemoteException.
     * On false, UnityContentProvider sends through UnityNativeService.
     */
    public static boolean sendMsg(String msg) {

        if (processCall != null) {
            try {
                processCall.sendCall(msg);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        processCall = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return ipc;
    }
}
