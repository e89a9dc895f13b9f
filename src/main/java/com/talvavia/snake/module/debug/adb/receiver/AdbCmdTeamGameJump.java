/*
 * Sets a static needJump flag and calls JumpToTeamGame right away only when a home screen instance
 * exists; it returns null, meaning success, in every case.
 */
package com.talvavia.snake.module.debug.adb.receiver;

import android.app.Activity;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.debug.adb.IAdbCmdReceiver;

public class AdbCmdTeamGameJump implements IAdbCmdReceiver {
    private static boolean needJump = false;

    @Override
    public String onCommandReceive(int commandType, Activity activity) {
        needJump = true;
        if(HomeActivity.homeActivity != null){
            JumpToTeamGame();
        }
        return null;
    }

    public static boolean JumpToTeamGame(){
        return false;
    }
}
