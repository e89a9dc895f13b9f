/*
 * Sends a DataModel with command 9 through UnityBindPublisher, but only when the home screen
 * exists and Unity is shown; otherwise it returns an error text. The empty-string result counts as
 * success.
 */
package com.talvavia.snake.module.debug.adb.receiver;

import android.app.Activity;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.debug.adb.IAdbCmdReceiver;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

/** endless 结束游戏*/
public class AdbCmdEndlessSettlement implements IAdbCmdReceiver {
    @Override
    public String onCommandReceive(int commandType, Activity activity) {
        if(HomeActivity.homeActivity == null || !SKUnityContext.isUnityShown()){
            return "未打开unity页面";
        }
        UnityBindPublisher.sendMessage(DataModel.newBuilder()
                .setCommand(9));
        return "";
    }
}
