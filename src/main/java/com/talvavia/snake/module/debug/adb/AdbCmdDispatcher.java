/*
 * Routes debug commands, identified by integer code, to receivers kept in a static map. When a
 * receiver returns null or an empty string (success) and no home screen instance exists, it starts
 * StartActivity from the given activity, so a successful command also brings up the app.
 */
package com.talvavia.snake.module.debug.adb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AdbCmdDispatcher {
    private static final String TAG = "AdbCommandDispatcher";
    /**
     * Static and shared by all callers; holds at most one receiver per code.
     */
    private static final Map<Integer, IAdbCmdReceiver> mRegister = new HashMap<>();

    public static String dispatchCommand(int commandType, Activity activity){
        LogUtils.d(TAG, "dispatchCommand: " + commandType);
        IAdbCmdReceiver receiver = mRegister.get(commandType);
        if(receiver != null){
            String res = receiver.onCommandReceive(commandType, activity);
            if(TextUtils.isEmpty(res) && HomeActivity.homeActivity == null){
                LogUtils.d(TAG, "start StartActivity");
                activity.startActivity(new Intent(activity, StartActivity.class));
            }
            return res;
        }else{
            return "unknown command";
        }
    }

    /**
     * The first registration for a code wins; later ones for the same code are dropped without
     * notice.
     */
    public static void registerReceiver(int cmdType, IAdbCmdReceiver receiver){
        if(mRegister.containsKey(cmdType)){
            return;
        }else{
            mRegister.put(cmdType, receiver);
        }
    }
}
