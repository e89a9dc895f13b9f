/*
 * Opens the Unity activity for a scene with optional JSON extras. go puts the scene, extras and
 * caller pid into the intent and clears UnityBindPublisher.sIsUnityMainModule, which an AckHandler
 * callback for request 1000 sets back when a result returns. onCreate copies the extras into the
 * static sScene and sGameExt, publishes its U3DContentProvider, binds the server, registers the
 * IPC and event dispatchers, then enters the game. When Unity sends command 228, PreloadUnityEvent
 * replies with a command-1 DataModel holding scene_name plus each top-level key of the extras
 * JSON.
 */
package com.talvavia.snake.unity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.bizunity.R;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.uiframework.ack.AckHandler;
import com.talvavia.snake.uiframework.ack.IOnActivityResult;
import com.talvavia.snake.unity.U3DContentProvider;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.dispatcher.IEventDispatcher;
import com.talvavia.snake.unity.dispatcher.UnityEventDispatcher;
import com.talvavia.snake.unity.ipc.dispatcher.UnityIPCEventDispatcher;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.unity.widget.BaseUnityActivity;

import java.util.Map;
import java.util.Set;

public class UnityProcessActivity extends BaseUnityActivity {

    U3DContentProvider unityProvider = new U3DContentProvider();

    private static final String SCENE_EXT = "scene";
    private static final String GAME_EXT = "ext";
    private static final String PID = "pid";

    public static String sScene;
    public static String sGameExt;

    public static void go(Activity activity,String scene,String ext){
        UnityBindPublisher.sIsUnityMainModule.set(false);

        Intent i = new Intent(activity,UnityProcessActivity.class);
        i.putExtra(SCENE_EXT,scene);
        if(!TextUtils.isEmpty(ext)) {
            i.putExtra(GAME_EXT,ext);
        }

        i.putExtra(PID,android.os.Process.myPid());
        LogUtils.e("UnityProcessActivity","start unity activity scene = ",scene);

        // Request code 1000 must match the startActivityForResult call below, or the flag is never
        // restored.
        AckHandler.register(1000,(IOnActivityResult) (requestCode, resultCode, data) -> {
            UnityBindPublisher.sIsUnityMainModule.set(true);
        });

       activity.startActivityForResult(i,1000);
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The provider is published and the window feature requested before super.onCreate;
        // Android needs requestWindowFeature before content is set.
        UnityBindPublisher.unityProvider = unityProvider;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent i = getIntent();

        // Default used only when the intent has no extras; if extras exist without the scene key,
        // sScene becomes null.
        sScene = UnityScene.U3D;

        if(i!=null && i.getExtras()!=null){
            Bundle b = i.getExtras();
            sScene = b.getString(SCENE_EXT);
            // sGameExt falls back to "" when the key is missing, but keeps its previous static
            // value when there are no extras at all.
            sGameExt = b.getString(GAME_EXT,"");

            b.getInt(PID);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_process_activity);

        unityProvider.bindServer(this);

        // Both dispatchers are registered before enterUnityGame, so events sent as the game
        // starts, such as 228, find a handler.
        UnityIPCEventDispatcher.registerIPCEvent(new ProcessIPCDispatcher());
        UnityEventDispatcher.registerEvent(new PreloadUnityEvent());

        UnityBindPublisher.enterUnityGame(sScene,sGameExt,true);
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.unity_container;
    }

    private class PreloadUnityEvent extends IEventDispatcher{
        PreloadUnityEvent() {
            registerEvent(228,(command, bridge) -> {
                if(command == 228){
                    DataModel dm = new DataModel();
                    dm.setCommand(1);
                    dm.addParam("scene_name",sScene);

                    // Example: ext {"level":3} yields params scene_name and level=3; ext that is
                    // not a JSON object is dropped by the empty catch, and only scene_name is
                    // sent.
                    if(!TextUtils.isEmpty(sGameExt)){
                        try{
                            JsonObject object = JsonParser.parseString(sGameExt).getAsJsonObject();
                            Set<Map.Entry<String, JsonElement>> sets = object.entrySet();

                            for (Map.Entry<String, JsonElement> entry : sets) {
                                dm.addParam(entry.getKey(),entry.getValue());
                            }
                        }catch (Throwable e){
                        }
                    }
                    unityProvider.sendMessage(dm);
                }

                // The reply to Unity is always an empty string; the data goes back through
                // sendMessage instead.
                return "";
            });
        }
    }

    @Override
    protected boolean preferVulkan() {
        // Vulkan is used only when the base class prefers it and the current scene is not
        // excluded.
        return !UnityScene.excludeVulkan(sScene) && super.preferVulkan();
    }
}
