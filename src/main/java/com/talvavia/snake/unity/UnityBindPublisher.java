/*
 * Static hub between the app and the Unity engine. Outgoing scene and form requests become
 * DataModel messages sent through unityProvider or UnityIPCMsg requests; incoming Unity JSON
 * passes through onUnityEvent to UnityEventDispatcher, where CommonDispatcher is registered at
 * class load. It tracks the current scene and its extra data, a one-shot init task deferred until
 * onUnityInitSys, an optional lifecycle listener and TCP receiver, and reports CPU usage, memory
 * and battery temperature, returning 0 on failure. Many entry points do nothing when
 * unityProvider.getContext() is null.
 */
package com.talvavia.snake.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.apm.core.cpu.CpuUtils;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.bizunity.R;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.mem.MemUtils;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.unity.base.IUnityContentProvider;
import com.talvavia.snake.unity.base.IUnityLifecycle;
import com.talvavia.snake.unity.base.TcpReceiveImpl;
import com.talvavia.snake.unity.base.UnityProcessActivity;
import com.talvavia.snake.unity.dispatcher.UnityEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.utils.DeviceUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityBindPublisher {

    private static final String TAG = "UnityBinder";

    /**
     * Every operation here goes through this provider; being public and non-final, whichever
     * instance is assigned at the time of a call is the one used.
     */
    public static IUnityContentProvider unityProvider = new UnityContentProvider();

    /**
     * Set by openUnityForm and cleared by ExitUnity; onUnityExit copies the scene before clearing
     * so the lifecycle listener still gets it.
     */
    public static String GameScene = "";
    public static String GameExt = "";
    public static String pid_key = "pid_key";

    static {
        // Runs at class initialization, so CommonDispatcher's exit and started handlers are in
        // place before onUnityEvent first dispatches.
        UnityEventDispatcher.registerEvent(new CommonDispatcher());
    }

    private static AtomicBoolean sIsUnityInit = new AtomicBoolean(false);

    /**
     * Holds at most one pending task; a second registerInit before init replaces the first.
     */
    private static volatile Runnable sInitTask = null;

    /**
     * inUnityGame reports true only while this is false.
     */
    public static AtomicBoolean sIsUnityMainModule = new AtomicBoolean(true);
    public static AtomicBoolean sInHomeUnity = new AtomicBoolean(true);
    public static AtomicBoolean sInUserHomeForm = new AtomicBoolean(false);
    public static AtomicBoolean sInWeddingForm = new AtomicBoolean(false);
    public static AtomicBoolean sInVoiceRoom = new AtomicBoolean(false);

    /**
     * Only one receiver is kept; registering another replaces it.
     */
    private static TcpReceiveImpl tcpReceive;

    /**
     * Clears the scene state before hiding, so GameScene is already empty when the provider hides
     * the view.
     */
    protected static void ExitUnity() {
        if (unityProvider.getContext() == null) {
            return;
        }

        GameScene = "";
        GameExt = "";
        hideUnityView();
    }

    public static float GetCPUUsage() {
        float cpuUsedRate = 0;
        try {
            cpuUsedRate = CpuUtils.INSTANCE.getCpuUsedRate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuUsedRate;
    }

    public static long GetCurrentMemory() {
        long mem = 0;
        try {
            // total PSS in KB, converted to bytes
            mem = ((long) MemUtils.INSTANCE.getTotalPss()) << 10;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mem;
    }

    public static float GetDeviceTemperature() {
        float temp = 0;
        try {
            if (unityProvider.getContext() != null) {
                IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // A null receiver on the sticky battery broadcast just returns the last battery
                // intent; EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 365 becomes 36.5.
                Intent batteryStatus = unityProvider.getContext().registerReceiver(null, iFilter);
                if (batteryStatus != null)
                    temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * This and closeFormByEvent send an id and ext request through UnityIPCMsg; they differ only
     * in the message name and the type of ext.
     */
    public static void closeForm(int formId, JsonObject ext) {
        UnityIPCMsg ipcMsg = new UnityIPCMsg("CloseForm");
        JsonBuilder builder = new JsonBuilder().put("id", formId).put("ext", ext);
        ipcMsg.sendReqData(builder.toJson());
    }

    public static void closeFormByEvent(int formEvent, String ext) {
        UnityIPCMsg ipcMsg = new UnityIPCMsg("CloseFormByEvent");
        JsonBuilder builder = new JsonBuilder().put("id", formEvent).put("ext", ext);
        ipcMsg.sendReqData(builder.toJson());
    }

    /**
     * Builds a command-2 model carrying the pid as a string under pid_key; the two overloads below
     * read the pid from JSON and fall back to 0 when it is missing or unreadable.
     */
    public static DataModel createNativeCallBackModel(int pid) {
        return new DataModel().setCommand(2).addParam(pid_key, String.valueOf(pid));
    }

    public static DataModel createNativeCallBackModel(JSONObject data) {
        int pid = 0;
        try {
            pid = data.getInt(pid_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new DataModel().setCommand(2).addParam(pid_key, String.valueOf(pid));
    }

    public static DataModel createNativeCallBackModel(JsonParsing data) {
        int pid = data.get(pid_key, 0);
        return new DataModel().setCommand(2).addParam(pid_key, String.valueOf(pid));
    }

    /**
     * Uses the same keys as openUnityForm(int, JsonBuilder) but goes through enterUnityGame, so it
     * may start the Unity process instead of opening in place.
     */
    public static void enterUnityForm(int formType) {
        JsonBuilder builder = new JsonBuilder();
        builder.put("CloseAllPage", true);
        builder.put("TargetFormId", formType);
        enterUnityGame(UnityScene.SNAKE_MAIN, builder.toJson());
    }

    public static void enterUnityGame(String scene) {
        enterUnityGame(scene, null, false);
    }

    public static void enterUnityGame(String scene, boolean needSplash) {
        enterUnityGame(scene, null, needSplash);
    }

    public static void enterUnityGame(String scene, String data) {
        enterUnityGame(scene, data, false);
    }

    /**
     * In the main process, with a top activity and a scene that supportUnityProcess accepts, it
     * launches UnityProcessActivity and clears policy toasts. Otherwise it needs a provider
     * context, shows Unity in place, opens the scene, optionally shows the splash and notifies the
     * listener.
     */
    public static void enterUnityGame(String scene, String data, boolean needSplash) {
        // Unity engine game mode is not supported on the Huawei PC emulator
        if (DeviceUtils.isHuaweiEmulator()) {
            ToastUtil.show(R.string.sk_huawei_pc_engine_game_mode_no_support);
            return;
        }
        ICommAssembly assembly = AssemblyServer.get(ICommAssembly.class);
        Activity activity = assembly.getTopActivity();
        if (UnityScene.supportUnityProcess(scene) && activity != null && assembly.isMainProcess()) {
            LogUtils.d(TAG, "start unity process");
            UnityProcessActivity.go(activity, scene, data);
            PolicyToastHolder.clearToast(100L);
        } else {
            if (unityProvider.getContext() == null) {
                return;
            }
            unityProvider.showUnity();
            UnityBindPublisher.openUnityForm(scene, data);
            if (needSplash) {
                unityProvider.showSplash();
            }
            if (sUnityLifecycle != null) {
                // GameScene here is the scene that openUnityForm has just assigned.
                sUnityLifecycle.onEnter(GameScene);
            }
        }
    }

    public static void hideUnityView() {
        if (unityProvider.getContext() == null) {
            return;
        }

        unityProvider.hideUnity();
    }

    public static boolean inUnityGame() {
        if (unityProvider.getContext() == null) {
            return false;
        }
        return !sIsUnityMainModule.get();
    }

    /**
     * True only while the view is shown and the current scene is NET_FRAME_GAME.
     */
    public static boolean inUnityTeamRank() {
        if (unityProvider.getContext() == null) {
            return false;
        }
        if (!unityProvider.isUnityShown()) {
            return false;
        }

        return StringUtil.equal(GameScene, UnityScene.NET_FRAME_GAME);
    }

    public static boolean isUnityGameTop() {
        return inUnityTeamRank() || inUnityGame();
    }

    public static boolean isUnityShown() {
        return unityProvider.isUnityShown();
    }

    /**
     * The raw bytes are Base64-encoded before reaching the receiver and are dropped when none is
     * registered.
     */
    public static void onReceiveUnityTcp(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            if (tcpReceive != null) {
                tcpReceive.onTcpReceived(Base64.encodeToString(data, Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing command key gives -1, which returns an empty string without dispatching.
     */
    public static String onUnityEvent(String jsonData) {
        Log.i(TAG, "onUnityEvent param = " + jsonData);
        JsonParsing data = new JsonParsing(jsonData);

        int cmd = data.get(UnityCommand.commandKey, -1);
        if (cmd == -1) {
            return "";
        }
        return UnityEventDispatcher.dispatchUnityEvent(cmd, data);
    }

    /**
     * A single listener; registering another replaces it and null turns notifications off.
     */
    private static volatile IUnityLifecycle sUnityLifecycle;


    /**
     * The scene is copied before posting because the posted ExitUnity clears GameScene; the
     * listener is called on the current thread without waiting for the posted exit.
     */
    protected static String onUnityExit() {
        String scene = GameScene;
        MainHandlerUtil.post(() -> {
            ExitUnity();
            unityProvider.hideSplash();
        });
        if (sUnityLifecycle != null) {
            sUnityLifecycle.onExit(scene);
        }
        return "";
    }

    public static String onUnityProxy(String jsonData) {
        return unityProvider.onUnityParam(jsonData);
    }

    /**
     * The flag is set and the pending task taken under the class lock, so a concurrent
     * registerInit either stores its task before it is taken here or sees the flag and runs its
     * own; the task runs outside the lock, at most once.
     */
    public static void onUnityInitSys() {
        Runnable task;
        synchronized (UnityBindPublisher.class) {
            sIsUnityInit.set(true);
            task = sInitTask;
            sInitTask = null;
        }
        if (task != null) {
            task.run();
        }
    }

    public static void onUnityTcpSend(byte[] data) {
        // The send runs on the main thread, and any failure there is only logged.
        MainHandlerUtil.post(() -> {
            try {
                MatchConnector.getInstance().sendData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void openForm(int id, int from, JsonObject ext) {
        UnityIPCMsg ipcMsg = new UnityIPCMsg("OpenForm");
        JsonBuilder builder = new JsonBuilder().put("id", id).put("from", from).put("ext", ext);
        ipcMsg.sendReqData(builder.toJson());
    }

    /**
     * Shows Unity before submitting the jump-by-URL request.
     */
    public static void openFragmentForm(String jumpUrl, int from) {
        unityProvider.showUnity();
        UnityIPCMsg ipcMsg = new UnityIPCMsg("SubmitJumpByUrl");
        JsonBuilder builder = new JsonBuilder().put("url", jumpUrl).put("from", from);
        ipcMsg.sendReqData(builder.toJson());
    }

    /**
     * A null builder is replaced by an empty one; TargetFormId and CloseAllPage are added and the
     * form opens in SNAKE_MAIN.
     */
    public static void openUnityForm(int formType, JsonBuilder builder) {
        if (builder == null) {
            builder = new JsonBuilder();
        }
        builder.put("TargetFormId", formType);
        builder.put("CloseAllPage", true);
        openUnityForm(UnityScene.SNAKE_MAIN, builder.toJson());
    }

    /**
     * Sends command 1 with scene_name plus every top-level field of data; for example
     * {"TargetFormId":5,"CloseAllPage":true} adds those two params. Empty data adds nothing, and
     * data that is not a JSON object is ignored, so the message still goes out with scene_name
     * only.
     */
    public static void openUnityForm(String scene, String data) {
        GameScene = scene;
        GameExt = data;
        DataModel model = new DataModel();
        model.setCommand(1);
        model.addParam("scene_name", GameScene);
        if (!TextUtils.isEmpty(GameExt)) {
            try {
                JsonElement ele = JsonParser.parseString(GameExt);//将json字符串转换为json对象
                JsonObject obj = ele.getAsJsonObject();
                for (Map.Entry<String, JsonElement> value : obj.entrySet()) {
                    model.addParam(value.getKey(), value.getValue());
                }
            } catch (Throwable throwable) {
                // malformed ext is ignored
            }
        }
        sendMessage(model);
    }

    /**
     * Before onUnityInitSys the task is stored, replacing any earlier one, and run later;
     * afterwards it runs at once on the caller's thread. Storing null clears a pending task.
     */
    public static void registerInit(Runnable initTask) {
        synchronized (UnityBindPublisher.class) {
            if (!sIsUnityInit.get()) {
                UnityBindPublisher.sInitTask = initTask;
                return;
            }
        }
        if (initTask != null) {
            initTask.run();
        }
    }

    public static void registerUnityLifeCycle(IUnityLifecycle unityLifecycle) {
        UnityBindPublisher.sUnityLifecycle = unityLifecycle;
    }

    public static void registerUnityTcp(TcpReceiveImpl receive) {
        UnityBindPublisher.tcpReceive = receive;
    }

    public static void sendMessage(DataModel model) {
        unityProvider.sendMessage(model);
        Log.i(TAG, "sendMessage" + model.toString());
    }

    /**
     * A null model is ignored; otherwise status is added as a param before sending.
     */
    public static void sendMessageWithStatus(DataModel model, boolean status) {
        if (model == null) {
            return;
        }
        model.addParam("status", status);
        sendMessage(model);
    }
}
