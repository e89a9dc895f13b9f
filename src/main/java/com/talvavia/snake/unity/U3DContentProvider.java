/*
 * Runs in the Unity process as the content provider: binds to UnityIPCService, registers a
 * callback so the other side can push JSON into Unity, and routes Unity's outgoing JSON commands.
 * onUnityParam handles a fixed list of command codes locally through UnityBindPublisher and
 * forwards every other code over the bound IPC, tagged as not coming from the main process.
 * hideUnity unbinds, finishes the host activity, has UnityProcessService started and kills its own
 * process. ipc is null until onServiceConnected, so forwarding returns an empty string before
 * binding completes or after unbinding.
 */
package com.talvavia.snake.unity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.talvavia.snake.IProcessCall;
import com.talvavia.snake.IProcessIPC;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.service.ProcessBroadcastReceiver;
import com.talvavia.snake.unity.base.IUnityContentProvider;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.unity.widget.UnitySplashFragment;

import java.util.ArrayList;
import java.util.List;

public class U3DContentProvider implements IUnityContentProvider, ServiceConnection {


    // Commands handled locally in the Unity process instead of being forwarded over IPC
    private static List<Integer> sInterruptCmd = new ArrayList<>();

    static {

        // 4 and 200004 are the exit and started codes that CommonDispatcher registers, so those
        // reach its handlers without leaving this process.
        sInterruptCmd.add(4);
        sInterruptCmd.add(200004);
        sInterruptCmd.add(3);


        sInterruptCmd.add(500);
        sInterruptCmd.add(501);
        sInterruptCmd.add(228);
        sInterruptCmd.add(103);
        sInterruptCmd.add(823);
    }

    /**
     * Set on connection, cleared on disconnect or unbind; every use checks it for null.
     */
    private IProcessIPC ipc;

    public void bindServer(Context context) {
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later through
        // onServiceConnected, so ipc is still null right after this returns.
        context.bindService(new Intent(context, UnityIPCService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public Context getContext() {
        return SKUnityContext.getContext();
    }


    @Override
    public void hideSplash() {
        UnitySplashFragment.hide();
    }

    @Override
    public void hideUnity() {
        // Unbinds first so the service drops the callback, and asks ProcessBroadcastReceiver to
        // start UnityProcessService before this process is killed.
        unbindServer(getContext());
        if (SKUnityContext.getContext() != null) {
            SKUnityContext.getContext().finish();
        }
        LogUtils.e("UnityBinder", "pre kill unity process");
        ProcessBroadcastReceiver.startService(UnityProcessService.class, 20L);
        Process.killProcess(Process.myPid());
        LogUtils.e("UnityBinder", "kill unity process");
    }

    @Override
    public boolean isUnityShown() {
        return SKUnityContext.isUnityShown();
    }

    @Override
    public boolean isUnityTop() {
        return SKUnityContext.isUnityTop();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i("IPC", "onServiceConnected");
        ipc = IProcessIPC.Stub.asInterface(service);

        try {
            // A RemoteException is only logged, leaving ipc set but no callback registered, so
            // outgoing forwarding still works while incoming pushes do not.
            ipc.registerCall(processCall);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.i("IPC", "onServiceDisconnected");
        this.ipc = null;
    }

    /**
     * Calls from the other process arrive on a binder thread and are handed straight to
     * UnityNativeService.sendMessage; the reply is always empty.
     */
    private IProcessCall processCall = new IProcessCall.Stub() {


        @Override
        public String sendCall(String jsonStr) throws RemoteException {
            LogUtils.i("IPC", "sendCall");
            UnityNativeService.sendMessage(jsonStr);
            return "";
        }
    };

    @Override
    public String onUnityParam(String paramJson) {
        // A payload without the command key yields -1, which is not in the list, so it takes the
        // IPC route.
        int cmd = new JsonParsing(paramJson).get(UnityCommand.commandKey, -1);
        if (sInterruptCmd.contains(cmd)) {
            return UnityBindPublisher.onUnityEvent(paramJson);
        }

        if (ipc != null) {
            try {
                JsonBuilder builder = new JsonBuilder(paramJson);
                // The forwarded JSON is the original object plus is_main_process set to false; the
                // remote reply is returned as is, and a RemoteException gives an empty string.
                builder.put("is_main_process", false);
                String result = ipc.send(builder.toJson());
                LogUtils.i("IPC", "recall result = ", result);
                return result;
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";

            }
        } else {
            return "";
        }
    }

    @Override
    public void sendMessage(DataModel model) {
        UnityNativeService.sendMessage(model.toString());
    }

    @Override
    public void showSplash() {
        UnitySplashFragment.show(getContext());
    }

    @Override
    public void showUnity() {
        SKUnityContext.showUnity();
    }

    /**
     * The callback is unregistered while still bound, then the connection is unbound; must follow
     * bindServer on the same context, since unbindService rejects a connection that is not bound.
     */
    public void unbindServer(Context context) {
        try {
            if (ipc != null) {
                ipc.unregisterCall(processCall);
            }
            ipc = null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        context.unbindService(this);
    }
}
