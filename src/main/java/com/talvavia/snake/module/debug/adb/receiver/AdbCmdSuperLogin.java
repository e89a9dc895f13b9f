/*
 * Reads uid, pw and device extras, rejects the command when uid or pw is empty, and starts
 * superLogin at once when a home screen instance exists. Otherwise it stores the credentials in a
 * static map for pickup through getAndResetParams, and the empty result makes the dispatcher start
 * StartActivity.
 */
package com.talvavia.snake.module.debug.adb.receiver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.debug.adb.IAdbCmdReceiver;
import com.talvavia.snake.module.login.LoginUtilDefault;

import java.util.HashMap;
import java.util.Map;

public class AdbCmdSuperLogin implements IAdbCmdReceiver {
    private static final String TAG = "AdbCommandSuperLogin";
    private static Map<String,String> params;
    public static String deviceId;

    /**
     * Hands the stored credentials out once: returns the map and clears it, so a second call
     * returns null until another command stores new ones.
     */
    public static Map<String,String> getAndResetParams(){
        Map<String,String> rst = params;
        params = null;
        return rst;
    }

    @Override
    public String onCommandReceive(int commandType, Activity activity) {
        Intent intent=activity.getIntent();
        String uid = intent.getStringExtra("uid");
        String pw = intent.getStringExtra("pw"); // 密码
        // Assigned before validation, so it is overwritten even when the command is then rejected.
        deviceId = intent.getStringExtra("device");

        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(pw)){
            return "uid or pw is empty";
        }

        HomeActivity homeActivity = HomeActivity.homeActivity;
        LogUtils.d(TAG, "homeActivity: " + homeActivity);
        if(homeActivity != null){
            LoginUtilDefault.superLogin(homeActivity, uid, pw).subscribe();
        }else{
            params = new HashMap<>();
            params.put("uid", uid);
            params.put("pw", pw);
        }
        return "";
    }
}
