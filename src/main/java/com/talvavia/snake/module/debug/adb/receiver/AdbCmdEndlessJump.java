/*
 * Collects the type, skin_id and ai_level integer extras into a static map, defaulting to 1, 0 and
 * 0 when absent, and calls JumpToEndless only when a home screen instance exists. It returns null,
 * meaning success, in every case.
 */
package com.talvavia.snake.module.debug.adb.receiver;

import android.app.Activity;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.debug.adb.IAdbCmdReceiver;

import java.util.HashMap;
import java.util.Map;

public class AdbCmdEndlessJump implements IAdbCmdReceiver {
    private static final String Type = "type";
    private static final String SkinId = "skin_id";
    private static final String AiLevel = "ai_level";
    private static Map<String,Integer> params;

    @Override
    public String onCommandReceive(int commandType, Activity activity) {
        // Rebuilt on each command, so values from an earlier command do not carry over.
        params = new HashMap<>();
        params.put(Type, activity.getIntent().getIntExtra(Type, 1));  //游戏类型
        params.put(SkinId, activity.getIntent().getIntExtra(SkinId, 0));   //皮肤id
        params.put(AiLevel, activity.getIntent().getIntExtra(AiLevel, 0));   //ai等级

        if(HomeActivity.homeActivity != null){
            JumpToEndless();
        }
        return null;
    }

    public static boolean JumpToEndless(){
        return false;
    }

}
