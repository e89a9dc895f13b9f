/*
 * Bridges messages between the Android side and the Unity runtime. Incoming Unity JSON is parsed
 * into a UnityIPCMsg: type 1 goes to UnityIPCEventDispatcher, and any other type is treated as a
 * reply and handed to the call registered in ReqIdMapper under its request id. Outbound methods
 * push strings into Unity through UnityPlayer.UnitySendMessage, always addressing the
 * "NativeBridge" object and differing only in the receiving method name.
 */
package com.talvavia.snake.unity;

import com.unity3d.player.UnityPlayer;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.unity.ipc.dispatcher.UnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.IUnityIPCCall;
import com.talvavia.snake.unity.ipc.internal.ReqIdMapper;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public class UnityNativeService {

    private static final String BINDING_CLASS = "NativeBridge";

    private static final String BINDING_KEY = "CallUnity";

    /**
     * Notifies UnityBindPublisher that Unity is initialising before the comm assembly builds the
     * manifest string that Unity receives as the return value.
     */
    public static String InitSystemManifest() {
        UnityBindPublisher.onUnityInitSys();
        return AssemblyServer.get(ICommAssembly.class).initSystemManifest();
    }

    public static void UnityCallNative(String unityMsg) {
        LogUtils.i("unityServer", "UnityCallNative = " + unityMsg);

        try {
            UnityIPCMsg msg = GsonExt.get().fromJson(unityMsg, UnityIPCMsg.class);
            // A null parse result is dropped without reaching either route.
            if (msg == null) return;

            if (msg.getType() == 1) {
                UnityIPCEventDispatcher.dispatchIPCEvent(msg);
            }

            //回调ipc
            else {
                // A reply whose request id has no registered call is ignored.
                IUnityIPCCall call = ReqIdMapper.getCall(msg.getReqId());
                if (call != null) {
                    call.onInvoke(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void nativeCallUnity(UnityIPCMsg msg) {
        LogUtils.d("UnityNativeService", "nativeCallUnity: " + msg.toString());
        UnityPlayer.UnitySendMessage(BINDING_CLASS,"NativeCallUnity", msg.toString());
    }

    /**
     * Returns the proxy's answer, or null when the proxy throws.
     */
    public static String onUnityEvent(String unityMsg) {
        LogUtils.i("unityServer", "onUnityEvent = " + unityMsg);

        try {
            return UnityBindPublisher.onUnityProxy(unityMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends to the generic CallUnity method; the log line does not include the payload.
     */
    public static void sendMessage(String msg) {
        UnityPlayer.UnitySendMessage(BINDING_CLASS, BINDING_KEY, msg);
        LogUtils.i("unityServer", "send msg");
    }

    public static void onLoadUserData(String msg) {
        UnityPlayer.UnitySendMessage(BINDING_CLASS, "OnLoadUserData", msg);
    }

    public static void onLogin(String msg) {
        UnityPlayer.UnitySendMessage(BINDING_CLASS, "OnLogin", msg);
    }

}
