/*
 * Client side of the IPC link. startBinder binds the given service and stores a response handler.
 * onServiceConnected registers a callback binder with the remote side, so pushed results arrive
 * through cocosCall and are forwarded to that handler. reqData sends a request synchronously over
 * the same link and can be called statically. stopBinder unregisters the callback, unbinds, and
 * clears both references.
 */
package com.talvavia.skcocos.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talvavia.snake.ICocosCall;
import com.talvavia.snake.ICocosIPC;

public class CocosProvider implements ServiceConnection {
    /**
     * Static, so every instance shares one link: the last instance to connect wins, and any
     * instance's stopBinder or disconnect clears it for all of them.
     */
    private static volatile ICocosIPC cocosIPC;
    private ICocosRsp cocosRsp;

    private ICocosCall cocosCall = new ICocosCall.Stub() {
        @Override
        public void onInvoke(boolean isMessage, String tag, int enum_id, String value) throws RemoteException {
            // cocosRsp is null after stopBinder, so pushes that arrive late are dropped.
            if (cocosRsp != null) {
                cocosRsp.onRsp(isMessage, tag, enum_id, value);
            }
        }
    };

    public static String reqData(String event, String data) {
        if (cocosIPC != null) {
            try {
                return cocosIPC.send(event, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("Cocos", "reqData cocosIPC == null");
        // Returned when there is no connection or the remote call throws.
        return "Unknown";
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // If registerCall throws, onServerConnect is skipped and only the exception is logged.
        cocosIPC = ICocosIPC.Stub.asInterface(iBinder);
        try {
            if (cocosIPC != null) {
                cocosIPC.registerCall(cocosCall);
            }
            if (cocosRsp != null) {
                cocosRsp.onServerConnect();
            }
            Log.e("Cocos", "onServiceConnected");
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e("Cocos", "onServiceConnected exception");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        cocosIPC = null;
    }

    public void startBinder(Context context, Class<?> service, ICocosRsp rsp) {
        this.cocosRsp = rsp;

        Intent cocosState = new Intent(context, service);
        context.bindService(cocosState, this, Context.BIND_AUTO_CREATE);
        Log.e("Cocos", "startBinder");
    }

    public void stopBinder(Context context) {
        if (cocosIPC != null) {
            try {
                cocosIPC.unregisterCall(cocosCall);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        try {
            context.unbindService(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        cocosIPC = null;
        cocosRsp = null;
        Log.e("Cocos", "stopBinder");
    }
}
